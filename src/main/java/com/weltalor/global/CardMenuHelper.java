package com.weltalor.global;

import android.content.Context;

/**
 * 帖子的分享菜单，主页的卡片以这个名字使用。
 */
public class CardMenuHelper extends ShareHelper {

    protected CardMenuHelper(Context context) {
        super(context);
    }

    public static CardMenuHelper getInstance(Context context, int[] colors) {
        return new CardMenuHelper(context);
    }

    public static CardMenuHelper create(Context context, int[] colors) {
        return new CardMenuHelper(context);
    }
}
