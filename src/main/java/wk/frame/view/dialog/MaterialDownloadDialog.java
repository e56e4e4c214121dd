/*
 * Shows a cancellable progress dialog while DownloadManager fetches a file, and can start the
 * package installer for a downloaded APK. download records the save path, file name and extra, and
 * resets downloadFinished. It then installs a DownloadDialogListener on the shared manager, starts
 * the transfer and shows the dialog. Showing and dismissing are posted to the main looper through
 * small Handler subclasses, so either can be called from any thread. The callback field holds the
 * caller's DownloadCallback.
 */
package wk.frame.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import wk.frame.app.WkApplication;
import wk.frame.module.download.DownloadManager;
import wk.frame.module.download.DownloadProgress;

public class MaterialDownloadDialog {

    private Context context;

    private WkApplication app;
    private ProgressBar progressBar;
    private TextView progressText;

    public boolean isDownloadFinished() {
        return downloadFinished;
    }

    public boolean downloadFinished;
    DownloadManager downloader;
    String savePath;
    String fileName;
    ThemedDialog progressDialog;
    private Object extra;

    public MaterialDownloadDialog(Context context) {
        this.context = context;
        app = (WkApplication) this.context.getApplicationContext();
        initDialog(context);
    }

    public void showProgress(String title) {
        progressDialog.setTitle(title);
        // Posting to the main looper makes the dialog appear on the UI thread whatever thread
        // calls this.
        new ShowDownloadProgressHandler(this, context.getMainLooper()).sendEmptyMessage(0);
    }

    public void dismissProgress() {
        // A dismissal is posted only while the dialog is visible.
        if (progressDialog.isShowing()) {
            new DismissDownloadProgressHandler(this, context.getMainLooper()).sendEmptyMessage(0);
        }
    }

    public void download(String title, String url, String path, String fileName){
        download(title,url,path,fileName,null);
     }
    public void download(String title, String url, String path, String fileName, Object extra) {
        this.savePath = path;
        this.fileName = fileName;
        this.extra = extra;
        downloadFinished = false;
        downloader = DownloadManager.getInstance(context);
        // The listener is set before the transfer starts, so it is in place for the first events.
        downloader.setListener( new DownloadDialogListener(this,extra,fileName) );
        downloader.download(url, path, fileName);
        showProgress(title);
    }

    final void installApk(String apkFilePath) {
        File apkfile = new File(apkFilePath);
        // A missing file returns quietly and nothing is launched.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    public void initDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        builder.negativeText("取消").onNegative(new DismissButtonCallback(this))
                .progress(false, 100, true).dismissListener(new CancelOnDismissListener(this)).title("").content("");
        progressDialog = new ThemedDialog(builder);
        // Touching outside does not close the dialog; it closes through the negative button or
        // dismissProgress.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    DownloadCallback callback;

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

 public interface DownloadCallback {
        void onSuccess(DownloadProgress data, Object extra);
        void onError(DownloadProgress data, Object extra);
    }


    int bytesToKb(long bytes) {
        // Divides by 1024 in whole numbers: 2047 bytes give 1 and 2048 give 2.
        return Math.round(bytes / 1024);
    }
}
