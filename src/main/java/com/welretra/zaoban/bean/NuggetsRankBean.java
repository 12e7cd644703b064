/*
 * Holds one page of rank results with its paging fields and a list of records.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class NuggetsRankBean implements Serializable {

    private String returnCode;
    private String message;
    /**
     * These paging counts are Strings, so callers must parse them before doing arithmetic.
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

    /**
     * MultipleItem wraps one of these records for display.
     */
    @Data
    public static class RecordsBean implements Serializable {

        /**
         * Scores and IDs are also kept as text.
         */
        private String gold;
        private String headimgurl;
        private String nickname;
        private String createValue;
        private String id;
        private String newestScore;
    }
}
