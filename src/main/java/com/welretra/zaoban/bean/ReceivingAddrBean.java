package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * receivingAddr
 */
@Data
public class ReceivingAddrBean implements Serializable {
    /**
     * returnCode
     */
    private String returnCode;
    /**
     * message
     */
    private String message;
    /**
     * total
     */
    private String total;
    /**
     * size
     */
    private String size;
    /**
     * pages
     */
    private String pages;
    /**
     * current
     */
    private String current;
    /**
     * searchCount
     */
    private boolean searchCount;
    /**
     * optimizeCount
     */
    private boolean optimizeCount;
    /**
     * orderByField
     */
    private Object orderByField;
    /**
     * asc
     */
    private boolean asc;
    /**
     * offsetCurrent
     */
    private String offsetCurrent;
    /**
     * recordsBean列表
     */
    private List<RecordsBean> records;

    /**
     * recordsBean
     */
    @Data
    public static class RecordsBean implements Serializable {
        /**
         * id
         */
        private String id;
        /**
         * userId
         */
        private String userId;
        /**
         * address
         */
        private String address;
        /**
         * contacts
         */
        private String contacts;

        /**
         * contactNumber
         */
        private String contactNumber;
        /**
         * createdTime
         */
        private String createdTime;
        /**
         * updatedTime
         */
        private Object updatedTime;
    }
}
