/*
 * Carries a login reply's code, message and data, all as plain strings.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class AutoLoginBean implements Serializable {

    private String returnCode;
    private String message;
    private String dataInfo;
}
