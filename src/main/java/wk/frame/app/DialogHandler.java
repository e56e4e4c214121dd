/*
 * Dismisses its LoadingDialog when message code 99 arrives; ShowDialogTask posts that code with a
 * delay as the auto-close signal.
 */
package wk.frame.app;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {
    final LoadingDialog owner;

    DialogHandler(LoadingDialog loadingDialog) {
        this.owner = loadingDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 99)
            this.owner.dismiss();
    }
}
