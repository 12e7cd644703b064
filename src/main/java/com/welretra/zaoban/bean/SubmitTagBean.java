/*
 * Holds a return code, message and untyped payload, with Lombok-generated accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class SubmitTagBean implements Serializable {

    private String returnCode;
    private String message;
    private Object dataInfo;

}
