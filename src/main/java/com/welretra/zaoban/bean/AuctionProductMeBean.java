/*
 * Holds one page of auction product records with a return code, message and paging fields.
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for both this class and
 * the nested record class.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AuctionProductMeBean implements Serializable {

    private String returnCode;
    private String message;
    /**
     * Counts and page numbers are kept as Strings, so callers must parse them before doing
     * arithmetic.
     */
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    /**
     * Typed as Object, so any value can be stored here without type checking.
     */
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    private List<RecordsBean> records;


    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String productId;
        private String beginTime;
        private String endTime;
        /**
         * Prices are Strings as well, so a null or non-numeric value fails only when a caller
         * parses it.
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
        private String auctionOrderId;
        private String auctionOrderStatus;
        private String auctionProductStatus;
        private String currentDate;


    }
}
