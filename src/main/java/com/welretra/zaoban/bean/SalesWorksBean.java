/*
 * Plain serializable data holder for a paged list response of sales works: a return code and
 * message, paging counters, and the records on the current page. Lombok @Data generates the
 * getters, setters, equals, hashCode and toString, so the class carries no logic.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

//分销作品列表实体类

@Data
public class SalesWorksBean implements Serializable {

    private String returnCode;
    private String message;
    /**
     * The paging counters are kept as strings, so callers must parse them before doing arithmetic.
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
     * Holds one RecordsBean per work on the current page.
     */
    private List<RecordsBean> records;
    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String name;
        private String keywords;
        private String sizeId;
        private String themeId;
        private String pictureUrl;
        private String previewPictureUrl;
        private String userId;
        private String isAuditing;
        private String adminUserId;
        private String price;
        /**
         * Typed as Object, so it can hold any value type; check it before casting.
         */
        private Object auditRemark;
        private String isDeleted;
        private String onShelfStatus;
        private String describe;
        private String createdTime;
        private Object updatedTime;
        private String width;
        private String height;
        private String clickQuantity;
        private String useCount;
        private String headimgurl;
        private String nickname;
        private String themeName;
        private String totalSales;
    }
}
