/*
 * Small string checks and conversions: blank tests, email and phone matching, turning URLs into
 * links and Base64 round trips. The email and phone checks reject blank input through isEmpty,
 * then match the trimmed text against precompiled patterns.
 */
package com.weltalor.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具。
 */
public class StringUtils {

    /**
     * The local part allows word characters, dots, plus and hyphen; the domain needs at least one
     * dot-separated label after the first.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * A leading 1 followed by ten more digits, eleven digits in total.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern URL = Pattern.compile("(https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+)");

    /** null、空串和只有空白都算空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean checkIsEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isEmail(String str) {
        return checkIsEmail(str);
    }

    /** 11 位手机号 */
    public static boolean checkIsPhone(String str) {
        return !isEmpty(str) && PHONE.matcher(str.trim()).matches();
    }

    /**
     * 把文字里的网址变成可点的链接，返回交给 Html.fromHtml 的文字；换行保留为 &lt;br&gt;。
     */
    public static String parseUrl(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = URL.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String url = matcher.group(1);
            // quoteReplacement is needed because a URL may contain $ or \, which appendReplacement
            // would otherwise read as group references or escapes.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + url + "\">" + url + "</a>"));
        }
        matcher.appendTail(sb);
        // Newlines are replaced after linking, so no <br> ends up inside an href.
        return sb.toString().replace("\n", "<br>");
    }

    /** UTF-8 文字转为 Base64（不换行，网址安全） */
    public static String switchToBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // URL_SAFE uses - and _ in place of + and /, and NO_WRAP omits line breaks. Padding is
            // kept, so "hi" encodes to aGk=.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** switchToBase64 的逆过程，不能解码时原样返回 */
    public static String switchToString(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        try {
            // Decoding must use the same flags as switchToBase64, or the - and _ characters will
            // not map back.
            return new String(Base64.decode(base64, Base64.NO_WRAP | Base64.URL_SAFE), "UTF-8");
        } catch (IllegalArgumentException e) {
            return base64;
        } catch (UnsupportedEncodingException e) {
            return base64;
        }
    }
}
