/*
 * Six String fields, timestamp included; Lombok's @Data generates getters, setters, equals,
 * hashCode and toString.
 */
package com.welretra.zaoban.adapter;

import java.io.Serializable;

import lombok.Data;

/**
 * H5 页面传来的微信支付参数，填入 PayReq。
 */
@Data
public class PayInfoBean implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
}
