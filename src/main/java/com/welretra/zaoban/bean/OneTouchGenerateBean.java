/*
 * Response wrapper pairing a return code and message with a nested DataInfoBean that holds a score
 * and works id, both as strings.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class OneTouchGenerateBean implements Serializable{

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private String score;
        private String worksId;
    }
}
