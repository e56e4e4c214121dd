/*
 * Runs on the Timer's own thread and only posts a message with code 123 to the button's handler.
 * The handler then does the view work on its own thread.
 */
package chat.expression.widget;

import android.os.Message;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
    final WgRecordButton recordButton;

    RecordTimerTask(WgRecordButton recordButton) {
        this.recordButton = recordButton;
    }

    @Override
    public void run() {
        Message msg = new Message();

        msg.what = 123;
        recordButton.recordHandler.sendMessage(msg);

    }
}
