/*
 * Holds one paged response of gold records: a return code and message, paging counters kept as
 * strings, sort settings, and the records of the current page.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field, including
 * those of the nested record class.
 */
@Data
public class AuctionGoldBean implements Serializable {

    private String returnCode;
    private String message;
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    /**
     * Typed as Object, so it accepts any value.
     */
    private Object orderByField;
    private boolean asc;
    private String offsetCurrent;
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String userId;
        private String operationValue;
        private String valueType;
        private String remark;
        private String createdTime;
        private String updatedTime;
        private String beginTime;
        private String endTime;
        private String expire;
    }
}
