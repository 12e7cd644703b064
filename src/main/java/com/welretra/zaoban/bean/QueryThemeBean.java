/*
 * Response whose dataInfo is a list of categories, each with a name and its themesDatas list of id
 * and name pairs; every field is a String or a list, with accessors from Lombok's @Data.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 按类型查询主题：每个分类带它的主题列表。
 */
@Data
public class QueryThemeBean implements Serializable {

    private String returnCode;
    private String message;
    private List<DataInfoBean> dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private String categoryName;
        private List<ThemesDatasBean> themesDatas;

        @Data
        public static class ThemesDatasBean implements Serializable {

            private String id;
            private String name;
        }
    }
}
