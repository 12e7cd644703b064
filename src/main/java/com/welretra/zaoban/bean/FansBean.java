/*
 * Holds one page of fan records with the same paging fields as the family page bean; Lombok @Data
 * supplies accessors, equals, hashCode and toString.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FansBean implements Serializable{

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
     * The field has no initializer and Lombok adds no default, so records stays null until set.
     */
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable{

        private String gold;
        private String country;
        private String fansId;
        private String province;
        private String city;
        private String sex;
        private String nickname;
        private String headimgurl;
        /**
         * The fan count, like every count here, is a string.
         */
        private String fansCount;
        private String id;
        private String follow;
        private String userId;
    }
}
