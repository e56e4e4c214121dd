/*
 * Progress tick for AudioRecorder: each message adds 500 ms, reports the total and reposts itself
 * only while recording, so three ticks report 500, 1000 and 1500.
 */
package wk.frame.helper;

import android.os.Handler;
import android.os.Message;

class RecordTimerHandler extends Handler {
    final AudioRecorder owner;

    RecordTimerHandler(AudioRecorder audioRecorder){
        owner = audioRecorder;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.elapsedMillis += 500;
        if (owner.listener != null) {
            owner.listener.onProgress(owner.elapsedMillis);
        }

        if (owner.recording) {
            owner.timerHandler.sendEmptyMessageDelayed(0, 500);
        }
    }
}
