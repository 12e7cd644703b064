/*
 * Holds a paged result of video records with a return code and message; Lombok's @Data generates
 * accessors, equals, hashCode and toString for this class and the nested record class, and both
 * implement Serializable.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RecommendVideoBean implements Serializable {
    private String returnCode;
    private String message;
    /**
     * Totals and page numbers are kept as strings, so callers must parse them before any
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
    /**
     * Not initialised, so it stays null until set.
     */
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable{
        private String id;
        private String name;
        private String userId;
        private String url;
        private String isShare;
        private String isAuditing;
        private String isRecommend;
        private String coverUrl;
        private String width;
        private String height;
        private String updatedBy;
        private String createdTime;
        private String updatedTime;
        private String nickname;
        private String headimgurl;
        private String browseCount;
        private String shareCount;
        private String fabulousCount;
    }
}
