/*
 * Holds one page of family records plus paging metadata; Lombok @Data generates the accessors,
 * equals, hashCode and toString of both classes.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 家族列表+模糊搜索分页数据
 */
@Data
public class FamilyPageBean implements Serializable{

    private String returnCode;
    private String message;
    /**
     * Counts and page numbers are kept as strings, so callers must parse them before doing
     * arithmetic.
     */
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable{

        private String id;
        private String name;
        private String url;
        private String createdTime;
        private Object updatedTime;
        private String createdBy;
        private Object updatedBy;
    }
}
