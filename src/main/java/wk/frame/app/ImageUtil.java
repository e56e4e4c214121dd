/*
 * The toast methods all end in showToast, which sends one message to a ToastHandler built on the
 * main looper, and the size methods all end in setViewSize, which writes both dimensions into the
 * view's layout params.
 */
package wk.frame.app;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面小工具：提示文字与控件尺寸
 */
public class ImageUtil {

    /**
     * 在主线程显示短提示，可在任何线程调用
     */
    public static void showToast(Context context, String message) {
        // A null context or message is ignored silently, and no toast is shown.
        if (context == null || message == null) {
            return;
        }
        new ToastHandler(Looper.getMainLooper(), context.getApplicationContext(), message).sendEmptyMessage(0);
    }

    /** 同 showToast **/
    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /** 同 showToast **/
    public static void makeMsg(Context context, String message) {
        showToast(context, message);
    }

    /** 同 setViewSize **/
    public static void setLayoutSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    /** 同 setViewSize **/
    public static void setImageSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    /** 同 setViewSize **/
    public static void resizeView(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    /**
     * 设置控件的宽高（像素，也可为 MATCH_PARENT / WRAP_CONTENT）；控件还没有布局参数时新建一个
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // view must not be null; a view with no layout params yet gets plain
        // ViewGroup.LayoutParams with the given size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Setting the params back is what makes the view request a new layout; editing the fields
        // alone does not.
        view.setLayoutParams(params);
    }
}
