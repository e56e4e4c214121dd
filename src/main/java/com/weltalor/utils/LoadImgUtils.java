/*
 * Delegates to UrlUtils.buildSizedUrl, passing the url, width and height through unchanged.
 */
package com.weltalor.utils;

import wk.frame.util.UrlUtils;

/**
 * 图片地址加上需要的宽高，本地路径加 "file:/" 前缀。
 */
public class LoadImgUtils {

    public static String getImgUrl(String url, int width, int height) {
        return UrlUtils.buildSizedUrl(url, width, height);
    }
}
