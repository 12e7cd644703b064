/*
 * Callback contract through which a download reports its progress percentage and outcome.
 */
package com.welretra.zaoban.download;

public interface DownloadListener {

    void onProgress(int progress);

    void onSuccess();

    void onPause();

    void onCancel();

    void onError();
}
