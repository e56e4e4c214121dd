/*
 * Turns the close-system-dialogs broadcast into home-key callbacks for a single listener.
 * setOnHomePressedListener stores the listener and creates the receiver; startWatch registers that
 * receiver with the context and stopWatch unregisters it. The listener therefore has to be set
 * before startWatch, or nothing is registered. HomeReceiver reads the reason extra and ignores any
 * value other than the two known ones.
 */
package com.weltalor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键：系统关闭对话框的广播里 reason 为 "homekey" 是按下，"recentapps" 是长按。
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private HomeReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        // A new receiver is made on every call, so set the listener before startWatch, not between
        // startWatch and stopWatch.
        this.receiver = new HomeReceiver();
    }

    public void startWatch() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // 没有注册过
            }
        }
    }

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The listener is read when the broadcast arrives, so a null listener simply drops it.
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || listener == null) {
                return;
            }
            String reason = intent.getStringExtra(REASON);
            if (REASON_HOME_KEY.equals(reason)) {
                listener.onHomePressed();
            } else if (REASON_RECENT_APPS.equals(reason)) {
                listener.onHomeLongPressed();
            }
        }
    }
}
