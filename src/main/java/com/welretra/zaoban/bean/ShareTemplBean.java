/*
 * Holds a return code, a message and a nested record of named, described, iconed and categorised
 * entries with flags and timestamps, all kept as strings; Lombok @Data generates accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShareTemplBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private String id;
        private String name;
        private String subtitle;
        private String iconUrl;
        private String type;
        private String isDeleted;
        private String themeCategoryId;
        private String isRecommend;
        /**
         * Typed as Object, unlike its sibling fields, so it takes any value type.
         */
        private Object sort;
        private String coverUrl;
        private String createdTime;
        private String updatedTime;
    }
}
