/*
 * Response envelope carrying one report's totals, daily output, average creativity and user rank,
 * with Lombok-generated accessors.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class YestReportBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private String id;
        /**
         * All report figures are Strings, so numeric use needs parsing first.
         */
        private String totalOutputValue;
        private String dayOutputValue;
        private String averageCreativity;
        private String createdTime;
        private String reportDay;
        private String userRank;

    }
}
