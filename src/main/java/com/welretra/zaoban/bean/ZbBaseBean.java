/*
 * Generic envelope whose untyped Object dataInfo accepts any payload, which callers must cast.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ZbBaseBean implements Serializable {

    private String returnCode;
    private String message;
    private Object dataInfo;
}
