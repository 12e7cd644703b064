/*
 * Holds a paged reply: status fields, paging counters kept as strings, and a list of records, each
 * giving one item's image URLs, size, price, counts and poster details.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class BannerThemeBean implements Serializable {

    private String returnCode;
    private String message;
    /**
     * Paging counters are strings, so callers must parse them before doing arithmetic.
     */
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    /**
     * Starts null because it has no initializer, so check before iterating.
     */
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String userId;
        private String pid;
        private String url;
        private String previewUrl;
        private String type;
        private String width;
        private String height;
        private String price;
        private String name;
        private Object createdBy;
        private String createdTime;
        private Object updatedTime;
        private String browseCount;
        private String shareCount;
        private String fabulousCount;
        private String headimgurl;
        private String nickname;
        /**
         * Typed as Object, so any value fits; check its type before casting.
         */
        private Object isLike;
        private String totalSales;
        private Object isBuy;
        private Object allowBusiness;
        private String linkUrl;
        private String needAppTitle;
    }
}
