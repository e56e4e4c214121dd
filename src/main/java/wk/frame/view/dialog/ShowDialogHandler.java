/*
 * Handler that calls show on its DownloadDialog for any message, on the looper given;
 * resetProgress passes the main looper.
 */
package wk.frame.view.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ShowDialogHandler extends Handler {
    final DownloadDialog owner;

    ShowDialogHandler(DownloadDialog dialog, Looper looper) {
        super(looper);
        this.owner = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.show();
    }
}
