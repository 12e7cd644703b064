/*
 * Holds one static, mutable map from string keys to Typeface objects, shared app-wide.
 */
package com.welretra.zaoban.common;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    public static Map<String, Typeface> typefaces = new HashMap<>();
}
