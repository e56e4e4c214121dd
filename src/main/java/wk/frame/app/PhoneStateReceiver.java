/*
 * Reacts to call-related broadcasts by logging the action and sending the app-wide BCR_STOP_MUSIC
 * broadcast through WkApplication. An outgoing-call action is only logged; any other action
 * registers this receiver's CallStateListener with TelephonyManager, which then logs later call
 * state changes.
 */
package wk.frame.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * @filePath wk.frame.app.PhoneStateReceiver
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private String logTag = "BcrPhoneStatusReceiver";
    private WkApplication app;

    /**
     * Created once per receiver object and given this receiver, so its log lines share logTag.
     */
    PhoneStateListener phoneListener = new CallStateListener(this);

    protected void logMessage(Object object) {
        Log.i(logTag, logTag + "    " + object);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logMessage("action" + intent.getAction());
        app = (WkApplication) context.getApplicationContext();
        app.sendAppBroadcast(AppConstants.BCR_STOP_MUSIC, null);
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            logMessage("拨出");

        } else {
            // 如果是来电
            logMessage("来电");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

}
