/*
 * Holds a generic response: a return code, a message and an untyped data payload of any object.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for all three fields.
 */
@Data
public class ReceiveBean implements Serializable {
    /**
     * returnCode
     */
    private String returnCode;
    /**
     * message
     */
    private String message;
    /**
     * dataInfo
     */
    private Object dataInfo;
}
