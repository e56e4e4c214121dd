/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
 * serves. Analytics record nothing here.
 */
package com.umeng.analytics;

/**
 * Analytics entry point; records nothing.
 */
public class MobclickAgent {

    private static boolean debugMode;

    private MobclickAgent() {
    }

    /** Keeps the debug flag; there is no report for it to affect. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** Page shown; nothing is recorded. */
    public static void onResume(android.content.Context context) {
    }

    /** Page hidden; nothing is recorded. */
    public static void onPause(android.content.Context context) {
    }

    /** There is no online config to fetch. */
    public static void updateOnlineConfig(android.content.Context context) {
    }

    /** Called before the process ends; there is no pending report to flush. */
    public static void onKillProcess(android.content.Context context) {
    }
}
