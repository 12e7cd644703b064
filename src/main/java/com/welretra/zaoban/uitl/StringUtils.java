/*
 * Treats null, empty, or any text containing "null" (for example "nullable") as empty.
 */
package com.welretra.zaoban.uitl;

public class StringUtils {
    public static boolean isEmptyOrNull(String msg) {
        return msg == null || msg.length() == 0 || msg.contains("null");
    }
}
