/*
 * Holds a statistics reply for the current user, made of a return code, a message and a nested
 * record of per-category counts, with Lombok generating accessors and equality.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Description 查询用户当前统计数bean
 */
@Data
public class UserStatisticsInfoBean  implements Serializable {
    /**
     * dataInfo : {"videoCount":"0","saleTemplateCount":"0","userWorksCount":"0","draftCount":"0","pushWorksCount":"0","buyTemplateCount":"0","likeCount":"0","templateCount":"0"}
     * returnCode : 0
     * message : 成功
     */

    private String returnCode;
    private String message;
    /**
     * This field stays null until it is set, so getDataInfo() may return null.
     */
    private DataInfoBean dataInfo;

    /**
     * This type is also Serializable, so the outer bean serializes as a whole.
     */
    @Data
    public static class DataInfoBean  implements Serializable {
        /**
         * videoCount : 0
         * saleTemplateCount : 0
         * userWorksCount : 0
         * draftCount : 0
         * pushWorksCount : 0
         * buyTemplateCount : 0
         * likeCount : 0
         * templateCount : 0
         */

        /**
         * 作品总数
         */
        private String videoCount;
        /**
         * Every count is a String, as in the sample value "0", so callers must parse it before
         * comparing or summing.
         */
        private String saleTemplateCount;
        private String userWorksCount;
        private String draftCount;
        private String pushWorksCount;
        private String buyTemplateCount;
        private String likeCount;
        /**
         * 拥有模板
         */
        private String templateCount;
    }
}
