package com.weltalor.global;

import android.content.Context;

/**
 * 帖子的分享菜单，朋友圈页以这个名字使用。
 */
public class ForumOptionMenu extends ShareHelper {

    protected ForumOptionMenu(Context context) {
        super(context);
    }

    public static ForumOptionMenu getInstance(Context context, int[] colors) {
        return new ForumOptionMenu(context);
    }

    public static ForumOptionMenu create(Context context, int[] colors) {
        return new ForumOptionMenu(context);
    }
}
