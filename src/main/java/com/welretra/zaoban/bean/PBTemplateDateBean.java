/*
 * Holds one template record as a mutable set of 33 properties, each with a getter and a setter.
 * The class declares no constructor, so callers create it with the no-argument constructor and
 * fill it through the setters. Many values that look numeric, such as price, width, height and the
 * counts, are kept as strings, and a group of properties is typed Object, so the bean keeps
 * whatever it was given without conversion. equals, hashCode and toString all read every property
 * through the getters in declaration order, and equal beans produce the same hash only while
 * equals and hashCode cover the same properties.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

/**
 * 模板实体
 */

public class PBTemplateDateBean implements Serializable {

    private String id;
    private String name;
    /**
     * Declared as Object, like several fields below, so it keeps whatever runtime type was set;
     * equality then depends on that type's own equals, so an Integer 5 and a Long 5, or the string
     * "5" and the Integer 5, make two beans unequal.
     */
    private Object keywords;
    private Object sizeId;
    private Object themeId;
    private String pictureUrl;
    private String previewPictureUrl;
    private Object userId;
    private Object isAuditing;
    private Object adminUserId;
    /**
     * Held as a string, so equality and hashing are textual: prices of "9.9" and "9.90" make two
     * beans unequal even though the amounts match, and any arithmetic needs parsing first.
     */
    private String price;
    private Object auditRemark;
    private Object isDeleted;
    private Object onShelfStatus;
    private Object describe;
    private String score;
    /**
     * Typed Object while updatedTime below is a String, so the two timestamps can hold different
     * representations and should be brought to a common form before being compared with each
     * other.
     */
    private Object createdTime;
    private String updatedTime;
    /**
     * Width and height are strings as well; the setters do no checks, so a null or non-numeric
     * value is stored as is and only fails when a caller parses it.
     */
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
    private String type;
    private Object replacePicNumb;
    private Object replaceTextNumb;
    private String hasPsd;

    /**
     * equals calls this on the other object with this bean as the argument, so a subclass that
     * overrides it to require its own type can refuse equality with a plain PBTemplateDateBean
     * from either side, keeping equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PBTemplateDateBean;
    }

    /**
     * Returns true only when o is a PBTemplateDateBean whose canEqual accepts this bean and all 33
     * properties match, stopping at the first mismatch. Any property added to the class has to be
     * added both here and in hashCode, so that beans which are equal keep producing the same hash.
     */
    public boolean equals(Object o) {
        // The same instance is equal to itself without reading any property.
        if (o == this) return true;
        if (!(o instanceof PBTemplateDateBean)) return false;
        PBTemplateDateBean other = (PBTemplateDateBean) o;
        // With the canEqual declared here this check passes for any PBTemplateDateBean; it can
        // fail only when the argument is a subclass that overrides canEqual.
        if (!other.canEqual(this)) return false;
        java.lang.String this$id = this.getId();
        java.lang.String other$id = other.getId();
        // Null-safe pattern repeated for every property: when this side is null the property
        // matches only if the other side is null too; otherwise the result comes from this side's
        // equals.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        java.lang.String this$name = this.getName();
        java.lang.String other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        // For the Object-typed properties the comparison uses the runtime class's equals, so a
        // List value compares element by element while a value of a class without its own equals
        // compares by identity.
        Object this$keywords = this.getKeywords();
        Object other$keywords = other.getKeywords();
        if (this$keywords == null ? other$keywords != null : !this$keywords.equals(other$keywords)) return false;
        Object this$sizeId = this.getSizeId();
        Object other$sizeId = other.getSizeId();
        if (this$sizeId == null ? other$sizeId != null : !this$sizeId.equals(other$sizeId)) return false;
        Object this$themeId = this.getThemeId();
        Object other$themeId = other.getThemeId();
        if (this$themeId == null ? other$themeId != null : !this$themeId.equals(other$themeId)) return false;
        java.lang.String this$pictureUrl = this.getPictureUrl();
        java.lang.String other$pictureUrl = other.getPictureUrl();
        if (this$pictureUrl == null ? other$pictureUrl != null : !this$pictureUrl.equals(other$pictureUrl))
            return false;
        java.lang.String this$previewPictureUrl = this.getPreviewPictureUrl();
        java.lang.String other$previewPictureUrl = other.getPreviewPictureUrl();
        if (this$previewPictureUrl == null ? other$previewPictureUrl != null : !this$previewPictureUrl.equals(other$previewPictureUrl))
            return false;
        Object this$userId = this.getUserId();
        Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        Object this$isAuditing = this.getIsAuditing();
        Object other$isAuditing = other.getIsAuditing();
        if (this$isAuditing == null ? other$isAuditing != null : !this$isAuditing.equals(other$isAuditing))
            return false;
        Object this$adminUserId = this.getAdminUserId();
        Object other$adminUserId = other.getAdminUserId();
        if (this$adminUserId == null ? other$adminUserId != null : !this$adminUserId.equals(other$adminUserId))
            return false;
        java.lang.String this$price = this.getPrice();
        java.lang.String other$price = other.getPrice();
        if (this$price == null ? other$price != null : !this$price.equals(other$price)) return false;
        Object this$auditRemark = this.getAuditRemark();
        Object other$auditRemark = other.getAuditRemark();
        if (this$auditRemark == null ? other$auditRemark != null : !this$auditRemark.equals(other$auditRemark))
            return false;
        Object this$isDeleted = this.getIsDeleted();
        Object other$isDeleted = other.getIsDeleted();
        if (this$isDeleted == null ? other$isDeleted != null : !this$isDeleted.equals(other$isDeleted))
            return false;
        Object this$onShelfStatus = this.getOnShelfStatus();
        Object other$onShelfStatus = other.getOnShelfStatus();
        if (this$onShelfStatus == null ? other$onShelfStatus != null : !this$onShelfStatus.equals(other$onShelfStatus))
            return false;
        Object this$describe = this.getDescribe();
        Object other$describe = other.getDescribe();
        if (this$describe == null ? other$describe != null : !this$describe.equals(other$describe)) return false;
        java.lang.String this$score = this.getScore();
        java.lang.String other$score = other.getScore();
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        Object this$createdTime = this.getCreatedTime();
        Object other$createdTime = other.getCreatedTime();
        if (this$createdTime == null ? other$createdTime != null : !this$createdTime.equals(other$createdTime))
            return false;
        java.lang.String this$updatedTime = this.getUpdatedTime();
        java.lang.String other$updatedTime = other.getUpdatedTime();
        if (this$updatedTime == null ? other$updatedTime != null : !this$updatedTime.equals(other$updatedTime))
            return false;
        java.lang.String this$width = this.getWidth();
        java.lang.String other$width = other.getWidth();
        if (this$width == null ? other$width != null : !this$width.equals(other$width)) return false;
        java.lang.String this$height = this.getHeight();
        java.lang.String other$height = other.getHeight();
        if (this$height == null ? other$height != null : !this$height.equals(other$height)) return false;
        java.lang.String this$clickQuantity = this.getClickQuantity();
        java.lang.String other$clickQuantity = other.getClickQuantity();
        if (this$clickQuantity == null ? other$clickQuantity != null : !this$clickQuantity.equals(other$clickQuantity))
            return false;
        java.lang.String this$useCount = this.getUseCount();
        java.lang.String other$useCount = other.getUseCount();
        if (this$useCount == null ? other$useCount != null : !this$useCount.equals(other$useCount)) return false;
        java.lang.String this$fabulousCount = this.getFabulousCount();
        java.lang.String other$fabulousCount = other.getFabulousCount();
        if (this$fabulousCount == null ? other$fabulousCount != null : !this$fabulousCount.equals(other$fabulousCount))
            return false;
        java.lang.String this$headimgurl = this.getHeadimgurl();
        java.lang.String other$headimgurl = other.getHeadimgurl();
        if (this$headimgurl == null ? other$headimgurl != null : !this$headimgurl.equals(other$headimgurl))
            return false;
        java.lang.String this$nickname = this.getNickname();
        java.lang.String other$nickname = other.getNickname();
        if (this$nickname == null ? other$nickname != null : !this$nickname.equals(other$nickname)) return false;
        Object this$themeName = this.getThemeName();
        Object other$themeName = other.getThemeName();
        if (this$themeName == null ? other$themeName != null : !this$themeName.equals(other$themeName)) return false;
        java.lang.String this$totalSales = this.getTotalSales();
        java.lang.String other$totalSales = other.getTotalSales();
        if (this$totalSales == null ? other$totalSales != null : !this$totalSales.equals(other$totalSales))
            return false;
        Object this$shareUrl = this.getShareUrl();
        Object other$shareUrl = other.getShareUrl();
        if (this$shareUrl == null ? other$shareUrl != null : !this$shareUrl.equals(other$shareUrl)) return false;
        Object this$allowBusiness = this.getAllowBusiness();
        Object other$allowBusiness = other.getAllowBusiness();
        if (this$allowBusiness == null ? other$allowBusiness != null : !this$allowBusiness.equals(other$allowBusiness))
            return false;
        java.lang.String this$type = this.getType();
        java.lang.String other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        Object this$replacePicNumb = this.getReplacePicNumb();
        Object other$replacePicNumb = other.getReplacePicNumb();
        if (this$replacePicNumb == null ? other$replacePicNumb != null : !this$replacePicNumb.equals(other$replacePicNumb))
            return false;
        Object this$replaceTextNumb = this.getReplaceTextNumb();
        Object other$replaceTextNumb = other.getReplaceTextNumb();
        if (this$replaceTextNumb == null ? other$replaceTextNumb != null : !this$replaceTextNumb.equals(other$replaceTextNumb))
            return false;
        java.lang.String this$hasPsd = this.getHasPsd();
        java.lang.String other$hasPsd = other.getHasPsd();
        if (this$hasPsd == null ? other$hasPsd != null : !this$hasPsd.equals(other$hasPsd)) return false;
        // Reached only after every property has matched.
        return true;
    }

    /**
     * Getters return the stored reference itself, so for mutable Object-typed values the caller
     * holds the same instance the bean does, and changing it changes this bean's equality and
     * hash.
     */
    public Object getAdminUserId() {
        return adminUserId;
    }

    public Object getAllowBusiness() {
        return allowBusiness;
    }

    public Object getAuditRemark() {
        return auditRemark;
    }

    public String getClickQuantity() {
        return clickQuantity;
    }

    public Object getCreatedTime() {
        return createdTime;
    }

    public Object getDescribe() {
        return describe;
    }

    public String getFabulousCount() {
        return fabulousCount;
    }

    public String getHasPsd() {
        return hasPsd;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getHeight() {
        return height;
    }

    /**
     * id is the first property read by equals and hashCode, so beans with different ids are told
     * apart before any other property is compared.
     */
    public String getId() {
        return id;
    }

    public Object getIsAuditing() {
        return isAuditing;
    }

    public Object getIsDeleted() {
        return isDeleted;
    }

    public Object getKeywords() {
        return keywords;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public Object getOnShelfStatus() {
        return onShelfStatus;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPreviewPictureUrl() {
        return previewPictureUrl;
    }

    public String getPrice() {
        return price;
    }

    public Object getReplacePicNumb() {
        return replacePicNumb;
    }

    public Object getReplaceTextNumb() {
        return replaceTextNumb;
    }

    public String getScore() {
        return score;
    }

    public Object getShareUrl() {
        return shareUrl;
    }

    public Object getSizeId() {
        return sizeId;
    }

    public Object getThemeId() {
        return themeId;
    }

    public Object getThemeName() {
        return themeName;
    }

    public String getTotalSales() {
        return totalSales;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getUseCount() {
        return useCount;
    }

    public Object getUserId() {
        return userId;
    }

    public String getWidth() {
        return width;
    }

    /**
     * Folds each property's hash into result in the same order as equals, using result = result *
     * 59 + h with 43 for a null property. With every property null the first steps give 1 * 59 +
     * 43 = 102, then 102 * 59 + 43 = 6061, and so on; the int arithmetic wraps silently on
     * overflow, which does not matter for a hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        java.lang.String $id = this.getId();
        // The null test is needed because calling hashCode on a null property would throw a
        // NullPointerException.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        java.lang.String $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        Object $keywords = this.getKeywords();
        // Object-typed properties contribute their runtime class's hashCode, which keeps equal
        // beans hashing alike only while that class's hashCode agrees with its equals.
        result = result * PRIME + ($keywords == null ? 43 : $keywords.hashCode());
        Object $sizeId = this.getSizeId();
        result = result * PRIME + ($sizeId == null ? 43 : $sizeId.hashCode());
        Object $themeId = this.getThemeId();
        result = result * PRIME + ($themeId == null ? 43 : $themeId.hashCode());
        java.lang.String $pictureUrl = this.getPictureUrl();
        result = result * PRIME + ($pictureUrl == null ? 43 : $pictureUrl.hashCode());
        java.lang.String $previewPictureUrl = this.getPreviewPictureUrl();
        result = result * PRIME + ($previewPictureUrl == null ? 43 : $previewPictureUrl.hashCode());
        Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        Object $isAuditing = this.getIsAuditing();
        result = result * PRIME + ($isAuditing == null ? 43 : $isAuditing.hashCode());
        Object $adminUserId = this.getAdminUserId();
        result = result * PRIME + ($adminUserId == null ? 43 : $adminUserId.hashCode());
        java.lang.String $price = this.getPrice();
        result = result * PRIME + ($price == null ? 43 : $price.hashCode());
        Object $auditRemark = this.getAuditRemark();
        result = result * PRIME + ($auditRemark == null ? 43 : $auditRemark.hashCode());
        Object $isDeleted = this.getIsDeleted();
        result = result * PRIME + ($isDeleted == null ? 43 : $isDeleted.hashCode());
        Object $onShelfStatus = this.getOnShelfStatus();
        result = result * PRIME + ($onShelfStatus == null ? 43 : $onShelfStatus.hashCode());
        Object $describe = this.getDescribe();
        result = result * PRIME + ($describe == null ? 43 : $describe.hashCode());
        java.lang.String $score = this.getScore();
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        Object $createdTime = this.getCreatedTime();
        result = result * PRIME + ($createdTime == null ? 43 : $createdTime.hashCode());
        java.lang.String $updatedTime = this.getUpdatedTime();
        result = result * PRIME + ($updatedTime == null ? 43 : $updatedTime.hashCode());
        java.lang.String $width = this.getWidth();
        result = result * PRIME + ($width == null ? 43 : $width.hashCode());
        java.lang.String $height = this.getHeight();
        result = result * PRIME + ($height == null ? 43 : $height.hashCode());
        java.lang.String $clickQuantity = this.getClickQuantity();
        result = result * PRIME + ($clickQuantity == null ? 43 : $clickQuantity.hashCode());
        java.lang.String $useCount = this.getUseCount();
        result = result * PRIME + ($useCount == null ? 43 : $useCount.hashCode());
        java.lang.String $fabulousCount = this.getFabulousCount();
        result = result * PRIME + ($fabulousCount == null ? 43 : $fabulousCount.hashCode());
        java.lang.String $headimgurl = this.getHeadimgurl();
        result = result * PRIME + ($headimgurl == null ? 43 : $headimgurl.hashCode());
        java.lang.String $nickname = this.getNickname();
        result = result * PRIME + ($nickname == null ? 43 : $nickname.hashCode());
        Object $themeName = this.getThemeName();
        result = result * PRIME + ($themeName == null ? 43 : $themeName.hashCode());
        java.lang.String $totalSales = this.getTotalSales();
        result = result * PRIME + ($totalSales == null ? 43 : $totalSales.hashCode());
        Object $shareUrl = this.getShareUrl();
        result = result * PRIME + ($shareUrl == null ? 43 : $shareUrl.hashCode());
        Object $allowBusiness = this.getAllowBusiness();
        result = result * PRIME + ($allowBusiness == null ? 43 : $allowBusiness.hashCode());
        java.lang.String $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        Object $replacePicNumb = this.getReplacePicNumb();
        result = result * PRIME + ($replacePicNumb == null ? 43 : $replacePicNumb.hashCode());
        Object $replaceTextNumb = this.getReplaceTextNumb();
        result = result * PRIME + ($replaceTextNumb == null ? 43 : $replaceTextNumb.hashCode());
        java.lang.String $hasPsd = this.getHasPsd();
        result = result * PRIME + ($hasPsd == null ? 43 : $hasPsd.hashCode());
        // The result can change whenever any property is set, so a bean changed while it is a
        // HashMap key or a HashSet member may no longer be found there.
        return result;
    }

    /**
     * Setters store the argument as given, with no validation or conversion, and accept null; for
     * the Object-typed properties the type passed in also decides how that property compares in
     * equals.
     */
    public void setAdminUserId(Object adminUserId) {
        this.adminUserId = adminUserId;
    }

    public void setAllowBusiness(Object allowBusiness) {
        this.allowBusiness = allowBusiness;
    }

    public void setAuditRemark(Object auditRemark) {
        this.auditRemark = auditRemark;
    }

    public void setClickQuantity(String clickQuantity) {
        this.clickQuantity = clickQuantity;
    }

    public void setCreatedTime(Object createdTime) {
        this.createdTime = createdTime;
    }

    public void setDescribe(Object describe) {
        this.describe = describe;
    }

    public void setFabulousCount(String fabulousCount) {
        this.fabulousCount = fabulousCount;
    }

    public void setHasPsd(String hasPsd) {
        this.hasPsd = hasPsd;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAuditing(Object isAuditing) {
        this.isAuditing = isAuditing;
    }

    public void setIsDeleted(Object isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setKeywords(Object keywords) {
        this.keywords = keywords;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnShelfStatus(Object onShelfStatus) {
        this.onShelfStatus = onShelfStatus;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPreviewPictureUrl(String previewPictureUrl) {
        this.previewPictureUrl = previewPictureUrl;
    }

    /**
     * Any string is accepted here, including an empty or non-numeric one, and it is later compared
     * character by character.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setReplacePicNumb(Object replacePicNumb) {
        this.replacePicNumb = replacePicNumb;
    }

    public void setReplaceTextNumb(Object replaceTextNumb) {
        this.replaceTextNumb = replaceTextNumb;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShareUrl(Object shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSizeId(Object sizeId) {
        this.sizeId = sizeId;
    }

    public void setThemeId(Object themeId) {
        this.themeId = themeId;
    }

    public void setThemeName(Object themeName) {
        this.themeName = themeName;
    }

    public void setTotalSales(String totalSales) {
        this.totalSales = totalSales;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Joins every property in declaration order as name=value. Null properties print as the text
     * null and Object-typed values use their own toString, so a bean with every property null
     * starts with PBTemplateDateBean(id=null, name=null, keywords=null.
     */
    public java.lang.String toString() {
        return "PBTemplateDateBean(id=" + this.getId() + ", name=" + this.getName() + ", keywords=" + this.getKeywords() + ", sizeId=" + this.getSizeId() + ", themeId=" + this.getThemeId() + ", pictureUrl=" + this.getPictureUrl() + ", previewPictureUrl=" + this.getPreviewPictureUrl() + ", userId=" + this.getUserId() + ", isAuditing=" + this.getIsAuditing() + ", adminUserId=" + this.getAdminUserId() + ", price=" + this.getPrice() + ", auditRemark=" + this.getAuditRemark() + ", isDeleted=" + this.getIsDeleted() + ", onShelfStatus=" + this.getOnShelfStatus() + ", describe=" + this.getDescribe() + ", score=" + this.getScore() + ", createdTime=" + this.getCreatedTime() + ", updatedTime=" + this.getUpdatedTime() + ", width=" + this.getWidth() + ", height=" + this.getHeight() + ", clickQuantity=" + this.getClickQuantity() + ", useCount=" + this.getUseCount() + ", fabulousCount=" + this.getFabulousCount() + ", headimgurl=" + this.getHeadimgurl() + ", nickname=" + this.getNickname() + ", themeName=" + this.getThemeName() + ", totalSales=" + this.getTotalSales() + ", shareUrl=" + this.getShareUrl() + ", allowBusiness=" + this.getAllowBusiness() + ", type=" + this.getType() + ", replacePicNumb=" + this.getReplacePicNumb() + ", replaceTextNumb=" + this.getReplaceTextNumb() + ", hasPsd=" + this.getHasPsd() + ")";
    }
}
