/*
 * Holds a return code, a message and a nested object with one createValue string; Lombok @Data
 * generates accessors, equals and toString.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShareQuickWorksBean implements Serializable{

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable{

        private String createValue;
    }
}
