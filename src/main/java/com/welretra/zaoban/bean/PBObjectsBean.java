/*
 * Holds the properties of one placed element (position, size, scale, rotation, text styling,
 * colours, image source and filters) as a serializable bean whose accessors, equals, hashCode and
 * toString come from Lombok @Data.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class PBObjectsBean implements Serializable {

    /**
     * Geometry and transform values are held as strings, so any numeric parsing is left to the
     * code that reads them.
     */
    private String type;
    private String originX;
    private String originY;
    private String left;
    private String top;
    private String width;
    private String height;
    private String scaleX;
    private String scaleY;
    private String angle;
    /**
     * 元素类型
     */
    private String typeEle;
    /**
     * 文本
     */
    private String text;
    /**
     * 文字字体
     */
    private String fontFamily;
    /**
     * 文字大小
     */
    private String fontSize;
    private String backgroundColor;
    private String fill;
    private Shadow shadow;
    private String opacity;
    /**
     * 文字排列方式
     */
    private String textAlign;
    /**
     * 行高
     */
    private String lineHeight;
    /**
     * 字符间距
     */
    private String charSpacing;
    /**
     * 图片url
     */
    private String src;
    /**
     * 滤镜
     */
    private List<?> filters;
    private boolean linethrough;
    private boolean locked;

}
