package wk.frame.view.dialog;

import android.content.DialogInterface;

class CancelOnDismissListener implements DialogInterface.OnDismissListener {
    final DownloadDialog2 owner;

    CancelOnDismissListener(DownloadDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!owner.downloadFinished) {
            owner.downloader.cancel();
        }
    }
}
