/*
 * Holds a return code, a message and an untyped payload; Lombok @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class FindPwdBean implements Serializable {

    private String returnCode;
    private String message;
    private Object dataInfo;


}
