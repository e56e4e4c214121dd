/*
 * Shows a full-screen image dialog that closes itself after a set time. showWithAnimation hands
 * the work to ShowDialogTask on the UI thread. That task builds the dialog and posts a delayed
 * message 99 to the DialogHandler, which then calls dismiss.
 */
package wk.frame.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

/**
 * 
 * 全屏圖片對話框,按時自動關閉
 * 
 */
public class LoadingDialog {
    public static final int SLIDE_LEFT = 1;
    public static final int SLIDE_BOTTOM = 2;
    public static final int SLIDE_RIGHT = 3;

    Dialog dialog;
    Activity activity;
    Handler handler = new DialogHandler(this);
    private int pendingFlag;

    public LoadingDialog(Activity ac) {
        this.activity = ac;
    }

    /**
     * 
     * @param drawableId
     *            顯示的圖片資源
     * @param animation
     *            動畫效果
     * @param duration
     *            自動關閉時間
     */
    public void showWithAnimation(int drawableId, int animation, int duration) {
        Runnable showRunnable = new ShowDialogTask(this, drawableId, animation, duration);
        activity.runOnUiThread(showRunnable);
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                // Only a dialog that is still showing is dismissed and has its reference cleared;
                // a hidden one keeps its reference.
                dialog = null;
            }
        }
    }

}
