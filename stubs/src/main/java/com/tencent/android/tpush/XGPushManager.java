/*
 * Stand-in for the Tencent XG push SDK's manager (com.tencent.android.tpush.XGPushManager), which
 * no registry serves. Registering records nothing; no push ever arrives.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Push registration.
 */
public class XGPushManager {

    private XGPushManager() {
    }

    /** Accepts the registration; no push channel is opened. */
    public static void registerPush(Context context) {
    }
}
