/*
 * Handles timer messages with code 123 on the thread whose looper it was built on, so that the
 * record button's views are updated there. Other codes are ignored.
 */
package chat.expression.widget;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import wk.expression.R;

class RecordHandler extends Handler {
    final WgRecordButton recordButton;

    RecordHandler(WgRecordButton recordButton) {
        this.recordButton = recordButton;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                // 计时任务发来的消息
                if (!TextUtils.isEmpty(recordButton.recordingText)) {
                    recordButton.setText(recordButton.recordingText);
                    recordButton.setBackgroundResource(R.drawable.chat_say);
                }
                recordButton.onRecordTick();
                break;
            default:
                break;
        }
    }
}
