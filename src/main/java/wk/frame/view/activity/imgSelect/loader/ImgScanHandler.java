/*
 * Bound to the main looper, so the scan result is handled on the UI thread. It dismisses the
 * progress dialog, refreshes the grid, shows the folder popup and puts the chosen folder's name in
 * the bottom text.
 */
package wk.frame.view.activity.imgSelect.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 扫描完成后在界面线程中关掉进度框、显示图片最多的文件夹并建好文件夹弹窗
 */
class ImgScanHandler extends Handler {
    static final int MSG_SCAN_DONE = 0x110;

    final ImgSelecterBaseActivity activity;

    ImgScanHandler(ImgSelecterBaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other messages are ignored, as are messages that arrive while the page is finishing, so
        // its views are not touched then.
        if (msg.what != MSG_SCAN_DONE || activity.isFinishing()) {
            return;
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.refreshImageGrid();
        activity.showFolderPopup();
        // 底部显示当前文件夹的名字
        if (activity.currentFolder != null) {
            activity.selectAllText.setText(activity.currentFolder.getName());
        }
    }
}
