/*
 * Holds a payment response in three nested levels: PayDataBean carries the return code and message
 * and wraps DataInfoBean, which holds the order and transaction details.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class PayResponseBean implements Serializable {

    private PayDataBean payData;

    @NoArgsConstructor
    @Data
    public static class PayDataBean implements Serializable {

        private String returnCode;
        private String message;
        private DataInfoBean dataInfo;

        @NoArgsConstructor
        @Data
        public static class DataInfoBean implements Serializable {

            private String appId;
            private String payPlatform;
            private String orderNo;
            private String payType;
            /**
             * Typed as Object, so it accepts any value, unlike the String transactionNo below.
             */
            private Object transactionId;
            private String transactionNo;
            private String tradeStatus;
            private String payInfo;
        }
    }
}
