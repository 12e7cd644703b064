/*
 * Holds a third-party login result: a return code and message, plus a nested binding mobile and
 * token.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data

public class ThirdPartyLoginBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        private String bindingMobile;
        private String token;
    }
}
