/*
 * Pairs a return code and message with a nested status record whose dates and status are Strings.
 * Lombok's @Data generates the accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuctionStatusBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {
        private String currentDate;
        private String beginTime;
        private String status;



    }
}
