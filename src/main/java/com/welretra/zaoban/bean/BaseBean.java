/*
 * Generic reply with code and message; dataInfo holds any payload type.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseBean implements Serializable {

    private String returnCode;
    private String message;
    private Object dataInfo;
}
