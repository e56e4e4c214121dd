package com.weltalor.global;

import android.content.Context;

/**
 * 帖子的分享菜单，校园页以这个名字使用。
 */
public class PageRouter extends ShareHelper {

    protected PageRouter(Context context) {
        super(context);
    }

    public static PageRouter getInstance(Context context, int[] colors) {
        return new PageRouter(context);
    }

    public static PageRouter create(Context context, int[] colors) {
        return new PageRouter(context);
    }
}
