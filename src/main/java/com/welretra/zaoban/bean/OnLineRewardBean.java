/*
 * Response wrapper pairing a return code and message with a nested DataInfoBean that carries an
 * integer createValue.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class OnLineRewardBean implements Serializable{

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private int createValue;
    }
}
