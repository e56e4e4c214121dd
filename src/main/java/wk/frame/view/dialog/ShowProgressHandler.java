/*
 * Handler that calls show on its ProgressDialog for any message, on the looper given; setMessage
 * passes the main looper.
 */
package wk.frame.view.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ShowProgressHandler extends Handler {
    final ProgressDialog owner;

    ShowProgressHandler(ProgressDialog dialog, Looper looper) {
        super(looper);
        this.owner = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.show();
    }
}
