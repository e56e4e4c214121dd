/*
 * Simple text checks built on TextUtils.
 */
package wk.frame.util;

import android.text.TextUtils;

/**
 * 文字检查
 */
public class StringUtils {

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * 录音时长等：能解析为大于 0 的数字
     */
    public static boolean isTimeValid(CharSequence time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        try {
            // Whitespace is trimmed first. "1.5" passes; "0", "-2" and "abc" fail.
            return Double.parseDouble(time.toString().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
