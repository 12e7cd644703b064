/*
 * Holds one page of ActiveRecordsBean records and its paging fields, with total, size, pages and
 * current stored as strings; Lombok generates the accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ActivePageTemplateBean implements Serializable {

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
    private List<ActiveRecordsBean> records;

}
