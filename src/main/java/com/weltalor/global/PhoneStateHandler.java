/*
 * Logs call state changes through the owning BcrPhoneStatusReceiver: ringing with the incoming
 * number, off-hook, and idle.
 */
package com.weltalor.global;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 电话状态变化时记日志：响铃、接听、挂断。
 */
class PhoneStateHandler extends PhoneStateListener {

    private final BcrPhoneStatusReceiver receiver;

    PhoneStateHandler(BcrPhoneStatusReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Only the three listed states are logged; any other value passes silently, and idle is
        // logged as a hang-up whatever state came before it.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                receiver.log("响铃:来电号码" + incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                receiver.log("接听");
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                receiver.log("挂断");
                break;
        }
    }
}
