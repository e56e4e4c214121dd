/*
 * Download listener that mirrors progress into a DownloadDialog. Once the bar reaches 100 it
 * clears the bar, opens the installer for names ending in "apk" and dismisses the dialog. The
 * other callbacks are empty, so completion is handled only here.
 */
package wk.frame.view.dialog;

import wk.frame.module.download.DownloadListener;
import wk.frame.module.download.DownloadProgress;
import wk.frame.module.download.SizeFormatter;

class DownloadCallback implements DownloadListener {
    final DownloadDialog owner;

    DownloadCallback(DownloadDialog downloadDialog) {
        this.owner = downloadDialog;
    }

    @Override
    public void onProgress(DownloadProgress progress) {
        this.owner.progressBar.setProgress(progress.getProgress());
        // The text reads as the downloaded size, a "/", then the total size, each passed through
        // SizeFormatter.
        this.owner.indexText.setText(SizeFormatter.formatSize(progress.getDownloadedSize()) + "/"
                + SizeFormatter.formatSize(progress.getTotalSize()));
        // if finished, then install
        if (owner.progressBar.getProgress() == 100) {
            // The check reads the value back from the bar rather than from the progress object;
            // resetting to 0 and "" means a reused dialog starts blank.
            owner.progressBar.setProgress(0);
            owner.indexText.setText("");
            // Any name ending in those three letters counts; the path joins savePath and fileName
            // exactly as startDownload stored them.
            if (owner.fileName.endsWith("apk")) {
                owner.installApk(owner.savePath + "/" + owner.fileName);
            }
            owner.dismissWhenFinished();
        }
    }

    @Override
    public void onFinish(DownloadProgress progress) {
    }

    @Override
    public void onError(DownloadProgress progress, int errCode) {
    }

    @Override
    public void onStart() {
    }
}
