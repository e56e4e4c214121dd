/*
 * Stand-in for the TuSDK camera filter SDK's entry point (org.lasque.tusdk.core.TuSdk), which no
 * registry serves. No filter is applied anywhere: picked images are handed back unchanged.
 */
package org.lasque.tusdk.core;

import android.content.Context;

/**
 * Filter SDK entry point.
 */
public class TuSdk {

    private static Context appContext;
    private static String appKey;

    private TuSdk() {
    }

    /** Keeps the context and key; there are no filter resources to load. */
    public static void init(Context context, String key) {
        appContext = context;
        appKey = key;
    }

    public static Context appContext() {
        return appContext;
    }

    public static String appKey() {
        return appKey;
    }
}
