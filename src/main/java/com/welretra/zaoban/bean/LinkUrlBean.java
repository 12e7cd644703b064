/*
 * Models a link as an app URL plus a nested parameter object that carries a video ID.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class LinkUrlBean implements Serializable {

    private String appUrl;
    private ParamsBean params;

    /**
     * Nested so that the params object in the data maps onto this type.
     */
    @Data
    public static class ParamsBean implements Serializable{

        private String videoId;
    }
}
