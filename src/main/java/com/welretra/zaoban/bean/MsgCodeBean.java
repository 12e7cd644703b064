/*
 * Holds a verification-code reply whose payload reports three account flags.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class MsgCodeBean implements Serializable {

    private String returnCode;
    private String message;
    private DataInfoBean dataInfo;

    /**
     * Each flag below is a String, not a boolean, so callers must compare it with text.
     */
    @Data
    public static class DataInfoBean implements Serializable {
        /**
         * hasPsd : 是否有密码（0，否；1，是）
         * showInviteCode : 是否显示邀请码（0，否；1，是）
         * registered : 是否已注册（0，否；1，是）
         */

        private String hasPsd;
        private String showInviteCode;
        private String registered;
    }
}
