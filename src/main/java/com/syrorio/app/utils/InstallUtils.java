/*
 * Downloads a file through xUtils, keeps one progress notification up to date, and reports each
 * stage to the caller's DownloadCallBack. installAPK is separate and static: it opens a saved file
 * with the package installer through a FileProvider content URI. The notification is removed on
 * success, error or cancel, and the builder created on the first update is reused for later ones.
 */
package com.syrorio.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载并安装新版本
 * downloadAPK saves the file as apkName in the app's external files folder (the cache folder
 * when there is none) and shows the progress in a notification.
 */
public class InstallUtils {

    /**
     * One fixed id, so every progress update replaces the same notification and cancel removes it.
     */
    private static final int NOTIFY_ID = 1001;
    private static final String CHANNEL_ID = "download";

    private Context context;
    private String url;
    private String apkName;
    private NotificationManager notificationManager;
    private DownloadCallBack downloadCallBack;
    /**
     * Built lazily by showNotification and reused for every later update of this instance.
     */
    private Notification.Builder builder;

    public InstallUtils(Context context, String url, String apkName, NotificationManager notificationManager,
                        DownloadCallBack downloadCallBack) {
        this.context = context;
        this.url = url;
        this.apkName = apkName;
        this.notificationManager = notificationManager;
        this.downloadCallBack = downloadCallBack;
    }

    public void downloadAPK() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(new File(dir, apkName).getAbsolutePath());
        // Turns off xUtils renaming, so the file keeps the name apkName.
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                showNotification(0);
                downloadCallBack.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A length of zero or less means the size is unknown, and the guard avoids
                // dividing by it. The product is taken in long before the cast: for example,
                // 1,250,000 of 5,000,000 bytes gives 125,000,000 / 5,000,000 = 25 percent. The
                // caller still gets every update.
                if (total > 0) {
                    showNotification((int) (100 * current / total));
                }
                downloadCallBack.onLoading(total, current);
            }

            @Override
            public void onSuccess(File result) {
                notificationManager.cancel(NOTIFY_ID);
                downloadCallBack.onComplete(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                notificationManager.cancel(NOTIFY_ID);
                downloadCallBack.onFail(new Exception(ex));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled download only clears the notification; the caller's callback hears
                // nothing.
                notificationManager.cancel(NOTIFY_ID);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showNotification(int progress) {
        if (builder == null) {
            // From Android 8.0 a notification needs a channel; it is created once here, with low
            // importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setOngoing(true);
        }
        builder.setContentText("正在下载 " + progress + "%").setProgress(100, progress, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 通过 FileProvider 安装
     */
    public static void installAPK(Context context, String path, String authority, InstallCallBack callBack) {
        try {
            // getUriForFile throws when the path is outside the folders configured for that
            // authority; that and a missing installer both end in onFail.
            Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI; NEW_TASK is required when
            // context is not an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Success here means the installer screen was started, not that installation finished.
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }
}
