/*
 * Exposes AppUpdateChecker under this name as one lazily built, shared instance.
 */
package com.weltalor.global;

import android.content.Context;

/**
 * 版本更新，主页以这个名字使用。
 */
public class AppVersionHelper extends AppUpdateChecker {

    private static AppVersionHelper instance;

    protected AppVersionHelper(Context context) {
        super(context);
    }

    public static synchronized AppVersionHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context reaches the constructor; contexts passed on later
            // calls are ignored.
            instance = new AppVersionHelper(context);
        }
        return instance;
    }
}
