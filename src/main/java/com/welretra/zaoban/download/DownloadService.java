/*
 * Bound service that downloads an APK into the zaoban directory on external storage and then
 * offers it for install. A client calls startDownload on the binder, which picks the file name
 * from the type and starts a DirectDownloadTask with the listener below. It also moves the service
 * to the foreground and records the status and file name in shared preferences. The listener
 * updates one notification, id 1, with progress. On success it installs the file after an optional
 * MD5 check, and unbinding cancels a running task.
 */
package com.welretra.zaoban.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.welretra.zaoban.R;
import com.welretra.zaoban.uitl.SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class DownloadService extends Service {

    private DirectDownloadTask downloadTask;

    private String downloadUrl;

    private String versionName;
    /**
     * Relative name with a leading slash, chosen in startDownload; createContentIntent also reads
     * it, so it is empty until a download starts.
     */
    String apkFileName = "";
    private long apkType;
    /**
     * Expected digest in hex; when empty or null, installApk skips verification.
     */
    private String fileMd5;

    /**
     * Each callback that ends a download clears downloadTask, which lets startDownload accept a
     * new request.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(int progress) {
            // Uses the same id as the foreground notification, so each progress call replaces it
            // instead of adding another.
            getNotificationManager().notify(1, buildNotification("下载中...", progress, false));
        }

        @Override
        public void onSuccess() {
            downloadTask = null;
            // 下载成功时将前台服务通知关闭,并创建下载成功通知
            stopForeground(true);
            getNotificationManager().notify(1, buildNotification(getString(R.string.DownloadNotifier_download_finish),
                    100, true));
            SpUtils.putString(getApplicationContext(), "downloaded_status", "download_success");
            // Installs using the file name that startDownload saved, read back from preferences.
            installApk(SpUtils.getString(getApplicationContext(), "downloaded_path"));
        }

        @Override
        public void onPause() {
            downloadTask = null;
            Toast.makeText(DownloadService.this, "Paused", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            downloadTask = null;
            stopForeground(true);
            Toast.makeText(DownloadService.this, "取消下载升级", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError() {
            downloadTask = null;
            // 下载失败时将前台服务通知关闭,并创建下载失败通知
            stopForeground(true);
            // Progress -1 makes buildNotification leave out the percentage and the progress bar.
            getNotificationManager().notify(1, buildNotification("下载升级出错", -1, false));
            Toast.makeText(DownloadService.this, "下载升级出错,请重试~", Toast.LENGTH_SHORT).show();

        }
    };

    private DownloadBinder binder = new DownloadBinder();

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding stops any running download.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        return super.onUnbind(intent);
    }

    public class DownloadBinder extends Binder {

        /**
         * Ignored while a download is running. Type 0 names the file smrz_nfc.apk and any other
         * type names it zaoban.apk; the file goes into zaoban under external storage.
         */
        public void startDownload(String url, String versionName, long type, String md5) {
            if (downloadTask == null) {
                if (type == 0) {
                    apkFileName = "/smrz_nfc.apk";
                } else {
                    apkFileName = "/zaoban.apk";
                }
                downloadUrl = url;
                DownloadService.this.versionName = versionName;
                DownloadService.this.apkType = type;
                DownloadService.this.fileMd5 = md5;
                downloadTask = new DirectDownloadTask(downloadListener, Environment.getExternalStorageDirectory() + "/zaoban" + apkFileName);
                downloadTask.execute(downloadUrl);
                // startForeground uses id 1, the id that every later notify call reuses.
                startForeground(1, buildNotification(getString(R.string.DownloadNotifier_download_pre), 0, false));
                SpUtils.putString(getApplicationContext(), "downloaded_status", "download_loading");
                // Stores only the name, for example /zaoban.apk; installApk resolves it against
                // the zaoban directory.
                SpUtils.putString(getApplicationContext(), "downloaded_path", apkFileName);
            }
        }

    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * From Android O a low-importance channel is created and its builder used; older versions use
     * the compat builder. Example: progress 40 shows "40%" and a 40-of-100 bar, while -1 shows
     * only the title. Only progress of at least 100 with finishedNotifier set attaches the install
     * intent.
     */
    private Notification buildNotification(String title, int progress, boolean finishedNotifier) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_1";
            String channelName = "143";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(this, channelId);
            builder.setCategory(Notification.CATEGORY_MESSAGE);
            builder.setSmallIcon(R.mipmap.zaoban_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.zaoban_icon));
            builder.setContentTitle(title);
            if (progress >= 100 && finishedNotifier) {
                builder.setContentIntent(createContentIntent(this));
            }
            if (progress >= 0) {
                builder.setContentText(progress + "%");
                builder.setProgress(100, progress, false);
            }
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            return notification;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.zaoban_icon); //最小icon
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.zaoban_icon)); //大icon
            builder.setContentTitle(title); //下载显示
            builder.setAutoCancel(true);
            if (progress >= 100 && finishedNotifier) { //完毕通知
                builder.setContentIntent(createContentIntent(this));
            }
            if (progress >= 0) { //进度
                builder.setContentText(progress + "%");
                builder.setProgress(100, progress, false);
            }
            Notification notification = builder.build();
            return notification;
        }
    }

    private PendingIntent createContentIntent(Context context) {
        // Points at the same file installApk opens; File(parent, child) with a leading slash still
        // resolves inside zaoban.
        File allfile = new File(Environment.getExternalStorageDirectory(), "zaoban");
        if (!allfile.exists()) {
            allfile.mkdirs();
        }
        File file = new File(allfile, apkFileName);
        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context,
                    "com.welretra.zaoban.provider",
                    file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            return PendingIntent.getActivity(context, 0, intent, 0);
        } else {
            Uri apk = Uri.parse("file://" + file.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apk, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(context, 0, intent, 0);
        }
    }

    /**
     * Returns true only when the installer activity was started. A missing file, a digest mismatch
     * (which also deletes the file) or a failed launch all return false.
     */
    private boolean installApk(String apkName) {
        boolean ret = false;
        String externalSDCardPath = "";
        externalSDCardPath = Environment.getExternalStorageDirectory().toString();
        File fileDir = new File(externalSDCardPath, "zaoban");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir, apkName);
        if (!file.exists()) {
            ret = false;
        } else if (!TextUtils.isEmpty(fileMd5) && !matchesMd5(file, fileMd5)) {
            file.delete();
            ret = false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(DownloadService.this,
                            "com.welretra.zaoban.provider",
                            file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                DownloadService.this.startActivity(intent);
                ret = true;
            } catch (Exception e) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and compares the lowercase hex with the trimmed
     * expected value, ignoring case; any read or algorithm error counts as a mismatch.
     */
    private static boolean matchesMd5(File file, String expected) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff maps a negative byte into 0-255, so byte -1 prints as ff and
                // 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            return false;
        } finally {
            // Closing in finally releases the stream on the match path and the error path alike.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
