/*
 * Describes a template's layout: width, height, background and a bgActIndex value, all held as
 * strings, plus a list of PBObjectsBean items and a bgList of any element type. It is a mutable
 * bean whose equals, hashCode and toString cover all six properties in declaration order and leave
 * list comparison, hashing and printing to the lists themselves. The setters keep the caller's
 * list instances, so later changes to those lists show through this bean.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

public class PBTemplateElementBean implements Serializable {

    /**
     * A string rather than an int; nothing in this class checks its format or relates it to
     * bgList.
     */
    private String bgActIndex;
    private String templateWidth;
    private String templateHeight;
    private String background;
    private List<PBObjectsBean> objects;
    /**
     * The wildcard type lets elements of any class be stored; this class touches them only through
     * equals, hashCode and toString.
     */
    private List<?> bgList;

    protected boolean canEqual(Object other) {
        return other instanceof PBTemplateElementBean;
    }

    /**
     * Same scheme as the template record bean: canEqual on the other side, then each property
     * compared null-safely, stopping at the first mismatch. Lists are equal when they have the
     * same size and pairwise equal elements in the same order, so the same objects in another
     * order make the beans unequal, and the result depends on the elements' own equals.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PBTemplateElementBean)) return false;
        PBTemplateElementBean other = (PBTemplateElementBean) o;
        if (!other.canEqual(this)) return false;
        java.lang.String this$bgActIndex = this.getBgActIndex();
        java.lang.String other$bgActIndex = other.getBgActIndex();
        if (this$bgActIndex == null ? other$bgActIndex != null : !this$bgActIndex.equals(other$bgActIndex))
            return false;
        java.lang.String this$templateWidth = this.getTemplateWidth();
        java.lang.String other$templateWidth = other.getTemplateWidth();
        if (this$templateWidth == null ? other$templateWidth != null : !this$templateWidth.equals(other$templateWidth))
            return false;
        java.lang.String this$templateHeight = this.getTemplateHeight();
        java.lang.String other$templateHeight = other.getTemplateHeight();
        if (this$templateHeight == null ? other$templateHeight != null : !this$templateHeight.equals(other$templateHeight))
            return false;
        java.lang.String this$background = this.getBackground();
        java.lang.String other$background = other.getBackground();
        if (this$background == null ? other$background != null : !this$background.equals(other$background))
            return false;
        java.util.List this$objects = this.getObjects();
        java.util.List other$objects = other.getObjects();
        if (this$objects == null ? other$objects != null : !this$objects.equals(other$objects)) return false;
        java.util.List this$bgList = this.getBgList();
        java.util.List other$bgList = other.getBgList();
        if (this$bgList == null ? other$bgList != null : !this$bgList.equals(other$bgList)) return false;
        return true;
    }

    public java.lang.String getBackground() {
        return background;
    }

    public java.lang.String getBgActIndex() {
        return bgActIndex;
    }

    public List<?> getBgList() {
        return bgList;
    }

    public List<PBObjectsBean> getObjects() {
        return objects;
    }

    public java.lang.String getTemplateHeight() {
        return templateHeight;
    }

    public java.lang.String getTemplateWidth() {
        return templateWidth;
    }

    /**
     * Combines the six properties as result * 59 + h starting from 1, with 43 for null. An empty
     * list contributes the standard empty-list hash of 1, not 43, and equals likewise treats a
     * null list and an empty list as different.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        java.lang.String $bgActIndex = this.getBgActIndex();
        result = result * PRIME + ($bgActIndex == null ? 43 : $bgActIndex.hashCode());
        java.lang.String $templateWidth = this.getTemplateWidth();
        result = result * PRIME + ($templateWidth == null ? 43 : $templateWidth.hashCode());
        java.lang.String $templateHeight = this.getTemplateHeight();
        result = result * PRIME + ($templateHeight == null ? 43 : $templateHeight.hashCode());
        java.lang.String $background = this.getBackground();
        result = result * PRIME + ($background == null ? 43 : $background.hashCode());
        java.util.List $objects = this.getObjects();
        result = result * PRIME + ($objects == null ? 43 : $objects.hashCode());
        java.util.List $bgList = this.getBgList();
        result = result * PRIME + ($bgList == null ? 43 : $bgList.hashCode());
        return result;
    }

    public void setBackground(java.lang.String background) {
        this.background = background;
    }

    public void setBgActIndex(java.lang.String bgActIndex) {
        this.bgActIndex = bgActIndex;
    }

    public void setBgList(List<?> bgList) {
        this.bgList = bgList;
    }

    /**
     * Keeps the given list rather than a copy, so adding to or removing from it afterwards changes
     * this bean's equality, hash and printed form.
     */
    public void setObjects(List<PBObjectsBean> objects) {
        this.objects = objects;
    }

    public void setTemplateHeight(java.lang.String templateHeight) {
        this.templateHeight = templateHeight;
    }

    public void setTemplateWidth(java.lang.String templateWidth) {
        this.templateWidth = templateWidth;
    }

    /**
     * Lists print through their own toString, which for standard lists shows each element's
     * toString inside brackets; a null list prints as null.
     */
    public java.lang.String toString() {
        return "PBTemplateElementBean(bgActIndex=" + this.getBgActIndex() + ", templateWidth=" + this.getTemplateWidth() + ", templateHeight=" + this.getTemplateHeight() + ", background=" + this.getBackground() + ", objects=" + this.getObjects() + ", bgList=" + this.getBgList() + ")";
    }

}
