/*
 * Serializable bean that pairs a template element with its width, height, existence flag and
 * replaceable text and picture counts, all kept as strings; Lombok's @Data generates its
 * accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ActiveTemplateBean implements Serializable {

    private TemplateElementBean templateElement;
    private String replaceTextNumb; //可替换文本个数
    private String replacePicNumb; //可替换图片个数
    private String width;
    private String exist;
    private String height;

}
