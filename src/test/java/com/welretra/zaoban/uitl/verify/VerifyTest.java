package com.welretra.zaoban.uitl.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks that login, register, password reset, binding and address editing rest on. */
public class VerifyTest {

    @Test
    public void md5IsUppercaseHexWithEachBytePadded() {
        // "123456" hashes to ...f2 0f 88 3e: the 0x0f byte must print as "0F", not "F"
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", Md5Encoder.md5Hex("123456"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Md5Encoder.md5Hex(""));
    }

    @Test
    public void phoneNeedsElevenDigitsStartingOneThreeToNine() {
        assertTrue(PhoneValidator.isValidPhone("13800138000"));
        assertTrue(PhoneValidator.isValidPhone("19912345678"));
        assertFalse(PhoneValidator.isValidPhone("12800138000"));
        assertFalse(PhoneValidator.isValidPhone("1380013800"));
        assertFalse(PhoneValidator.isValidPhone("138001380001"));
        assertFalse(PhoneValidator.isValidPhone("23800138000"));
        assertFalse(PhoneValidator.isValidPhone("1380013800a"));
        assertFalse(PhoneValidator.isValidPhone(""));
    }
}
