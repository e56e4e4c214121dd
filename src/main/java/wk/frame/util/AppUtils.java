/*
 * Static pass-throughs to PackageUtils for installing, launching and checking apps. Each method
 * returns exactly what PackageUtils returns.
 */
package wk.frame.util;

import android.content.Context;

/**
 * 同 PackageUtils 的安装、启动与检查
 */
public class AppUtils {

    public static boolean installApk(Context context, String apkPath) {
        return PackageUtils.installApk(context, apkPath);
    }

    public static boolean launchApp(Context context, String packageName) {
        return PackageUtils.launchApp(context, packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isAppInstalled(context, packageName);
    }
}
