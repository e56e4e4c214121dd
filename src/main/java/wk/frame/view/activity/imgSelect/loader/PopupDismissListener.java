/*
 * Restores the activity window's alpha to 1.0 when the folder popup closes, so the page is shown
 * at full brightness again.
 */
package wk.frame.view.activity.imgSelect.loader;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 文件夹弹窗关闭后恢复页面亮度
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ImgSelecterBaseActivity activity;

    PopupDismissListener(ImgSelecterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }
}
