package wk.frame.view.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DismissDialogHandler2 extends Handler {
    final DownloadDialog2 owner;
    DismissDialogHandler2(DownloadDialog2 owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        owner.progressDialog.dismiss();
    }
}
