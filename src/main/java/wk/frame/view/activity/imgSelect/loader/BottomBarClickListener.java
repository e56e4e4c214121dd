/*
 * Opens the folder popup below the picker's bottom bar and dims the window behind it.
 */
package wk.frame.view.activity.imgSelect.loader;

import android.view.View;
import android.view.WindowManager;

/**
 * 点底部栏弹出文件夹列表，同时把页面调暗
 */
class BottomBarClickListener implements View.OnClickListener {

    final ImgSelecterBaseActivity activity;

    BottomBarClickListener(ImgSelecterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 扫描完成之前还没有弹窗
        if (activity.folderPopup == null) {
            return;
        }
        activity.folderPopup.showAsDropDown(activity.bottomBar, 0, 0);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window alpha 0.3 darkens the page while the popup shows.
        lp.alpha = .3f;
        activity.getWindow().setAttributes(lp);
    }
}
