/*
 * Holds one page of collected records with paging counters, a status code and message, and a list
 * of RecordsBean entries; Lombok's @Data generates accessors, equals, hashCode and toString for
 * both classes.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Equality and hashing cover every field, so adding a field changes which beans compare equal.
 */
@Data
public class MyCollectBean implements Serializable {

    private String returnCode;
    private String message;
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    private Object orderByField;
    /**
     * Lombok names getters of primitive boolean fields isSearchCount, isOptimizeCount and isAsc,
     * not get-prefixed.
     */
    private boolean asc;
    private String offsetCurrent;
    /**
     * Stays null until set; RecordsBean is itself Serializable so this list can be serialized with
     * the outer bean.
     */
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String name;
        private String keywords;
        private String sizeId;
        private Object themeId;
        private String pictureUrl;
        private String previewPictureUrl;
        private String userId;
        private String isAuditing;
        private Object adminUserId;
        private String price;
        private Object auditRemark;
        private String isDeleted;
        private String onShelfStatus;
        private String describe;
        private Object score;
        private String createdTime;
        private String updatedTime;
        private String width;
        private String height;
        private String clickQuantity;
        private String useCount;
        private String fabulousCount;
        private String headimgurl;
        private String nickname;
        private Object themeName;
        private String totalSales;
        private Object shareUrl;
        private Object allowBusiness;
        private Object type;
        private Object replacePicNumb;
        private Object replaceTextNumb;
        private Object hasPsd;
        private Object uiTemplatePreviewImageLists;
        private Object hasFollow;
    }
}
