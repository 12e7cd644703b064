/*
 * Converts between image files, Bitmaps and Base64 text. imageToBase64 encodes the raw file bytes,
 * so the file's own format is kept. compressImage goes through a decoded Bitmap and always
 * re-encodes it as PNG. Every Base64 output uses NO_WRAP.
 */
package com.welretra.zaoban.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片与 base64 之间的转换（不带 "data:image/png;base64," 前缀）。
 */
public class BitmapUtils {

    /**
     * 图片文件的 base64，读取失败时为 null。
     */
    public static String imageToBase64(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is copied in 8 KB chunks into memory, so the whole file is held in one byte
            // array before encoding.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP gives one unbroken line; Base64.DEFAULT would insert a newline every 76
            // characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the file on both the success and the failure path; a
            // failed close is ignored because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap base64ToBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a readable image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 大于 width x height 的图片缩到这个尺寸，再以 PNG 编码返回 base64；无法解码时原样返回。
     */
    public static String compressImage(String base64, int height, int width) {
        Bitmap bitmap = base64ToBitmap(base64);
        if (bitmap == null) {
            return base64;
        }
        // Scaling stretches to exactly width x height instead of keeping the aspect ratio: a
        // 2000x1000 image with limits 800x800 becomes 800x800. If either limit is zero or
        // negative, no scaling is done. Note that height comes before width in the parameters.
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
