package com.welretra.zaoban.uitl.u.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.welretra.zaoban.uitl.render2.StringPair;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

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

    /**
     * Waits on a thread of its own, not the caller's, until every download is done, then hands
     * records to handler as message 1. If a download throws or the wait is interrupted, handler
     * runs onFailed instead.
     */
    public static void whenAllDone(final List<Future<Integer>> futures, final Handler handler, final Object records,
                                   final Runnable onFailed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Future<Integer> future : futures) {
                        future.get();
                    }
                    handler.sendMessage(handler.obtainMessage(1, records));
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    handler.post(onFailed);
                }
            }
        }).start();
    }
}
