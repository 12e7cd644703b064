/*
 * Serializable holder for a paged result: a return code and message, paging counters kept as
 * strings, and a list of records.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class TagBean implements Serializable {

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
    private List<RecordsBean> records;

    /**
     * One record entry, carrying identity, display fields and audit timestamps and authors.
     */
    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String name;
        private String iconUrl;
        private String type;
        private String remark;
        private String isDeleted;
        private String createdTime;
        private String updatedTime;
        private Object updatedBy;
        private String createdBy;
    }
}
