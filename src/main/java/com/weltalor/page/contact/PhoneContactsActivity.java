/*
 * Shows a full-screen list of phone contacts under a custom action bar. onCreate builds the views
 * only on a fresh start and finishes at once if the activity is being restored. initViews creates
 * the PagePhoneContactList, routes item clicks to ContactItemClickListener, and registers
 * ContactsUpdateReceiver for ACTION_PHONE_CONTACTS. The list is initialised and sized only later,
 * in initHomeWatcher, and onDestroy unregisters the receiver only when initViews has run.
 */
package com.weltalor.page.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class PhoneContactsActivity extends ActivityBase implements View.OnClickListener, DlgOkCancel.OnOkListener,
        WgActionBar.ActionBarListener {

    /**
     * 联系人列表页面
     */
    PagePhoneContactList contactList;
    /**
     * 界面主体布局
     */
    private WgLlo contentLayout;
    /**
     * 自定义actionBar
     */
    private WgActionBar actionBar;
    /**
     * 确认对话框
     */
    private DlgOkCancel confirmDialog;
    /**
     * 广播接收者
     */
    private BroadcastReceiver updateReceiver = new ContactsUpdateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored from saved state the activity finishes without building views, so
        // contactList stays null, and onDestroy relies on that.
        if (savedInstanceState != null) {
            finishSafely();
        } else {
            logTag = "PhoneContactsActivity";
            setContentView(R.layout.activity_phone_contacts);
            initViews();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.phone_contact_actionbar);
        actionBar.setTvTitle("通讯录好友");
        actionBar.setTvLeft("返回");
        actionBar.setOnActionBarListener(this);
        // 获取页面主体布局
        contentLayout = (WgLlo) findViewById(R.id.phone_contact_body);
        // 四角弧度设置为0
        contentLayout.setCorner(0);
        // 联系人列表
        contactList = new PagePhoneContactList(PhoneContactsActivity.this);
        contactList.setImageLoader(imageLoader);
        // The listener gets this activity, so it can call openUserCard when a row is tapped.
        contactList.listView.setOnItemClickListener(new ContactItemClickListener(this));
        contentLayout.addView(contactList);

        confirmDialog = new DlgOkCancel(PhoneContactsActivity.this);
        confirmDialog.setOkListener(this);
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_PHONE_CONTACTS);
        // From API 33 (TIRAMISU) a receiver registered at runtime must be flagged as exported or
        // not; RECEIVER_NOT_EXPORTED limits it to broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }

        // This must run after contactList and actionBar are assigned, because the override below
        // dereferences both.
        loadColorScheme();

    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                // 返回
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * 点击查看用户名片
     *
     * @param userId 用户id
     */
    void openUserCard(final String userId) {
        // 跳转到好友名片界面
        User user = new User();
        user.setUserId(userId);
        // Only the user id is set on the User passed to NameCardActivity under KEY_USER.
        openPageWithExtra(NameCardActivity.class, AppConstants.KEY_USER, user);
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        contactList.setTheme(colorScheme);
        // The color scheme comes from the base class. Entry 9 is used as the action bar background
        // resource and entry 3 as the body color, matching RecommendFriendsActivity.
        actionBar.setBackgroundResource(colorScheme[9]);
        contentLayout.setBgColor(colorScheme[3]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // The list is initialised here rather than in initViews, so the work waits until the base
        // class reaches this hook.
        contactList.init();
        ViewGroup.LayoutParams params = contactList.getLayoutParams();
        // The list's height is copied from the body layout's measured height, so it fills the
        // body; if the layout has not been measured yet, this copies 0.
        params.height = contentLayout.getHeight();
        contactList.setLayoutParams(params);
    }

    @Override
    public void onOk(int from, int to) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播接收者（仅在界面初始化后才注册过）
        if (contactList != null) {
            unregisterReceiver(updateReceiver);
        }
    }

}
