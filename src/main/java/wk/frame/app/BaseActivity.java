package wk.frame.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import wk.frame.R;
import wk.frame.helper.PatchManager;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.ui.AnnotateUtil;

/**
 * 所有页面的基类：绑定 WkApplication、按顺序调用初始化钩子、接收页面参数与应用广播。
 * <p>
 * onCreate 的顺序：initApp → onCreateRedirect → initLayout（设 layoutId）→ setContentView 与
 * BindView 绑定 → onTagData（启动参数）→ initHeader → initViews → initListeners → initData；
 * 500 ms 后由 PageHandler 调 preInit（needPreInit 时）和 onDelayedInit。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, AppConstants,
        HttpRequestHelper.ResultCallback {
    /** 延迟初始化的消息号，PageHandler 识别它 **/
    private static final int MSG_DELAYED_INIT = 123;

    public WkApplication app;
    public BaseActivity activity;
    public Context context;
    public PatchManager jsonParser;
    public ImageLoader imageLoader;
    public Handler handler;
    /** 由 initLayout 设置，大于 0 时作为内容布局 **/
    public int layoutId;
    public String activityName = "";
    /** 在 WkApplication.activities 中的键 **/
    public String activityKey = "";
    protected boolean pageDestroyed;
    protected boolean needPreInit;
    protected boolean resumed;

    protected FragmentManager fragmentManager;
    protected Fragment currentFragment;

    private HttpRequestHelper httpHelper;
    private BroadcastReceiver eventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initApp();
        onCreateRedirect(savedInstanceState);

        initLayout();
        if (layoutId > 0) {
            setContentView(layoutId);
            AnnotateUtil.initBindView(this);
        }

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key")) {
            onTagData(intent.getStringExtra("key"), toValues(intent.getSerializableExtra("values")));
        }

        initHeader();
        initViews();
        initListeners();
        initData();

        registerEventReceiver();
        handler.sendEmptyMessageDelayed(MSG_DELAYED_INIT, 500L);
    }

    /**
     * 绑定应用对象与常用成员，并把本页记入 WkApplication.activities
     */
    protected void initApp() {
        activity = this;
        context = this;
        handler = new PageHandler(this);
        app = (WkApplication) getApplicationContext();
        activityName = app.getActivityName(this);
        activityKey = activityName;
        app.activities.put(activityKey, this);
        jsonParser = PatchManager.getInstance(this);
        imageLoader = app.getImageLoader();
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 在设置布局之前调用，子类可在此跳转到其他页面
     */
    protected void onCreateRedirect(Bundle savedInstanceState) {
    }

    /** 设置 layoutId **/
    protected void initLayout() {
    }

    /** 初始化标题栏 **/
    protected void initHeader() {
    }

    /** 初始化控件 **/
    protected void initViews() {
    }

    /** 设置监听器 **/
    protected void initListeners() {
    }

    /** 加载数据 **/
    protected void initData() {
    }

    /** needPreInit 为 true 时，在 onDelayedInit 之前调用 **/
    protected void preInit() {
    }

    /** 页面创建 500 ms 后调用 **/
    protected void onDelayedInit() {
    }

    /** 处理发给 handler 的其他消息 **/
    protected void onHandleMessage(Message msg) {
    }

    /**
     * 启动本页时传入的参数：key 为标记，values 为参数数组（可为 null）
     */
    public void onTagData(String tag, Object[] values) {
    }

    /**
     * 应用内广播（WkApplication.sendAppBroadcast）
     */
    public void onStringEvent(String key, Object[] values) {
        if (BCR_HANDLE_SELECTED_IMGS.equals(key) && values != null && values.length > 0
                && values[0] instanceof List) {
            onImagesChosen((List<String>) values[0]);
        }
    }

    /** 选图结果 **/
    public void onImagesChosen(List<String> photoList) {
    }

    /** 所属 fragment 发来的数据（BaseFragment.sendToActivity） **/
    public void receiveFragmentData(Object data) {
    }

    @Override
    public void onResult(int resType, String resContent, JSONObject resJson, int resCode, String resMsg,
            String resData, int reqId, Object reqObject) {
    }

    @Override
    public void onClick(View v) {
    }

    public HttpRequestHelper getHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new HttpRequestHelper(this);
            httpHelper.setResultCallback(this);
        }
        return httpHelper;
    }

    private Object[] toValues(Serializable extra) {
        if (extra instanceof Object[]) {
            return (Object[]) extra;
        }
        return extra == null ? null : new Object[] {
                extra
        };
    }

    private void registerEventReceiver() {
        eventReceiver = new EventReceiver(this);
        registerReceiver(eventReceiver, new IntentFilter(INTENT_TAG));
    }

    /**
     * 把 sendAppBroadcast 发出的广播转给 onStringEvent
     */
    private static class EventReceiver extends BroadcastReceiver {
        final BaseActivity owner;

        EventReceiver(BaseActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String key = intent.getStringExtra(INTENT_TAG);
            if (key == null || owner.pageDestroyed) {
                return;
            }
            owner.onStringEvent(key, owner.toValues(intent.getSerializableExtra(key)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        app.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        pageDestroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        if (app.activities.get(activityKey) == this) {
            app.activities.remove(activityKey);
        }
        super.onDestroy();
    }

    // ============================= 页面跳转 ===========================//

    public void openActivity(Class<?> cls) {
        openActivityWithValues(cls, "", (Object[]) null);
    }

    public void openActivityWithValue(Class<?> cls, String key, Object value) {
        openActivityWithValues(cls, key, new Object[] {
                value
        });
    }

    public void openActivityWithValues(Class<?> cls, String key, Object... values) {
        openActivityForResult(cls, key, values, 0);
    }

    /**
     * requestCode 大于 0 时以 startActivityForResult 启动
     */
    public void openActivityForResult(Class<?> cls, String key, Object[] values, int requestCode) {
        app.launchActivityWithExtras(this, cls, key, values, requestCode);
    }

    /**
     * 收起键盘后关闭本页，从右侧滑出
     */
    public void closeActivity() {
        View focus = getCurrentFocus();
        if (focus != null) {
            HideKeyboard(focus);
        }
        finish();
        overridePendingTransition(R.anim.slip_in_from_left, R.anim.slip_out_to_right);
    }

    // ============================= Fragment ===========================//

    /**
     * 把 fragment 加到 bodyId 中并作为当前 fragment
     */
    public void addFragment(int bodyId, Fragment fragment) {
        currentFragment = fragment;
        fragmentManager.beginTransaction().add(bodyId, fragment).commitAllowingStateLoss();
    }

    /**
     * 用 fragment 替换 bodyId 中的内容
     */
    public void replaceFragment(int bodyId, Fragment fragment) {
        currentFragment = fragment;
        fragmentManager.beginTransaction().replace(bodyId, fragment).commitAllowingStateLoss();
    }

    /** 隐藏当前 fragment，新 fragment 从右侧滑入 **/
    public void showFragmentFromRight(int bodyId, Fragment fragment) {
        switchFragment(bodyId, fragment, R.anim.slip_in_from_right, R.anim.slip_out_to_left);
    }

    /** 隐藏当前 fragment，新 fragment 从左侧滑入 **/
    public void showFragmentFromLeft(int bodyId, Fragment fragment) {
        switchFragment(bodyId, fragment, R.anim.slip_in_from_left, R.anim.slip_out_to_right);
    }

    private void switchFragment(int bodyId, Fragment fragment, int enterAnim, int exitAnim) {
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(bodyId, fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    // ============================= 提示与键盘 ===========================//

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void ShowKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void log(Object object) {
        WkApplication.log(activityName + "   " + object);
    }
}
