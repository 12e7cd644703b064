/*
 * Holds a return code, a message and a list of entries, each with id, name, link, icon URL, type,
 * sort and theme fields; Lombok @Data generates accessors for both classes.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class HomeIconBean implements Serializable {

    private String returnCode;
    private String message;
    private List<DataInfoBean> dataInfo;


    @Data
    public static class DataInfoBean implements Serializable {

        private String id;
        private String name;
        private String link;
        private String iconUrl;
        private String type;
        /**
         * showNav, username and userId are typed Object, so readers must cast their values before
         * use.
         */
        private Object showNav;
        private String column;
        private String createdDate;
        private Object username;
        private Object userId;
        private String sort;
        private String themeName;

    }
}
