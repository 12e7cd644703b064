/*
 * Holds a register reply's return code, message and data string, with Lombok-generated accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class RegisterBean implements Serializable {
    private String returnCode;
    private String message;
    private String dataInfo;
}
