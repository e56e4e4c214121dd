/*
 * Static helpers for short toasts, dp-to-pixel conversion, view sizing and small HTML snippets.
 * All toasts share one cached Toast built from an application context, preferably the one kept by
 * init. Many of the methods are plain aliases that forward unchanged to show, setViewSize or
 * buildHtml.
 */
package com.weltalor.global;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 提示、尺寸换算和 html 文字拼接的小工具。
 */
public class ToastUtil {

    /** 未指定颜色时用户名的颜色 */
    private static final String DEFAULT_NAME_COLOR = "#576b95";

    /**
     * Set by init; while it is null, show falls back to the passed context's application context.
     */
    private static Context appContext;
    /**
     * Bound to whichever context created it first; later calls keep using that context.
     */
    private static Toast toast;

    /**
     * 记下应用的 Context，之后的提示都用它创建，页面关闭后也能显示。
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * 显示一条短提示；新的提示替换还在显示的那条。空文字不显示。
     */
    public static void show(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // With a null context and no earlier init, nothing is shown.
        Context ctx = appContext != null ? appContext : (context != null ? context.getApplicationContext() : null);
        if (ctx == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            // The duration is reset because the reused toast is updated in place, not rebuilt.
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    /**
     * dp 转像素，四舍五入。
     */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 10dp at density 1.5 is 15.0 + 0.5 =
        // 15.5, truncated to 15; 3dp at 1.5 is 4.5 + 0.5 = 5.0, giving 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 设置控件的宽高（像素）；控件还没有布局参数时新建一个。
     */
    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A fresh LayoutParams holds only width and height; setLayoutParams then requests a
            // new layout.
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void resizeView(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setWgHeight(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    /**
     * 拼出 html 文字：type 为 1 时 text 用 color 着色（color 为空时用默认的用户名颜色），其余原样；末尾接 tail。
     * 例如 (1, "小明", "#576b95", "：") 得到 {@code <font color='#576b95'>小明</font>：}。
     */
    public static String buildHtml(int type, String text, String color, String tail) {
        String body = text == null ? "" : text;
        // Any type other than 1 leaves the text unwrapped and ignores color; text and color are
        // inserted as given, without escaping.
        if (type == 1) {
            String c = TextUtils.isEmpty(color) ? DEFAULT_NAME_COLOR : color;
            body = "<font color='" + c + "'>" + body + "</font>";
        }
        // Null text and a null tail both count as empty, so (0, null, null, null) gives "".
        return body + (tail == null ? "" : tail);
    }

    public static String buildSpan(int type, String text, String color, String tail) {
        return buildHtml(type, text, color, tail);
    }

    public static String buildUserLabel(int type, String text, String color, String tail) {
        return buildHtml(type, text, color, tail);
    }

    public static String formatColorText(int type, String text, String color, String tail) {
        return buildHtml(type, text, color, tail);
    }

    public static String formatHtml(int type, String text, String color, String tail) {
        return buildHtml(type, text, color, tail);
    }

    public static String formatMessage(int type, String text, String color, String tail) {
        return buildHtml(type, text, color, tail);
    }

    public static String formatReplyHint(int type, String text, String color, String tail) {
        return buildHtml(type, text, color, tail);
    }

    public static String toColoredHtml(int type, String text, String color, String tail) {
        return buildHtml(type, text, color, tail);
    }

    public static String wrapColor(int type, String text, String color, String tail) {
        return buildHtml(type, text, color, tail);
    }
}
