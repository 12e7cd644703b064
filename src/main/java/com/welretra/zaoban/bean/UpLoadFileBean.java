/*
 * Response wrapper with a single nested field; Lombok's @Data supplies the getters the caller uses
 * to reach dataInfo.fileId.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 文件上传的返回：dataInfo.fileId 是文件的地址。
 */
@Data
public class UpLoadFileBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private String fileId;
    }
}
