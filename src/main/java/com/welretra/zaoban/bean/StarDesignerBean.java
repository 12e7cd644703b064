/*
 * Holds a response as plain serializable data: a code, a message, numeric-looking counters all
 * kept as strings, and a list of nested records, with Lombok generating accessors, equals,
 * hashCode and toString.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class StarDesignerBean implements Serializable {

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
     * Elements are RecordsBean instances, whose counts and timestamps are likewise strings.
     */
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String userId;
        private String totalSales;
        private String totalTemplateUsecount;
        private String createdTime;
        private Object updatedTime;
        private String headimgurl;
        private String nickname;
    }
}
