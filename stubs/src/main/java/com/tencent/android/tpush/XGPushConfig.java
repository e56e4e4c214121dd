/*
 * Stand-in for the Tencent XG push SDK's configuration (com.tencent.android.tpush.XGPushConfig),
 * which no registry serves. Push records nothing here.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Push configuration.
 */
public class XGPushConfig {

    private static boolean debug;

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }
}
