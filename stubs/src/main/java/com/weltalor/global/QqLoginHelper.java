package com.weltalor.global;

import android.content.Context;

/**
 * Stand-in for the QQ sign-in helper: the QQ login SDK it wraps can't be had, so a sign-in
 * through QQ never starts and the user is told so. The account and visitor logins are unaffected.
 */
public class QqLoginHelper {

    private static QqLoginHelper instance;

    private final Context context;

    private QqLoginHelper(Context context) {
        this.context = context;
    }

    public static synchronized QqLoginHelper getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new QqLoginHelper(context);
        }
        return instance;
    }

    public void login() {
        ToastUtil.show(context, "暂不支持QQ登录，请使用账号登录");
    }
}
