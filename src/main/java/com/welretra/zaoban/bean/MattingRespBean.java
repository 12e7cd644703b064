package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 抠图结果：data 是 base64 编码的图片。
 */
@Data
public class MattingRespBean implements Serializable {

    private String data;
}
