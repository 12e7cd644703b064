/*
 * Response envelope whose payload carries only an integer createValue, with Lombok-generated
 * accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class WorkPublishBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @NoArgsConstructor
    @Data
    class DataInfoBean implements Serializable {

        private int createValue;
    }
}
