/*
 * Checks whether text is 1 followed by ten more digits.
 */
package wk.frame.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号检查：1 开头的 11 位数字
 */
public class ValidateUtil {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isMobileNumber(CharSequence text) {
        // Null or empty text gives false without running the pattern.
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text).matches();
    }
}
