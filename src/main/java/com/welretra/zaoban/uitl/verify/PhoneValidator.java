/*
 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. For example,
 * 13800000000 matches. Null input throws.
 */
package com.welretra.zaoban.uitl.verify;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    public static boolean isValidPhone(String phoneNum) {
        Pattern pattern = Pattern.compile("^[1](([3-9])[0-9])[0-9]{8}$");
        Matcher matcher = pattern.matcher(phoneNum);
        boolean isMatched = matcher.matches();
        return isMatched;
    }


}
