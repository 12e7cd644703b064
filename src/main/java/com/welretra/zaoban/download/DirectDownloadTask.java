/*
 * Streams one HTTP GET through a shared OkHttpClient into the target file on AsyncTask's
 * background thread, and onPostExecute maps the integer result to exactly one listener call.
 * Progress is published as a percentage and filtered on the main thread so the listener only sees
 * rising values.
 */
package com.welretra.zaoban.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把 execute(url) 的内容下载到构造时给的文件，进度和结果回调 DownloadListener（主线程）。
 * cancel() 后停止下载并删除未下完的文件。
 */
public class DirectDownloadTask extends AsyncTask<String, Integer, Integer> {

    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int CANCELED = 2;

    private static final OkHttpClient client = new OkHttpClient();

    private final DownloadListener listener;
    private final File file;
    /**
     * Volatile because cancel is called from another thread while doInBackground reads it between
     * chunks.
     */
    private volatile boolean canceled;
    private int lastProgress = -1;

    public DirectDownloadTask(DownloadListener listener, String filePath) {
        this.listener = listener;
        this.file = new File(filePath);
    }

    @Override
    protected Integer doInBackground(String... urls) {
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(urls[0]).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return FAILED;
            }
            // contentLength is -1 when the server sends no length, and then no progress is
            // published.
            long total = body.contentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked after each read, so the chunk just read is dropped and the partial
                    // file is deleted below.
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Long arithmetic keeps done * 100 from overflowing; example: 50,000 of
                        // 200,000 bytes publishes 25.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
            }
            if (canceled) {
                file.delete();
                return CANCELED;
            }
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILED;
        } finally {
            // Closing the response releases the connection on success, failure and cancel alike.
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Many 8 KB chunks map to the same percentage; only a value above the last one reaches the
        // listener.
        if (values[0] > lastProgress) {
            lastProgress = values[0];
            listener.onProgress(lastProgress);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == SUCCESS) {
            listener.onSuccess();
        } else if (result == CANCELED) {
            listener.onCancel();
        } else {
            listener.onError();
        }
    }

    public void cancel() {
        canceled = true;
    }
}
