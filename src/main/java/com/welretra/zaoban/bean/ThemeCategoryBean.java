/*
 * Holds a paged list of theme categories, each nesting its themes, alongside a return code and
 * message; every count and page figure is a string.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 套餐主题
 */
@Data
public class ThemeCategoryBean implements Serializable {

    private String returnCode;
    private String message;
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    /**
     * One entry per theme category, each with its own nested list of themes.
     */
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable {

        private String themeCategoryId;
        private String themeCategoryName;
        private List<ThemeDatasBean> themeDatas;

        @Data
        public static class ThemeDatasBean implements Serializable {

            private String id;
            private String name;
            private String iconUrl;
            private String isDeleted;
            private String themeCategoryId;
            private String createdTime;
            /**
             * Typed as Object, unlike createdTime, which is a string.
             */
            private Object updatedTime;
        }
    }
}
