/*
 * Models a reply with a return code, a message and one nested block of account values, all held as
 * strings, with Lombok @Data generating the accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuctionBanlanceBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private String gold;
        private String balance;
        private String createValue;
        private String id;
        private String tokenCoin;
        private String auction7Gold;
    }
}
