/*
 * Returns the MD5 hash of a string as 32 uppercase hex characters.
 */
package com.welretra.zaoban.uitl.verify;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encoder {

    public static String md5Hex(String str) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input may hash differently
            // across devices.
            md5.update(str.getBytes());
            byte[] bytes = md5.digest();
            StringBuffer buf = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                int bt = bytes[i];
                // Java bytes are signed, so adding 256 maps, for example, -1 to 255. Values below
                // 16 get a leading zero so each byte gives exactly two digits.
                if (bt < 0) {
                    bt += 256;
                }
                if (bt < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(bt));
            }
            result = buf.toString();
            result = result.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }

        return result;
    }
}
