/*
 * App-specific base class for screens. It binds each activity to the App object, sets
 * app.selectedIndex to 100 in initApp and to 300 in onPause, and forwards lifecycle events to
 * analytics outside debug builds. The main activity first opens the start screen, and a
 * BCR_NO_USER_INFO broadcast sends any screen to login. The openH5Page helpers pass the url and an
 * optional title to H5PageActivity in the order App.openH5Page uses.
 */
package com.weltalor.global;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.weltalor.activity.H5PageActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.login.StartActivity;

public class BaseActivity extends wk.frame.app.BaseActivity {

    public App app;
    /** The same App object as app, under the name some screens use. */
    public App sessionManager;

    public BaseActivity() {
    }

    private final int pollInterval = 120;

    @Override
    protected void initApp() {
        super.initApp();
        // App is fetched after the framework's own setup; app and sessionManager then refer to the
        // same object.
        app = (App) activity.getApplicationContext();
        sessionManager = app;
        app.selectedIndex = 100;

        if (!App.debug) com.umeng.analytics.MobclickAgent.updateOnlineConfig(activity);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreateRedirect(Bundle savedInstanceState) {
        super.onCreateRedirect(savedInstanceState);
        // 如果是主Activity，则先跳转到欢迎界面
        if (activityName.equals("MainActivity")) {
            openActivity(StartActivity.class);
        }
    }

    @Override
    public void onBroadcastReceived(String key, Object[] objects) {
        super.onBroadcastReceived(key, objects);
        // 跳转到登录界面
        if (key.equals(BCR_NO_USER_INFO)) {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!App.debug) com.umeng.analytics.MobclickAgent.onPause(this);
        app.selectedIndex = 300;
    }

    @Override
    protected void onResume() {
        super.onResume();
        app = (App) activity.getApplicationContext();

        if (!App.debug) com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void openH5PageWithTitle(String url, String title) {
        openActivityWithValues(H5PageActivity.class, INTENT_TAG, url, title);
    }

    public void openH5Page(String url) {
        openActivityWithValues(H5PageActivity.class, INTENT_TAG, url);
    }
}
