/*
 * Holds one drawn object's properties: position, size, scale, angle, text styling and image
 * source, all as strings, plus two boolean flags and a nested shadow. Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ObjectsBean implements Serializable {

    /**
     * Numeric values such as coordinates, sizes and scales are kept as strings, so callers must
     * parse them.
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
    private String typeEle;
    private String text;
    private String fontFamily;
    private String fontSize;
    private String backgroundColor;

    //对象改变颜色
    private String fill;
    //对象改变透明度 数值
    private String opacity;
    //文字对齐方式
    private String textAlign;
    //间距
    private String lineHeight;
    //间距
    private String charSpacing;
    private String src;
    //是否实现 添加删除线
    private boolean linethrough;
    // 是否锁定不能编辑
    private boolean locked;
    // 对象阴影
    private Shadow shadow;


}
