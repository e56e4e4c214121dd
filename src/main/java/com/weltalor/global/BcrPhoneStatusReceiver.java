/*
 * Logs each phone broadcast and relays it to the app as PHONE_STATE_CHANGED. For any action other
 * than an outgoing call, it registers a listener for call-state changes with the TelephonyManager.
 */
package com.weltalor.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class BcrPhoneStatusReceiver extends BroadcastReceiver {

    /**
     * A single listener is built per receiver instance and registered again on each incoming-call
     * broadcast.
     */
    PhoneStateListener phoneStateListener = new PhoneStateHandler(this);
    private AppContext appContext;
    private String tag = "BcrPhoneStatusReceiver";

    protected void log(Object message) {
        Log.i("CampusClient", tag + "   " + message);
        // Each message is written twice: once under the shared app tag and once under this class's
        // own tag.
        Log.i(tag, tag + "    " + message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log("action" + intent.getAction());
        appContext = (AppContext) context.getApplicationContext();
        // The relay is sent before the action is checked, so both outgoing and incoming events
        // reach the app.
        appContext.sendExtraBroadcast(AppConstants.PHONE_STATE_CHANGED, null);
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            log("拨出");
        } else {
            log("来电");
            TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tmgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

}
