/*
 * Reacts to the system's download-complete broadcast by looking up the finished download and
 * checking whether it has a local file. If it does, it posts a notification that opens that file
 * as an Android package for installation; otherwise it shows a failure toast. onReceive stores the
 * receiving context in a field that showInstallNotification reads, so the notification step only
 * works once onReceive has run. The notification's sound and vibration follow the push and alarm
 * settings held by AppContext.
 */
package com.weltalor.global;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.weltalor.R;

public class BcrDownload extends BroadcastReceiver {

    /**
     * Looked up again from the context on every completion broadcast, so it is never stale between
     * broadcasts.
     */
    private DownloadManager downloadManager;
    private String tag = "BcrDownload";
    /**
     * Replaced at the start of each onReceive; it is null until the first broadcast arrives.
     */
    private Context context;

    private void showInstallNotification(String path) {
        // 系统通知管理器
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击时启动我们的安装程序
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so a second tap on the same
        // notification does not relaunch the installer.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_ONE_SHOT);

        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setContentIntent(contentIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_small))
                .setSmallIcon(R.drawable.logo_tiny)
                .setTicker("文件下载成功，请点击安装")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle("下载成功")
                .setLights(0x4000FF00, 1000, 10000)
                .setContentText("请点击安装");
        AppContext appContext = (AppContext) context.getApplicationContext();
        if (appContext.isPushEnabled()) {
            // The custom sound is attached only when push is enabled; otherwise the builder sets
            // no sound.
            mBuilder.setSound(Uri.parse("android.resource://com.weltalor/2131034114"));
        }
        @SuppressWarnings("deprecation")
        Notification notify = mBuilder.getNotification();
        // Vibration is turned off when the alarm setting is off, and otherwise uses the shared
        // long pattern from AppContext.
        if (!appContext.isAlarmEnabled()) {
            notify.vibrate = null;

        } else {
            notify.vibrate = AppContext.vibrateLongPattern;
        }
        // The fixed id 101 means each later completed download replaces the earlier notification
        // instead of adding another.
        notificationManager.notify(101, notify);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // If the extra is missing, the id defaults to 0 and the query filters on id 0.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = downloadManager.query(query);
            // The outer loop walks the result rows, and the inner loop resets i for each row so
            // that every column is scanned to find "local_uri".
            for (int i = 0, columnCount = c.getColumnCount(); c.moveToNext(); ) {
                for (i = 0; i < columnCount; i++) {
                    String cName = c.getColumnName(i);
                    String cString = c.getString(i);
                    if (cName.equals("local_uri")) {
                        // An empty or null local_uri means there is no file on disk, so only the
                        // failure toast is shown.
                        if (TextUtils.isEmpty(cString)) {
                            ToastUtil.showToast(context, "下载失败，请重试");
                        } else {
                            showInstallNotification(cString);
                            ToastUtil.showToast(context, "下载完成，请点击安装");
                        }
                    }
                }
            }
            // Closed once every row has been read, which releases the cursor on both the success
            // and the failure paths.
            c.close();
        }
    }

}
