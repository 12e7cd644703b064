/*
 * Serializable holder for one background image URL, with Lombok-generated accessors and equality.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class BgListBean implements Serializable {
    private String zb_backgroundImgUrl;
}
