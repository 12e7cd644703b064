/*
 * Holds a record's id, name, header, body and footer parts plus audit, template and creator data;
 * Lombok's @Data generates its getters, setters, equals, hashCode and toString.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ActiveRecordsBean implements Serializable {

    private String id;
    private String name;
    private HeaderBean header;
    private BodyBean body;
    private FooterBean footer;

    //是否需要审核
    private Object audit;
    //审核内容
    private Object auditContent;

    private String templateId; //对应的模板id
    private ActiveTemplateDateBean templateDate;

    //管理员id
    private Object adminId;
    //创建人
    private Object createdBy;
    //创建时间
    private Object createdTime;
}
