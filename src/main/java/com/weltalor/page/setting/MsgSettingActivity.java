/*
 * Settings screen for notification sound, vibration, do-not-disturb and push options, plus one
 * open-message switch that is saved on the server. onCreate inflates the layout, then initViews
 * binds every widget and applies the color scheme, and initListeners registers this activity on
 * each switch and sets starting positions from appContext flags and the current user. The first
 * four switches write local flags in appContext and show a toast at once. The open-message switch
 * sends a request through settingRequester, and onResult flips the cached user value on success or
 * resets the switch on failure.
 */
package com.weltalor.page.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltalor.R;
import com.weltalor.api.FeedbackRequest;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSettingBar;
import com.weltalor.view.widget.WgSwitchButton;

/**
 * Acts as its own listener for the action bar and for every switch, so each callback tells its
 * sources apart by view id or by comparing references.
 */
public class MsgSettingActivity extends ActivityBase implements
        WgActionBar.ActionBarListener,
        WgSwitchButton.OnSwitchChangeListener {
    /**
     * 界面控件
     */
    private WgLlo bodyLayout;// 主体控件：容器
    private WgActionBar actionBar;// 标题栏
    private WgSettingBar notificationBar;// 		声音和震动设置栏
    private WgSwitchButton voiceSwitch;//开关：声音
    private WgSwitchButton vibrateSwitch;//开关：震动
    private WgSwitchButton undisturbSwitch;//开关：免打扰
    private WgSettingBar pushBar;// 			推送设置栏
    private RelativeLayout myPushLayout;//布局：我的信息推送开关
    private RelativeLayout friendPushLayout;//布局：好友信息推送开关
    private RelativeLayout strangerPushLayout;//布局：陌生人信息推送开关
    private WgSwitchButton allPushSwitch;//开关：接受所有消息推送
    private WgSwitchButton myPushSwitch;//开关：我的信息推送开关
    private WgSwitchButton friendPushSwitch;//开关：好友信息推送开关
    private WgSwitchButton strangerPushSwitch;//开关：陌生人信息推送开关
    /**
     * Assigned only in initHomeWatcher; onSwitchChanged needs it for the open-message switch, so
     * that hook must have run before the switch is toggled.
     */
    private FeedbackRequest settingRequester;

    /**
     * @Description: 初始化界面控件
     */

    private void initViews() {
        /** 标题栏 **/
        actionBar = (WgActionBar) findViewById(R.id.action_bar_setting);
        actionBar.setTvTitle("回复消息设置");
        actionBar.setTvLeft("返回");
        actionBar.setOnActionBarListener(this);
        /** 主体：容器 **/
        bodyLayout = (WgLlo) findViewById(R.id.setting_wgflo_body);
        bodyLayout.setCorner(0);
        /** 声音和震动 **/
        notificationBar = (WgSettingBar) findViewById(R.id.setting_bar_notification);
        pushBar = (WgSettingBar) findViewById(R.id.setting_bar_push);
        myPushLayout = (RelativeLayout) findViewById(R.id.setting_my_push_switch);
        friendPushLayout = (RelativeLayout) findViewById(R.id.setting_friend_push_switch);
        strangerPushLayout = (RelativeLayout) findViewById(R.id.setting_stranger_push_switch);

        /** 开关 **/
        voiceSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_notify_voice);//开关：声音
        vibrateSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_notify_vibrate);//开关：震动
        undisturbSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_notify_undisturb);//开关：免打扰
        allPushSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_all_push_switch);// 开关：所有推送
        myPushSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_my_push_switch);// 开关：我的推送
        friendPushSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_friend_push_switch);// 开关：好友推送
        strangerPushSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_stranger_push_switch);// 开关：陌生人推送
        // Must stay after actionBar is found, because the override below sets the action bar
        // background and would hit a null field if it ran earlier.
        loadColorScheme();
    }

    /**
     * @Description: 初始化控件监听器
     */
    private void initListeners() {
        /** 开关监听器 **/
        voiceSwitch.setOnSwitchChangeListener(this);
        vibrateSwitch.setOnSwitchChangeListener(this);
        undisturbSwitch.setOnSwitchChangeListener(this);
        allPushSwitch.setOnSwitchChangeListener(this);
        myPushSwitch.setOnSwitchChangeListener(this);
        friendPushSwitch.setOnSwitchChangeListener(this);
        strangerPushSwitch.setOnSwitchChangeListener(this);

        voiceSwitch.setEnableScroll(false);
        vibrateSwitch.setEnableScroll(false);
        undisturbSwitch.setEnableScroll(false);
        allPushSwitch.setEnableScroll(false);
        myPushSwitch.setEnableScroll(false);
        friendPushSwitch.setEnableScroll(false);
        strangerPushSwitch.setEnableScroll(false);
        // Starting positions come from flags held in appContext, so the screen shows what was
        // stored before this visit; the listeners are already attached at this point.
        voiceSwitch.setmSwitchOn(appContext.isPushEnabled());
        vibrateSwitch.setmSwitchOn(appContext.isAlarmEnabled());
        undisturbSwitch.setmSwitchOn(appContext.isVoiceOff());
        allPushSwitch.setmSwitchOn(appContext.isPushOff());
        // Only a stored value of exactly 1 shows as on; 0 or any other value shows as off.
        myPushSwitch.setmSwitchOn(appContext.getCurrentUser().getOpenMsg() == 1 ? true : false);

    }

    //WgActionBar监听器，点击左侧按钮返回
    @Override
    public void OnActionBarClick(View v) {
        // Only the left button is handled; any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSwitchChanged(WgSwitchButton s, boolean isOn) {
        // The first four branches store the new state in appContext and toast immediately, with no
        // server call.
        if (s == voiceSwitch) {
            appContext.setAlarmEnabled(isOn);
            ToastUtil.show(MsgSettingActivity.this, isOn ? "已开启通知声音" : "已关闭通知声音");
        } else if (s == vibrateSwitch) {
            appContext.setShowNotify(isOn);
            ToastUtil.show(MsgSettingActivity.this, isOn ? "已开启通知震动" : "已关闭通知震动");
        } else if (s == undisturbSwitch) {
            appContext.setVoiceOff(isOn);
            ToastUtil.show(MsgSettingActivity.this, isOn ? "已开启后台免打扰模式" : "已关闭后台免打扰模式");
        } else if (s == allPushSwitch) {
            appContext.setPushOff(isOn);
            ToastUtil.show(MsgSettingActivity.this, isOn ? "已选择接收推送" : "不接收推送消息");
        } else if (s == myPushSwitch) {
            // Sends "1" for on and "0" for off. The cached user value is settled only later in
            // onResult, so the widget already shows the new position while the request is pending.
            settingRequester.requestSetOpenMsg(isOn ? "1" : "0", httpHelper);
        }
    }

    /**
     * 服务器回复
     *
     * @param response
     */
    @Override
    public void onResult(String response, int requestCode, Object extras) {
        super.onResult(response, requestCode, extras);
        // A null result means the response could not be parsed, and it is handled like a network
        // failure.
        ResultBaseNew resultNew = dataCache.parseResult(response);
        //提示错误信息
        if (resultNew == null) {
            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
            // Only request code 4232 touches myPushSwitch. On failure the switch is reset from the
            // cached user value, with any non-zero value shown as on, so a rejected change moves
            // back to the stored state.
            if (requestCode == 4232) {
                myPushSwitch.setmSwitchOn(appContext.getCurrentUser().getOpenMsg() == 0 ? false : true);
            }
            return;
        } else if (!resultNew.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, resultNew.getMsg());
            if (requestCode == 4232) {
                myPushSwitch.setmSwitchOn(appContext.getCurrentUser().getOpenMsg() == 0 ? false : true);
            }
            return;
        }
        /**个人信息修改成功*/
        if (resultNew.getCode()
                .equals(appContext.getString(R.string.network_request_success_code))) {
            if (requestCode == 4232) {
                // Flips the cached value instead of storing what was sent: 0 becomes 1, and 1 (or
                // any other non-zero value) becomes 0. The switch is then on only if the result is
                // 1.
                appContext.getCurrentUser().setOpenMsg(appContext.getCurrentUser().getOpenMsg() == 0 ? 1 : 0);
                myPushSwitch.setmSwitchOn(appContext.getCurrentUser().getOpenMsg() == 1 ? true : false);
                ToastUtil.show(MsgSettingActivity.this, "设置成功");
            }
            return;
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // Takes its background resource from entry 9 of colorScheme, after the base class has run
        // its own scheme step.
        actionBar.setBackgroundResource(colorScheme[9]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        settingRequester = FeedbackRequest.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从保存的状态重建时直接关闭页面
        if (savedInstanceState != null) {
            // Returning here skips setContentView, initViews and initListeners, so no widget field
            // is set for a recreated instance.
            finishSafely();
            return;
        }
        setContentView(R.layout.activity_msg_setting);
        initViews();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu mu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.msg_setting, mu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; every other item goes to the base
            // class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
