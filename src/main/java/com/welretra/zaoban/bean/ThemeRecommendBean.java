/*
 * Holds one page of themes, where each theme carries its own list of templates, so readers walk
 * records and then each record's templateDatas. Lombok's @Data generates getters, setters, equals,
 * hashCode and toString for the outer class and both nested classes.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ThemeRecommendBean implements Serializable {

    private String returnCode;
    private String message;
    /**
     * total, size, pages, current and offsetCurrent are Strings, so parse them before doing
     * arithmetic or comparing them. As text, "10" sorts before "9".
     */
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    /**
     * Fields typed Object have no declared type here, so check the runtime type before casting.
     */
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable {

        private String themeName;
        private String themeSubtitle;
        private String themeId;
        private String themeType;
        private String themeTypeName;
        /**
         * Each entry carries its own themeId, which can be matched against this record's themeId.
         */
        private List<TemplateDatasBean> templateDatas;

        @Data
        public static class TemplateDatasBean implements Serializable {

            private String id;
            private String name;
            private String keywords;
            private String sizeId;
            private String themeId;
            private String pictureUrl;
            private String previewPictureUrl;
            private String userId;
            private String isAuditing;
            private Object adminUserId;
            private String price;
            private Object auditRemark;
            private Object isDeleted;
            private Object onShelfStatus;
            private String describe;
            private String score;
            private String createdTime;
            private String updatedTime;
            /**
             * Width and height are Strings. Parse them before computing an aspect ratio: "800" and
             * "600" give 4:3.
             */
            private String width;
            private String height;
            private Object clickQuantity;
            private Object useCount;
            private Object fabulousCount;
            private Object headimgurl;
            private Object nickname;
            private Object themeName;
            private Object totalSales;
            private Object shareUrl;
            private String allowBusiness;
            private String type;
            private Object replacePicNumb;
            private Object replaceTextNumb;
            private Object hasPsd;
            private Object uiTemplatePreviewImageLists;
            private Object hasFollow;
            private Object orderCode;
            private Object payTime;
            /**
             * Flags such as hasGroup, allowBusiness and isAuditing are Strings rather than
             * booleans, so test them by comparing text.
             */
            private String hasGroup;
        }
    }
}
