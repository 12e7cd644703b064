/*
 * Holds one template record as a serializable value object. Lombok's @Data generates getters,
 * setters, equals, hashCode and toString for every field, so callers fill and read it field by
 * field. Fields typed Object accept any value, so readers must check or cast them before use.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Summary: 活动模板数据数据实体类
 */
@Data
public class ActiveTemplateDateBean implements Serializable {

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
    private Object price;
    private Object auditRemark;
    private Object isDeleted;
    private Object onShelfStatus;
    private Object describe;
    private Object score;
    private String createdTime;
    private String updatedTime;
    /**
     * Width and height are kept as text, so numeric use needs parsing first.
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
    private Object allowBusiness;
    private Object type;
    private Object replacePicNumb;
    private Object replaceTextNumb;
    private String hasPsd;

}
