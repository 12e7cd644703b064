/*
 * Holds a paged result as mutable data: paging fields stored as strings or flags, plus a list of
 * nested RecordsBean entries. Lombok generates each accessor, so the classes have no hand-written
 * logic.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TemplateBean implements Serializable {

    private String returnCode;
    private String message;
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    /**
     * Object-typed fields accept any value, so readers must check the runtime type before casting.
     */
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    /**
     * Stays null until set.
     */
    private List<RecordsBean> records;

    /**
     * Static nesting lets entries be created without an outer TemplateBean instance.
     */
    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String name;
        private Object keywords;
        private Object sizeId;
        private Object themeId;
        private String pictureUrl;
        private String previewPictureUrl;
        private Object userId;
        private Object isAuditing;
        private Object adminUserId;
        private String price;
        private Object auditRemark;
        private Object isDeleted;
        private Object onShelfStatus;
        private Object describe;
        private Object createdTime;
        private String updatedTime;
        private String width;
        private String height;
        private String clickQuantity;
        private String useCount;
        private String fabulousCount;
        private String headimgurl;
        private String nickname;
        private String themeName;
        private String totalSales;
        private Object shareUrl;
        private String allowBusiness;
        private String type;
        private Object replacePicNumb;
        private Object replaceTextNumb;
        /**
         * Held as a String, so any flag meaning must be parsed by callers.
         */
        private String hasGroup;

    }
}
