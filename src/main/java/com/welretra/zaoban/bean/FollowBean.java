/*
 * Holds a list response with a return code and message, the fields total, size, pages and current
 * kept as strings, sort and count flags, and a list of nested records, each a flat set of string
 * fields; Lombok @Data generates accessors, equals, hashCode and toString for both classes.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FollowBean implements Serializable {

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
     * Every record field, fansCount and gold included, is a String, so callers must parse values
     * before doing arithmetic.
     */
    private List<RecordsBean> records;


    @Data
    public static class RecordsBean implements Serializable{

        private String country;
        private String city;
        private String sex;
        private String fansCount;
        private String follow;
        private String userId;
        private String gold;
        private String followId;
        private String province;
        private String nickname;
        private String headimgurl;
        private String createdTime;
        private String id;
    }
}
