/*
 * Holds one page of a paged result with the same paging, count and sort fields as
 * PendingCollecBean, but its records list holds PBRecordsBean entries.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QueryOnekeyTemplateBean implements Serializable {

    private String returnCode;
    private String message;
    private String total;
    private String size;
    private String pages;
    private String current;
    private boolean searchCount;
    private boolean optimizeCount;
    private Object orderByField;
    private String offsetCurrent;
    private boolean asc;
    private List<PBRecordsBean> records;

}
