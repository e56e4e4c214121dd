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
}
