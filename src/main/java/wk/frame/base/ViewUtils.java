/*
 * Both methods forward to ImageUtil, so null handling, main-looper posting and layout-param
 * creation are defined there.
 */
package wk.frame.base;

import android.content.Context;
import android.view.View;

import wk.frame.app.ImageUtil;

/**
 * 界面小工具：控件尺寸与提示文字（同 wk.frame.app.ImageUtil）
 */
public class ViewUtils {

    /**
     * 设置控件的宽高（像素）
     */
    public static void setSize(View view, int width, int height) {
        ImageUtil.setViewSize(view, width, height);
    }

    /**
     * 显示短提示，可在任何线程调用
     */
    public static void showToast(Context context, String message) {
        ImageUtil.showToast(context, message);
    }
}
