/*
 * Works with installed apps through PackageManager and intents. It checks whether a package is
 * installed, starts its launcher activity, opens the installer for an APK file and checks a
 * permission. The two start methods add FLAG_ACTIVITY_NEW_TASK, so any Context, not only an
 * Activity, can call them.
 */
package wk.frame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 已安装应用：检查、启动、安装，以及本应用是否有某权限
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Only existence matters here. Flags 0 asks for no extra package data, and
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动该应用的入口页面；没有入口时返回 false
     */
    public static boolean launchApp(Context context, String packageName) {
        // The result is null when the package is absent or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * 打开系统安装界面；文件不存在时返回 false
     */
    public static boolean installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Counts as granted when either the calling process or this app itself holds the
        // permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
