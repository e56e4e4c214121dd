/*
 * Dialog that runs one download through the shared DownloadManager and shows its progress.
 * startDownload records the target path, wires a DownloadCallback, starts the transfer and then
 * shows the dialog through a handler. The callback writes into the package-visible bar, text and
 * path fields, and at 100 calls installApk and dismissWhenFinished. Showing and dismissing are
 * posted to the main looper, so they run on the main thread whichever thread asks.
 */
package wk.frame.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import wk.frame.R;
import wk.frame.module.download.DownloadManager;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    private String tag = "DlgDownLoad";

    private Activity activity;
    /**
     * Package-visible, like progressBar, so DownloadCallback can update it directly.
     */
    TextView indexText;
    ProgressBar progressBar;
    private Button cancelButton;
    /**
     * Set by startDownload, together with fileName, and read by DownloadCallback to build the file
     * path handed to installApk.
     */
    String savePath;
    String fileName;

    private DownloadManager downloadManager;

    public DownloadDialog(Activity activity) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);

        this.activity = activity;

        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dlg_download);

        progressBar = (ProgressBar) findViewById(R.id.dlg_download_pb);
        indexText = (TextView) findViewById(R.id.dlg_download_index);
        cancelButton = (Button) findViewById(R.id.dlg_download_cancel);

        // set listeners
        cancelButton.setOnClickListener(this);
    }

    public void resetProgress() {
        progressBar.setProgress(0);
        indexText.setText("");

        // The show is posted instead of called, so it runs on the activity's main thread.
        new ShowDialogHandler(this, activity.getMainLooper())
                .sendEmptyMessage(0);
    }

    public void startDownload(String remoteUrl, String savePath, String fileName) {
        this.savePath = savePath;
        this.fileName = fileName;

        downloadManager = DownloadManager.getInstance(activity);
        // Update status
        downloadManager.setListener(new DownloadCallback(this));

        // The listener is set before download is called, so the callback is in place for the first
        // progress report.
        downloadManager.download(remoteUrl, savePath, fileName);

        // reset progress and show the dialog
        resetProgress();
    }

    final void installApk(String apkFile) {
        File apkfile = new File(apkFile);
        if (apkfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    public void dismissWhenFinished() {
        // Only a dialog that is showing at call time gets a dismiss posted.
        if (this.isShowing()) {
            new DismissDialogHandler(this, activity.getMainLooper())
                    .sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {

        // Cancels the transfer first, then closes the dialog.
        if (v == cancelButton) {
            downloadManager.cancel();
            dismissWhenFinished();
        }
    }
}
