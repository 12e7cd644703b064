/*
 * Response whose dataInfo list holds type and name string pairs, one per entry; Lombok's @Data
 * generates the accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 搜索结果的模板类型，每项是一个 tab。
 */
@Data
public class SearchTypeBean implements Serializable {

    private String returnCode;
    private String message;
    private List<DataInfoBean> dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private String type;
        private String name;
    }
}
