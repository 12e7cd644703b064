/*
 * Saving goes through a file instead of handing the Bitmap to the album directly. The PNG is named
 * by the current time in milliseconds. If writing the file fails, the stack trace is printed and
 * the album step is skipped.
 */
package com.welretra.zaoban.uitl;

import android.app.Activity;
import android.graphics.Bitmap;

import com.welretra.zaoban.common.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存。
 */
public class ImageUtils {

    /**
     * 先把图片写成外部缓存 zbimg 下的 PNG，再存入相册。
     */
    public static void saveToAlbum(Bitmap bitmap, Activity activity) {
        File dir = new File(activity.getExternalCacheDir(), "zbimg");
        dir.mkdirs();
        // Milliseconds make names distinct for saves made at different moments.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        AppUtil.saveToAlbum(activity, file, file.getName());
    }
}
