/*
 * Checks network connectivity and switches the keep-screen-on window flag for an activity.
 */
package com.weltalor.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

/**
 * 系统相关的小工具。
 */
public class SysUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return info != null && info.isConnected();
    }

    /** 页面显示期间保持屏幕常亮；context 不是 Activity 时不做事 */
    public static void keepScreenOn(Context context, boolean on) {
        if (!(context instanceof Activity)) {
            return;
        }
        // The flag belongs to this activity's window, so it stays in effect while that window is
        // shown until cleared by a call with on set to false.
        if (on) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
