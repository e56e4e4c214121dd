/*
 * Turns telephony call state changes into log lines through the PhoneStateReceiver that created
 * it: ringing with the incoming number, answered, and hung up. The superclass callback runs first,
 * and any state other than these three is ignored.
 */
package wk.frame.app;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * @filePath wk.frame.app.CallStateListener
 */
class CallStateListener extends PhoneStateListener {
    final PhoneStateReceiver receiver;

    CallStateListener(PhoneStateReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                receiver.logMessage("响铃:来电号码" + incomingNumber);
                // 输出来电号码
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                receiver.logMessage("对方 接听");
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                receiver.logMessage("挂断");
                break;
        }
    }
    

}
