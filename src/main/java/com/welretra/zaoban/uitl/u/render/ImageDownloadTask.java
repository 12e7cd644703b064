package com.welretra.zaoban.uitl.u.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welretra.zaoban.uitl.render2.StringPair;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Downloads the image at target's first string and saves it as PNG to the path in its second.
 */
public class ImageDownloadTask implements Callable<Integer> {

    private StringPair target;
    private int taskIndex;

    public ImageDownloadTask(int taskIndex,StringPair target) {
        this.target = target;
        this.taskIndex = taskIndex;
    }

    @Override
    public Integer call() throws Exception {
        try {
            URL url = new URL(target.getFirst());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Six-second connect and read timeouts.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap == null) {
                throw new IOException("Image could not be decoded");
            }
            // 保存得到的图片
            FileOutputStream fos = new FileOutputStream(target.getSecond());
            // PNG is lossless, so the quality value 100 has no effect. A null bitmap from an
            // undecodable response throws before the file is opened and is caught below.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // taskIndex is returned whether or not the download succeeded, so the result does not
        // signal failure.
        return taskIndex;
    }
}
