/*
 * Stand-in for the Tencent Bugly crash report SDK (com.tencent.bugly.crashreport.CrashReport),
 * which no registry serves. Crash reports record nothing here.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Crash report entry point; records nothing.
 */
public class CrashReport {

    private static String userId;

    private CrashReport() {
    }

    /** Accepts the app id; no crash handler is installed. */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    /** Keeps the user id that reports would carry. */
    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
