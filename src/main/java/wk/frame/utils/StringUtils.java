/*
 * Tells whether text is all digits; null or empty text gives false.
 */
package wk.frame.utils;

import android.text.TextUtils;

/**
 * 文字检查
 */
public class StringUtils {

    /** 全为数字（不含符号与小数点） **/
    public static boolean isNumeric(CharSequence text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
