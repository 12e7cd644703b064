/*
 * Serializable Lombok data holder for a color, blur, two offsets and a stroke flag.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class Shadow implements Serializable {
    private String color;
    private String blur;
    private String offsetX;
    private String offsetY;
    private boolean affectStroke;

}
