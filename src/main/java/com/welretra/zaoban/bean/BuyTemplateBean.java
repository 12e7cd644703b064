/*
 * Holds one page of purchase-template records together with its paging fields, and implements
 * Serializable so the whole page can be serialized in one piece; Lombok generates accessors,
 * equals, hashCode and toString, so no logic is hand-written.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class BuyTemplateBean implements Serializable {

    private String returnCode;
    private String message;
    /**
     * The counts and page numbers here are Strings, so callers must parse them before doing
     * arithmetic.
     */
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    /**
     * Typed as Object, so any value fits and readers must cast it.
     */
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    private List<RecordsBean> records;

    @NoArgsConstructor
    @Data
    public static class RecordsBean implements Serializable{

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
        /**
         * Price, sizes and counts stay Strings and need parsing before use.
         */
        private String price;
        private Object auditRemark;
        private String isDeleted;
        private String onShelfStatus;
        private String describe;
        private String score;
        private String createdTime;
        private String updatedTime;
        private String width;
        private String height;
        private String clickQuantity;
        private String useCount;
        private String fabulousCount;
        private Object headimgurl;
        private Object nickname;
        private Object themeName;
        private String totalSales;
        private Object shareUrl;
        private String allowBusiness;
        private String type;
        private String replacePicNumb;
        private String replaceTextNumb;
        private String hasPsd;
        private Object uiTemplatePreviewImageLists;
        private Object hasFollow;
        private String orderCode;
        private String payTime;
    }
}
