/*
 * Cancels the owning dialog's download when the dialog is dismissed before the download has been
 * marked finished.
 */
package wk.frame.view.dialog;

import android.content.DialogInterface;

class CancelOnDismissListener implements DialogInterface.OnDismissListener {
    final MaterialDownloadDialog owner;

    CancelOnDismissListener(MaterialDownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!owner.downloadFinished) {
            owner.downloader.cancel();
        }
    }
}
