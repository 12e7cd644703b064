/*
 * Holds a paged response of work records, with a return code, message and paging fields, and one
 * RecordsBean per item in records; Lombok's @Data generates accessors, equals, hashCode and
 * toString for both classes.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UserHistoryWorksBean implements Serializable {

    private String returnCode;
    private String message;
    /**
     * Counts are kept as strings, so callers must parse them before any arithmetic.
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
    public static class RecordsBean  implements Serializable {
        private String id;
        private String name;
        private String userId;
        private String score;
        private String url;
        private String previewUrl;
        private String createdTime;
        private String shareCount;
        private String browseCount;
        private String nickname;
        private String headimgurl;
        private String width;
        private String height;
        /**
         * Typed as Object, so readers must check or cast the runtime value before use.
         */
        private Object isShare;
        private String templateId;
        private Object isRecommend;
        private Object isAuditing;
        private String shareUrl;
        private Object updatedTime;
        private Object useCount;
        private String fabulousCount;
    }
}
