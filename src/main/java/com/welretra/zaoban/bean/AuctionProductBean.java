/*
 * Holds one paged result of auction product records as a serializable bean, with counters, prices
 * and times mostly kept as strings and one nested record type per entry.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AuctionProductBean implements Serializable {

    private String returnCode;
    private String message;
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    private List<RecordsBean> records;

    /**
     * Static and Serializable itself, so the records list can serialize along with the outer bean.
     */
    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String productId;
        private String beginTime;
        private String endTime;
        private String beginPrice;
        private String minAuctionPrice;
        private String maxAuctionPrice;
        private String transactionPrice;
        private String totalCount;
        private String isEnable;
        private String status;
        private Object createdBy;
        private Object updatedBy;
        private Object createdTime;
        private Object updatedTime;
        private String name;
        private String remark;
        private String iconUrl;
        private String stock;
        private Object auctionOrderStatus;
        private String auctionProductStatus;
        private String currentDate;
    }
}
