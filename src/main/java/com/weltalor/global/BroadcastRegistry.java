/*
 * Shared entry point that hands tick registration to the application object; register needs a
 * context whose application context is an AppContext, or the cast throws.
 */
package com.weltalor.global;

import android.content.Context;

/**
 * 主页启动时注册的广播：系统每分钟的时间广播只注册一次（见 AppContext.registerTickReceiver）。
 */
public class BroadcastRegistry {

    private static BroadcastRegistry instance;

    public static synchronized BroadcastRegistry getInstance() {
        if (instance == null) {
            instance = new BroadcastRegistry();
        }
        return instance;
    }

    public void register(Context context) {
        ((AppContext) context.getApplicationContext()).registerTickReceiver();
    }
}
