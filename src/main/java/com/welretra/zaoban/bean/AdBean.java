/*
 * Models a reply made of a return code, a message, paging-style counters and a list of records,
 * each record carrying a link, jump and share settings. Lombok @Data supplies accessors, equals,
 * hashCode and toString, and both classes are Serializable so instances can go through Java
 * serialization.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
public class AdBean implements Serializable{

    private String returnCode;
    private String message;
    /**
     * Numeric-looking values are held as strings, so any arithmetic on them needs parsing first.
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

    @ToString
    @Data
    public static class RecordsBean implements Serializable {

        private String id;
        private String url;
        private String fileName;
        private String name;
        private String type;
        private String linkUrl;
        private String isEnable;
        private Object createdBy;
        private Object updatedBy;
        private String createdTime;
        private String updatedTime;
        private String location;
        private String jumpType;
        private String needAppTitle;
        private String needShare;
        private String shareTitle;
        private String shareSubtitle;
        private String shareThumbnailUrl;
    }
}
