/*
 * Persists one list of objects as a JSON array under the key "record" in the "zb_sp" preferences
 * file, the same file SpUtils uses. Gson reads it back element by element into a given class.
 */
package com.welretra.zaoban.uitl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:用于在Sp中存储数据，同时提供获取、存储集合数据的方法
 */
public class RecordStore {

    private static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesUtil.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String deflawt) {
        SharedPreferences sharedPreferencesUtil = context.getSharedPreferences("zb_sp", Context.MODE_PRIVATE);
        return sharedPreferencesUtil.getString(key, deflawt);
    }

    public static <T> List<T> loadRecords(Context context, Class<T> tClass) {
        List<T> tList = new ArrayList<>();
        String tString = getString(context,"record", null);
        // When nothing is stored this returns null rather than an empty list, so callers must
        // check for null.
        if (TextUtils.isEmpty(tString)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(tString).getAsJsonArray();
            for (JsonElement element : array) {
                tList.add(gson.fromJson(element, tClass));
            }
        } catch (Exception e) {
            // Any parse failure, such as stored text that is not a JSON array, also yields null
            // and drops the elements read so far.
            return null;
        }

        return tList;
    }

    public static <T> void saveRecords(Context context, List<T> tList) {
        // A null or empty list writes nothing, so records saved earlier stay in place.
        if (null == tList || tList.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        String tString = gson.toJson(tList);
        putString(context, "record", tString);
    }
}
