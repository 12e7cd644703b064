/*
 * Holds a login reply: a return code, a message and a text payload.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class LoginBean implements Serializable {

    private String returnCode;
    private String message;
    /**
     * Kept as plain text, not as a nested object.
     */
    private String dataInfo;
}
