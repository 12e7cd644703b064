/*
 * Holds a template's size, active background index and background as strings, plus its object and
 * background lists, with Lombok accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TemplateElementBean implements Serializable {

    private String bgActIndex;
    private String templateWidth;
    private String templateHeight;
    private List<ObjectsBean> objects;
    private List<BgListBean> bgList;
    private String background;

}
