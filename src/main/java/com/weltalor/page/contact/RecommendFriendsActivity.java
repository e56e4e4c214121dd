/*
 * Shows the "new classmates" list of recommended friends, using the same layout as the
 * phone-contacts screen. onCreate builds the views only when there is no saved state and otherwise
 * finishes the activity at once. initViews creates PageRecommendFriends, sends row taps to
 * RecommendItemClickListener, and registers RecommendUpdateReceiver for ACTION_RECOMMEND_FRIENDS.
 * The list is initialised and given its height in initHomeWatcher, and onDestroy unregisters the
 * receiver only if recommendList exists.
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

/**
 * @ClassName: RecommendFriendsActivity
 * @Description: 新的同学界面
 */
public class RecommendFriendsActivity extends ActivityBase implements View.OnClickListener, DlgOkCancel.OnOkListener,
        WgActionBar.ActionBarListener {

    /**
     * 联系人列表页面
     */
    PageRecommendFriends recommendList;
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
    private BroadcastReceiver updateReceiver = new RecommendUpdateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored instance finishes before initViews, so recommendList and the receiver
            // registration are both skipped; the null check in onDestroy depends on this.
            finishSafely();
        } else {
            logTag = "RecommendFriendsActivity";
            // This reuses activity_phone_contacts, so the ids looked up below belong to that
            // layout.
            setContentView(R.layout.activity_phone_contacts);
            initViews();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.phone_contact_actionbar);
        actionBar.setTvTitle("新的同学");
        actionBar.setTvLeft("返回");
        actionBar.setOnActionBarListener(this);
        // 获取页面主体布局
        contentLayout = (WgLlo) findViewById(R.id.phone_contact_body);
        // 四角弧度设置为0
        contentLayout.setCorner(0);
        // 可能认识的人
        recommendList = new PageRecommendFriends(this);
        recommendList.setImageLoader(imageLoader);
        // The click listener holds this activity so that it can open a user's name card through
        // openUserCard.
        recommendList.listView.setOnItemClickListener(new RecommendItemClickListener(this));
        contentLayout.addView(recommendList);

        confirmDialog = new DlgOkCancel(this);
        confirmDialog.setOkListener(this);
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_RECOMMEND_FRIENDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 (TIRAMISU) an export flag is required when registering at runtime; this
            // receiver is registered as not exported.
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }
        // 加载皮肤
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
        // NameCardActivity receives a User whose only field set here is the id, stored under
        // KEY_USER.
        openPageWithExtra(NameCardActivity.class, AppConstants.KEY_USER, user);
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        recommendList.setTheme(colorScheme);
        // Index 9 of the inherited scheme is applied as a background resource and index 3 as the
        // body color.
        actionBar.setBackgroundResource(colorScheme[9]);
        contentLayout.setBgColor(colorScheme[3]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // Initialisation is deferred to this base-class hook instead of happening during view
        // setup.
        recommendList.init();
        ViewGroup.LayoutParams params = recommendList.getLayoutParams();
        // The list takes the body's current measured height, which is 0 if layout has not happened
        // yet.
        params.height = contentLayout.getHeight();
        recommendList.setLayoutParams(params);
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
        if (recommendList != null) {
            unregisterReceiver(updateReceiver);
        }
    }

}
