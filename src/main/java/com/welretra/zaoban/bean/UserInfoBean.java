/*
 * Holds a user-info reply made of a return code, a message and a nested profile and account
 * record, with Lombok generating accessors, equals, hashCode and toString.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Description 查询用户信息bean
 */
@Data
public class UserInfoBean  implements Serializable {

    private String returnCode;
    private String message;
    /**
     * The nested type is Serializable too, so the whole bean serializes as one.
     */
    private DataInfoBean dataInfo;

    @Data
    public static class DataInfoBean implements Serializable {

        /**
         * Counts and amounts are stored as Strings, so callers must parse them before doing
         * arithmetic.
         */
        private String followCount;
        private String introduce;
        private String sex;
        private String fansCount;
        private String myGainLikeCount;
        private String newestScore;
        private String gold;
        private String realIncome;
        private String partnerNumber;
        private String balance;
        private String zone;
        private String headimgurl;
        private String nickname;
        private String createValue;
        private String id;
        private String age;
    }
}
