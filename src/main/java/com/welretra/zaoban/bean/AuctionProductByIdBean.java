/*
 * Holds an auction product detail response, with a return code and message wrapping one nested
 * record of auction timing, price bounds and product fields; Lombok generates accessors, equals,
 * hashCode and toString.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * @describe 拍卖商品详情bean
 */

@Data
public class AuctionProductByIdBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;


    /**
     * The outer bean is Serializable, so this nested type must be too for a filled response to
     * serialize.
     */
    @Data
    public static class DataInfoBean implements Serializable {

        private String id;
        private String productId;
        private String beginTime;
        private String endTime;
        /**
         * Prices and counts are kept as strings, so numeric comparisons need parsing first.
         */
        private String beginPrice;
        private String minAuctionPrice;
        private String maxAuctionPrice;
        private String transactionPrice;
        private String totalCount;
        private String isEnable;
        private Object createdBy;
        private Object updatedBy;
        private Object createdTime;
        private Object updatedTime;
        private String name;
        private String price;
        private String remark;
        private String iconUrl;
        private String stock;
        private Object auctionOrderStatus;
        private Object auctionProductStatus;
        private String currentDate;
    }
}
