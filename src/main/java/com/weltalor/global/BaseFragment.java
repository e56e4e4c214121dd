/*
 * Fragment base class. It binds app2 to the App object in onInitData and holds a root view and a
 * tab view that are set from outside. getContentView returns null whatever setRootView stored.
 */
package com.weltalor.global;

import android.view.View;

public class BaseFragment extends wk.frame.app.BaseFragment {

    public App app2;

    @Override
    protected void onInitData() {
        super.onInitData();
        app2 = (App) activity.getApplicationContext();
    }

    protected View contentView2;

    public View getContentView() {
        return null;
    }

    public void setRootView(View rootView) {
        this.contentView2 = rootView;
    }

    /** The view a titled pager shows as this page's tab (see TitlePagerAdapter). */
    private View tabView;

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    public View getTabView() {
        return tabView;
    }

}
