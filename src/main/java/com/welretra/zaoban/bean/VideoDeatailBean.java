/*
 * Response envelope pairing a return code and message with one video's details; Lombok @Data
 * generates accessors, equals, hashCode and toString at both levels.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class VideoDeatailBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;


    /**
     * Being static, this class can be created without an outer VideoDeatailBean instance.
     */
    @Data
    public static class DataInfoBean implements Serializable {

        private String isRecommend;
        private String updatedTime;
        private String cover_url;
        /**
         * Counts, dimensions and flags here are all Strings, so numeric use requires parsing
         * first.
         */
        private String browseCount;
        private String userId;
        private String url;
        private String shareCount;
        private String isAuditing;
        private String name;
        private String isShare;
        private String width;
        private String nickname;
        private String headimgurl;
        private String createdTime;
        private String id;
        private String fabulousCount;
        private String height;
    }
}
