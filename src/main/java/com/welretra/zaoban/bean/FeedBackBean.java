/*
 * Holds a return code, message and untyped data payload, with Lombok accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class FeedBackBean implements Serializable{

    private String returnCode;
    private String message;
    private Object dataInfo;
}
