/*
 * Response wrapper with one nested record per bid; Lombok's @Data gives both classes accessors,
 * and every value, price and time included, is a String.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 拍品的出价记录（分页）。
 */
@Data
public class AuctionProductDetailBean implements Serializable {

    private String returnCode;
    private String message;
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable {

        private String nickName;
        private String price;
        private String createdTime;
    }
}
