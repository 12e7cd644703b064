/*
 * Static helpers that read the package manager, resources and SpUtils preferences, write files to
 * external storage, and toggle window flags. saveToAlbum and copyResToFile both go through the
 * private copy method, which streams bytes into a target file and closes both streams.
 */
package com.welretra.zaoban.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.welretra.zaoban.uitl.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用级的小工具：资源字符串、版本号、登录状态、状态栏字体、相册、搜索历史等。
 */
public class AppUtil {

    /**
     * Shared by every caller of isClickAllowed, so one allowed click anywhere blocks the next
     * second of clicks everywhere.
     */
    private static long lastClickTime;

    public static String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 当前安装包的 versionName，读取失败时为 ""。
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机号登录或第三方登录过即为已登录。
     */
    public static boolean isLoggedIn(Context context) {
        return SpUtils.getBoolean(context, "isMobileLogin") || SpUtils.getBoolean(context, "isThirdLogin");
    }

    /**
     * dark 为 true 时状态栏用深色字体（浅色背景），false 时用浅色字体。6.0 以下不处理。
     */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, keeping any other
            // system UI flags the window already has.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 把图片或视频复制到 DCIM/zaoban/name，并通知媒体库扫描，相册里即可看到。
     */
    public static void saveToAlbum(Context context, File file, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zaoban");
        File target = new File(dir, name);
        try {
            dir.mkdirs();
            // A file of the same name already in the folder is overwritten, since FileOutputStream
            // truncates it.
            copy(new FileInputStream(file), target);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy returns before the broadcast, so the media scanner is only told about
            // files that were written.
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
    }

    /**
     * 把资源（如 mipmap 图片）写到外部存储根目录下的 name；文件已存在且 overwrite 为 false 时不写。
     */
    public static void copyResToFile(Context context, int resId, String name, boolean overwrite) {
        File target = new File(Environment.getExternalStorageDirectory(), name);
        if (target.exists() && !overwrite) {
            return;
        }
        try {
            copy(context.getResources().openRawResource(resId), target);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否为 JSON 对象字符串。
     */
    public static boolean isJson(String text) {
        try {
            // Only a JSON object passes; an array such as "[1]" or a bare value makes the
            // constructor throw and the result false.
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 防重复点击：距上次放行不足 1 秒时返回 false。
     */
    public static boolean isClickAllowed(Context context) {
        long now = System.currentTimeMillis();
        // Example: allowed at 0 ms, a call at 800 ms is refused and one at 1000 ms passes; refused
        // calls leave lastClickTime unchanged, so the second counts from the last allowed click.
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 把关键词放到搜索历史 "searchHis" 的最前面，已有的同名记录先移除。
     */
    public static void saveSearchKeyword(Context context, String keyword) {
        List<String> history = new ArrayList<>(SpUtils.<String>getList(context, "searchHis"));
        // remove drops the first equal entry, so history [b, a, c] with keyword a becomes [a, b,
        // c]; nothing trims the list, so it grows with each new keyword.
        history.remove(keyword);
        history.add(0, keyword);
        SpUtils.putList(context, "searchHis", history);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Any installed package counts, whatever its version; only NameNotFoundException means
            // not installed.
            ZbApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Closes the input even when opening or writing the output fails; the output is closed
            // only if it was opened.
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
