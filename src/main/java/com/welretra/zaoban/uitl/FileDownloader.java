/*
 * Starts a DirectDownloadTask for a URL and maps its listener events onto a smaller callback.
 * Progress passes straight through. Success reports the target file's absolute path. Cancel and
 * error both become onFailure, and pause is dropped. Callers share one static instance.
 */
package com.welretra.zaoban.uitl;

import com.welretra.zaoban.download.DirectDownloadTask;
import com.welretra.zaoban.download.DownloadListener;

import java.io.File;

/**
 * 把 url 下载到目录 dir 下，文件名取 url 最后一段；回调在主线程。
 */
public class FileDownloader {

    private static final FileDownloader instance = new FileDownloader();

    public static FileDownloader getInstance() {
        return instance;
    }

    public void download(String url, String dir, final FileDownloadCallback callback) {
        // The name is everything after the last slash, query included: a URL ending in /b.apk?x=1
        // gives b.apk?x=1. A URL with no slash uses the whole URL. Two downloads whose URLs share
        // a last segment into the same dir target the same file.
        final File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        new DirectDownloadTask(new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(file.getAbsolutePath());
            }

            @Override
            public void onPause() {
            }

            // Cancel and error are not told apart; the caller only sees onFailure.
            @Override
            public void onCancel() {
                callback.onFailure();
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        }, file.getAbsolutePath()).execute(url);
    }

    public interface FileDownloadCallback {

        void onProgress(int progress);

        void onSuccess(String path);

        void onFailure();
    }
}
