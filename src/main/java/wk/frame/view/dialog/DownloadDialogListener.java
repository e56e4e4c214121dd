/*
 * Relays download events to the owning MaterialDownloadDialog. Progress updates its progress
 * dialog in kilobytes. Completion marks the download finished, installs the file when its name
 * ends in apk, notifies the callback and closes the progress dialog. An error deletes the file and
 * notifies the callback before closing it. The extra object is passed unchanged to each callback.
 */
package wk.frame.view.dialog;

import wk.frame.module.download.DownloadListener;
import wk.frame.module.download.DownloadProgress;
import wk.frame.util.FileUtils;

class DownloadDialogListener implements DownloadListener {

    final MaterialDownloadDialog owner ;
    final Object extra;
    final String fileName;

    DownloadDialogListener(MaterialDownloadDialog owner, Object extra, String fileName) {
        this.owner = owner;
        this.extra = extra;
        this.fileName = fileName;
    }

    @Override
    public void onProgress(DownloadProgress downloadProgress) {
        owner.progressDialog.setProgressNumberFormat("%1d k/%2d k");
        owner.progressDialog.setProgress(owner.bytesToKb(downloadProgress.getDownloadedSize()));
        owner.progressDialog.setMaxProgress(owner.bytesToKb(downloadProgress.getTotalSize()));
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(DownloadProgress downloadProgress) {
        // Set before dismissing so that CancelOnDismissListener, which checks this flag, leaves
        // the download alone.
        owner.downloadFinished = true;
        if (owner.fileName.endsWith("apk")) {
            owner.installApk(owner.savePath + "/" + owner.fileName);
        }
        if (owner.callback != null) {
            owner.callback.onSuccess(downloadProgress, extra);
        }
        owner.dismissProgress();
    }

    @Override
    public void onError(DownloadProgress downloadProgress, int errorNo) {
        FileUtils.deleteFile(fileName);
        if (owner.callback != null) {
            owner.callback.onError(downloadProgress, extra);
        }
        owner.dismissProgress();
    }
}
