/*
 * Checks whether text looks like an email address with one precompiled regular expression.
 */
package wk.frame.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 邮箱格式检查
 */
public class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(CharSequence text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }
}
