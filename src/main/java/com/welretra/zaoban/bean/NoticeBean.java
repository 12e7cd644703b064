/*
 * Three levels: the response carries dataInfo, which carries the zbNotices list, whose entries
 * each hold one content string; Lombok's @Data generates the accessors on all three classes.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 公告列表，内容在跑马灯里滚动。
 */
@Data
public class NoticeBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private List<ZbNoticesBean> zbNotices;

        @Data
        public static class ZbNoticesBean implements Serializable {

            private String content;
        }
    }
}
