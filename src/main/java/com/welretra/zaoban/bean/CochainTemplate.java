/*
 * Serializable Lombok data holder for a list response. It carries a return code and message, count
 * and position fields stored as strings, sort flags, and a list of nested records. Each record
 * keeps an item's name, ids, picture URLs, user fields, price and size, all as strings.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CochainTemplate implements Serializable {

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

    private List<RecordsBean> records;

    /**
     * Static nesting lets records be built without an enclosing CochainTemplate instance.
     */
    @Data
    public static class RecordsBean implements Serializable {
        private String name;
        private String id;
        private String pictureUrl;
        private String previewPictureUrl;
        private String userId;
        private String nickname;
        private String price;
        private String headimgurl;
        private String width;
        private String height;
    }
}
