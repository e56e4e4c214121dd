package wk.frame.view.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DismissDialogHandler extends Handler {
    final DownloadDialog owner;

    DismissDialogHandler(DownloadDialog activity, Looper looper) {
        super(looper);
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.dismiss();
    }
}
