/*
 * Holds one page of a paged result: totals and paging position kept as strings, sort and count
 * flags, and a records list whose entries each carry a gold value, creation time and id.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class PendingCollecBean implements Serializable {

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

    @NoArgsConstructor
    @Data
    public static class RecordsBean implements Serializable {

        private String gold;
        private String created_time;
        private String id;
    }
}
