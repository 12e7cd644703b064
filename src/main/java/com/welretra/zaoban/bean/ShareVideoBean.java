/*
 * Holds a return code and message with an untyped dataInfo payload; Lombok generates accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShareVideoBean implements Serializable {

    private String returnCode;
    private String message;
    private Object dataInfo;
}
