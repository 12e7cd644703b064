package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 推荐主题列表
 */
@Data
public class RecommedThemeBean implements Serializable {
    /**
     * returnCode
     */
    private String returnCode;
    /**
     * message
     */
    private String message;
    /**
     * total
     */
    private String total;
    /**
     * size
     */
    private String size;
    /**
     * pages
     */
    private String pages;
    /**
     * current
     */
    private String current;
    /**
     * searchCount
     */
    private boolean searchCount;
    /**
     * optimizeCount
     */
    private boolean optimizeCount;
    /**
     * orderByField
     */
    private Object orderByField;
    /**
     * asc
     */
    private boolean asc;
    /**
     * offsetCurrent
     */
    private String offsetCurrent;
    /**
     * recordsBean列表
     */
    private List<RecordsBean> records;

    /**
     * recordsBean
     */
    @Data
    public static class RecordsBean implements Serializable {
        /**
         * id
         */
        private String id;
        /**
         * 主题名称
         */
        private String name;
        /**
         * 图标路径
         */
        private String iconUrl;
        /**
         * type
         */
        private Object type;
        /**
         * isDeleted
         */
        private String isDeleted;
        /**
         * theme分类id
         */
        private String themeCategoryId;
        /**
         * 是否推荐
         */
        private String isRecommend;
        /**
         * createdTime
         */
        private Object createdTime;
        /**
         * updatedTime
         */
        private Object updatedTime;
    }
}
