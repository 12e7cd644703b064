/*
 * Wraps the private "zb_sp" preferences file with typed getters and setters, plus Gson-based
 * storage of lists as JSON strings. Every write goes through commit, so it finishes synchronously
 * before the method returns. All methods share one key space with RecordStore.
 */
package com.welretra.zaoban.uitl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
 *sp封装的工具类
 */
public class SpUtils {

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesUtil.edit();
        editor.putString(key, value);
        // commit blocks the calling thread until the write finishes, and its boolean result is
        // dropped.
        editor.commit();
    }

    static {
        Long.valueOf(-1L);
    }

    /**
     * Returns -1 for a missing key, the same value put writes for null.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        return sharedPreferencesUtil.getInt(key, -1);
    }

    /**
     * 利用 Gson 将 List 存储为 json 串
     */
    public static <T> void putList(Context context, String key, List<T> temps) {
        // A null or empty list is ignored, leaving any earlier JSON under the key unchanged.
        if (null == temps || temps.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesUtil.edit();
        editor.putString(key, gson.toJson(temps));
        editor.commit();
    }

    /**
     * 利用 Gson 获取 List （json串）
     */
    public static <T> List<T> getList(Context context, String key) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesUtil.edit();
        List<T> temps = new ArrayList<T>();
        String head_json = null;
        head_json = sharedPreferencesUtil.getString(key, null);
        // A missing key gives a new empty list, unlike RecordStore.loadRecords, which returns
        // null.
        if (head_json == null) {
            return temps;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<List<T>>() {
        }.getType();
        // Stored text that is not valid JSON makes Gson throw here, and nothing in this method
        // catches it.
        temps = gson.fromJson(head_json, listType);
        return temps;
    }


    // 获得Sp中String类型的数据，默认值为null
    public static String getString(Context context, String key) {
        // A missing key gives null, which ShareHelper passes on as the token.
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        return sharedPreferencesUtil.getString(key, null);
    }

    /**
     * 移除key
     */
    public static boolean remove(Context context, String key) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesUtil.edit();
        // Returns the result of commit, which is true when the removal was written.
        return editor.remove(key).commit();
    }


    /**
     * 利用 SharedPreference 存储 boolean 型变量
     */
    public static void putBoolean(Context context, String key, Boolean
            value) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesUtil.edit();
        // value is a Boolean object, so passing null unboxes it and throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    //将int类型保持
    public static void put(Context context, String key, Integer value) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesUtil.edit();
        // Null is stored as -1, so getInt cannot tell it from a missing key.
        editor.putInt(key, value == null ? -1 : value);
        editor.commit();
    }


    /**
     * Returns a boxed Boolean, but it is never null because the default is false.
     */
    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        // A missing key reads as false, so an absent key and a stored false look the same.
        return sharedPreferencesUtil.getBoolean(key, false);
    }

    public static int getIntWithDefault(Context context, String key, int i) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        // Unlike getInt, the caller picks the default for a missing key; for example,
        // getIntWithDefault(ctx, "n", 0) returns 0 when "n" was never written.
        return sharedPreferencesUtil.getInt(key, i);
    }
}
