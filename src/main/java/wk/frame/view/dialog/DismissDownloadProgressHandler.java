/*
 * Handler bound to the given looper that dismisses the owner's progress dialog on any message, so
 * the dismissal runs on that looper's thread.
 */
package wk.frame.view.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DismissDownloadProgressHandler extends Handler {
    final MaterialDownloadDialog owner;
    DismissDownloadProgressHandler(MaterialDownloadDialog owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        owner.progressDialog.dismiss();
    }
}
