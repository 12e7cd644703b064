/*
 * Holds a response with a return code, a message and an auctionShareGold value stored as text.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ActionShareGoldBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable{

        private String auctionShareGold;

    }
}
