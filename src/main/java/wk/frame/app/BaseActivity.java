/*
 * Base page: onCreate registers the page in WkApplication, calls groups of synonymous empty hooks
 * in a fixed order, sets and binds the content layout, and hands launch extras to the parameter
 * hooks. 500 ms later it posts a delayed-init message to a PageHandler. An EventReceiver
 * registered for INTENT_TAG fans each app broadcast out to five broadcast hooks. Network results
 * from a lazily built HttpRequestHelper come in through onResult and are fanned out to three
 * result hooks. onDestroy undoes the registration, the receiver and any pending messages.
 */
package wk.frame.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import wk.frame.util.NetworkUtils;

/**
 * 所有页面的基类：绑定 WkApplication、按顺序调用初始化钩子、接收页面参数与应用广播。
 * <p>
 * onCreate 的顺序：initApp → onCreateRedirect → 布局钩子（设 layoutId 或 layoutResId）→ setContentView 与
 * BindView 绑定 → 启动参数钩子 → 标题栏钩子 → 控件钩子 → initListeners → 数据钩子 → onInitComplete → updateIndexText；
 * 500 ms 后由 PageHandler 调 preInit（needPreInit 时）和 onDelayedInit。
 * 同一步的几个同义钩子按声明顺序都会调用，子类覆写其中一个即可；应用广播同样发给各个广播钩子，
 * 网络结果发给各个结果钩子；启动参数和本页已在运行时再次启动带来的参数都交给 onIntentReceived。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, AppConstants,
        HttpRequestHelper.ResultCallback {
    /** 延迟初始化的消息号，PageHandler 识别它 **/
    static final int MSG_DELAYED_INIT = 123;

    /**
     * Set in initApp by casting the application context, so the application class must be a
     * WkApplication.
     */
    public WkApplication app;
    public BaseActivity activity;
    public Context context;
    public PatchManager jsonParser;
    /** 同 jsonParser **/
    public PatchManager jsonHelper;
    public ImageLoader imageLoader;
    /**
     * Created in initApp. onDestroy clears its queue, so the delayed init never runs after
     * teardown.
     */
    public Handler handler;
    /** 由布局钩子设置，大于 0 时作为内容布局 **/
    public int layoutId;
    /** 同 layoutId，layoutId 未设置时使用 **/
    public int layoutResId;
    public String activityName = "";
    /** 同 activityName **/
    public String pageName = "";
    /** 在 WkApplication.activities 中的键 **/
    public String activityKey = "";
    /** 同 activityKey **/
    public String activityTag = "";
    /** 启动其他页面时用的标记 **/
    protected String launchMode = INTENT_TAG;
    /** 同 launchMode **/
    protected String pageTag = INTENT_TAG;
    /** 网络请求时等待框的文字，以及本页是否显示等待框（LoadingHelper 读取） **/
    public String loadingText = "加载中...";
    public boolean showLoading = true;
    /**
     * Set first thing in onDestroy, and EventReceiver drops broadcasts once it is true.
     */
    protected boolean pageDestroyed;
    protected boolean needPreInit;
    /**
     * True between onResume and onPause, kept in step with isActive.
     */
    protected boolean resumed;
    /** 本页是否在前台（同 resumed） **/
    public boolean isActive;
    /** 回到前台时的网络状态：0 无网络，1 WIFI，2 移动网络（NetworkUtils） **/
    public int networkState;

    protected FragmentManager fragmentManager;
    /**
     * The fragment last added, replaced or switched to. switchFragment hides it before showing the
     * next one.
     */
    protected BaseFragment currentFragment;

    /**
     * Stays null until getHttpHelper first runs, which is why dismissPopup checks it.
     */
    private HttpRequestHelper httpHelper;
    private BroadcastReceiver eventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initApp runs before any hook, so every hook can use app, handler, context and the other
        // fields it sets.
        initApp();
        // If a subclass finishes the page here, onCreate still continues through all the later
        // steps.
        onCreateRedirect(savedInstanceState);

        initLayout();
        initLayoutRes();
        setLayout();
        initLayoutId();
        onSetLayout();
        setContentLayout();
        setupLayout();
        // A positive layoutId wins. With layoutId 0 and layoutResId set, layoutResId is used. With
        // both at 0, setContentView and view binding are skipped entirely.
        int contentLayout = layoutId > 0 ? layoutId : layoutResId;
        if (contentLayout > 0) {
            setContentView(contentLayout);
            // Binding needs the content view to exist, so it must come right after setContentView.
            AnnotateUtil.initBindView(this);
        }

        Intent intent = getIntent();
        // The parameter hooks run only when the launch Intent carries a "key" extra.
        if (intent != null && intent.hasExtra("key")) {
            String tag = intent.getStringExtra("key");
            // One array is converted here and shared by all nine hooks, so a change one hook makes
            // to it is seen by the hooks after it.
            Object[] values = toValues(intent.getSerializableExtra("values"));
            onTagData(tag, values);
            onStringEvent(tag, values);
            onReceiveParams(tag, values);
            onIntentData(tag, values);
            applyArgs(tag, values);
            receiveParams(tag, values);
            onLaunchParams(tag, values);
            onReceiveValues(tag, values);
            onDataReceived(tag, values);
        }

        // The header, view and data hooks run after the parameter hooks, so they can use values
        // stored from the launch extras.
        initHeader();
        initActionBar();
        initViews();
        initView();
        initWidget();
        onCreateView();
        setupViews();
        initListeners();
        initData();
        loadData();
        onInitData();
        onInitComplete();
        updateIndexText();
        if (intent != null && intent.hasExtra("key")) {
            // The launch extras arrive here again, after setup is complete. onNewIntent calls the
            // same hook, so one override covers both a first launch and a relaunch.
            onIntentReceived(intent.getStringExtra("key"), toValues(intent.getSerializableExtra("values")));
        }

        registerEventReceiver();
        // A delayed-init message that PageHandler handles about 500 ms after creation.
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
        pageName = activityName;
        activityKey = activityName;
        activityTag = activityKey;
        // The page is keyed by its name, so a second instance of the same page replaces the first
        // one's entry. onDestroy removes the entry only if it still points to this instance.
        app.activities.put(activityKey, this);
        jsonParser = PatchManager.getInstance(this);
        jsonHelper = jsonParser;
        imageLoader = app.getImageLoader();
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 在设置布局之前调用，子类可在此跳转到其他页面
     */
    protected void onCreateRedirect(Bundle savedInstanceState) {
    }

    /** 设置 layoutId（以下几个同义） **/
    protected void initLayout() {
    }

    protected void initLayoutRes() {
    }

    protected void setLayout() {
    }

    protected void initLayoutId() {
    }

    protected void onSetLayout() {
    }

    protected void setContentLayout() {
    }

    protected void setupLayout() {
    }

    /** 初始化标题栏（两个同义） **/
    protected void initHeader() {
    }

    protected void initActionBar() {
    }

    /** 初始化控件（以下几个依次调用） **/
    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initWidget() {
    }

    protected void onCreateView() {
    }

    protected void setupViews() {
    }

    /** 设置监听器 **/
    protected void initListeners() {
    }

    /** 加载数据（三个同义） **/
    protected void initData() {
    }

    protected void loadData() {
    }

    protected void onInitData() {
    }

    /** onCreate 的各步完成后调用 **/
    protected void onInitComplete() {
    }

    /** 刷新计数等提示文字 **/
    protected void updateIndexText() {
    }

    /** needPreInit 为 true 时，在 onDelayedInit 之前调用 **/
    protected void preInit() {
    }

    /** 页面创建 500 ms 后调用 **/
    protected void onDelayedInit() {
        // Forwards to onDestroyView, so an override of onDelayedInit that skips super also skips
        // that hook.
        onDestroyView();
    }

    /** 同 onDelayedInit，由它调用 **/
    protected void onDestroyView() {
    }

    /** 处理发给 handler 的其他消息 **/
    protected void onHandleMessage(Message msg) {
    }

    /**
     * 启动本页时传入的参数：key 为标记，values 为参数数组（可为 null）
     */
    public void onTagData(String tag, Object[] values) {
    }

    public void onReceiveParams(String tag, Object[] values) {
    }

    public void onIntentData(String tag, Object[] values) {
    }

    public void applyArgs(String tag, Object[] values) {
    }

    public void receiveParams(String tag, Object[] values) {
    }

    public void onLaunchParams(String tag, Object[] values) {
    }

    public void onReceiveValues(String tag, Object[] values) {
    }

    public void onDataReceived(String tag, Object[] values) {
    }

    /** 同 onTagData：启动本页时传入的标记与参数 **/
    public void onStringEvent(String key, Object[] values) {
    }

    /** 发出应用内广播（同 WkApplication.sendAppBroadcast），单个值可直接传入 **/
    public void sendAppBroadcast(String key, Object... values) {
        // Because values is varargs, one value arrives as a one-element array and no values arrive
        // as an empty array.
        app.sendAppBroadcast(key, values);
    }

    /** 应用内广播（WkApplication.sendAppBroadcast），以下几个钩子同时收到 **/
    public void onMessage(String key, Object[] values) {
    }

    public void onEvent(String key, Object[] values) {
    }

    public void onBroadcastReceived(String key, Object[] values) {
    }

    /** 启动本页或本页已在运行时又被启动（onNewIntent）带来的标记与参数 **/
    public void onIntentReceived(String key, Object[] values) {
    }

    public void onBroadcast(String key, Object[] values) {
    }

    public void onMessageReceived(String key, Object[] values) {
    }

    /** 选图结果（两个同义） **/
    public void onImagesChosen(List<String> photoList) {
        // Forwards to onImagesSelected, so an override that skips super stops that hook.
        onImagesSelected(photoList);
    }

    public void onImagesSelected(List<String> photoList) {
    }

    /** 所属 fragment 发来的数据（BaseFragment.sendToActivity） **/
    public void receiveFragmentData(Object data) {
    }

    /**
     * 网络结果，依次转给 onRequestResult、onHttpResult、onResponse
     */
    @Override
    public void onResult(int resType, String resContent, JSONObject resJson, int resCode, String resMsg,
            String resData, int reqId, Object reqObject) {
        // All three hooks get the same arguments, in this fixed order.
        onRequestResult(resType, resContent, resJson, resCode, resMsg, resData, reqId, reqObject);
        onHttpResult(resType, resContent, resJson, resCode, resMsg, resData, reqId, reqObject);
        onResponse(resType, resContent, resJson, resCode, resMsg, resData, reqId, reqObject);
    }

    public void onRequestResult(int resType, String resContent, JSONObject resJson, int resCode, String resMsg,
            String resData, int reqId, Object reqObject) {
    }

    /** 把一次成功返回的整个 Json 记入本页日志（调试时查看） **/
    public void handleResult(JSONObject resJson) {
        // A null Json is skipped and nothing is logged.
        if (resJson != null) {
            log("result -- " + resJson.toString());
        }
    }

    public void onHttpResult(int resType, String resContent, JSONObject resJson, int resCode, String resMsg,
            String resData, int reqId, Object reqObject) {
    }

    public void onResponse(int resType, String resContent, JSONObject resJson, int resCode, String resMsg,
            String resData, int reqId, Object reqObject) {
    }

    @Override
    public void onClick(View v) {
    }

    public HttpRequestHelper getHttpHelper() {
        // The helper is built once and reused, so every alias getter below returns this same
        // helper, with this page as its callback.
        if (httpHelper == null) {
            httpHelper = new HttpRequestHelper(this);
            httpHelper.setResultCallback(this);
        }
        return httpHelper;
    }

    /** 以下都同 getHttpHelper **/
    public HttpRequestHelper createCallback() {
        return getHttpHelper();
    }

    public HttpRequestHelper getRequestCallback() {
        return getHttpHelper();
    }

    public HttpRequestHelper getResultCallback() {
        return getHttpHelper();
    }

    public HttpRequestHelper getCallback() {
        return getHttpHelper();
    }

    public HttpRequestHelper getHttpCallback() {
        return getHttpHelper();
    }

    public HttpRequestHelper createResultCallback() {
        return getHttpHelper();
    }

    public HttpRequestHelper getResponseListener() {
        return getHttpHelper();
    }

    public HttpRequestHelper getRequestListener() {
        return getHttpHelper();
    }

    public HttpRequestHelper getResultListener() {
        return getHttpHelper();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Normalises an extra: an Object[] passes through unchanged, and a typed array such as
     * String[] also counts as one. Null stays null, and any other value is wrapped, so "a" becomes
     * {"a"}.
     */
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
        // From Android 13 (TIRAMISU) a runtime receiver can declare its export state.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, new IntentFilter(INTENT_TAG), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, new IntentFilter(INTENT_TAG));
        }
    }

    /**
     * 把 sendAppBroadcast 发出的广播转给各个广播钩子（选图结果另交 onImagesChosen）
     */
    private static class EventReceiver extends BroadcastReceiver {
        /**
         * Holds the page strongly until onDestroy unregisters the receiver.
         */
        final BaseActivity owner;

        EventReceiver(BaseActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The event name comes from the INTENT_TAG extra, and the values come from an extra
            // named by that event.
            String key = intent.getStringExtra(INTENT_TAG);
            if (key == null || owner.pageDestroyed) {
                return;
            }
            Object[] values = owner.toValues(intent.getSerializableExtra(key));
            // The selected-images event goes to onImagesChosen only when its first value is a
            // List. The event still reaches the five general hooks below.
            if (BCR_HANDLE_SELECTED_IMGS.equals(key) && values != null && values.length > 0
                    && values[0] instanceof List) {
                owner.onImagesChosen((List<String>) values[0]);
            }
            owner.onMessage(key, values);
            owner.onEvent(key, values);
            owner.onBroadcastReceived(key, values);
            owner.onBroadcast(key, values);
            owner.onMessageReceived(key, values);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent makes later getIntent calls return this new one instead of
        // the launch Intent.
        setIntent(intent);
        if (intent.hasExtra("key")) {
            onIntentReceived(intent.getStringExtra("key"), toValues(intent.getSerializableExtra("values")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        isActive = true;
        // The network state is read again on every resume, so it reflects the moment the page last
        // came to the front.
        networkState = NetworkUtils.getNetworkState(this);
        app.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // Set before the teardown steps, so a broadcast handled during teardown is ignored.
        pageDestroyed = true;
        // A null token removes every pending callback and message, including the delayed init.
        handler.removeCallbacksAndMessages(null);
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        // The identity check keeps a newer instance registered under the same key from being
        // removed.
        if (app.activities.get(activityKey) == this) {
            app.activities.remove(activityKey);
        }
        super.onDestroy();
    }

    // ============================= 页面跳转 ===========================//

    /** 同 openActivity **/
    public void launchActivity(Class<?> cls) {
        openActivity(cls);
    }

    public void openActivity(Class<?> cls) {
        // Opens with an empty key and null values.
        openActivityWithValues(cls, "", (Object[]) null);
    }

    public void openActivity(Class<?> cls, String key, Object[] values) {
        // A requestCode of 0 means a plain start, not startActivityForResult.
        openActivityForResult(cls, key, values, 0);
    }

    public void startPage(Class<?> cls, String key, Object[] values) {
        openActivityForResult(cls, key, values, 0);
    }

    public void startPageForResult(Class<?> cls, String key, Object[] values, int requestCode) {
        openActivityForResult(cls, key, values, requestCode);
    }

    public void startActivityWithTag(Class<?> cls, String key, Object[] values) {
        openActivityForResult(cls, key, values, 0);
    }

    public void launchFromCurrentActivity(Class<?> cls, String key, Object[] values) {
        openActivityForResult(cls, key, values, 0);
    }

    /** 同 openActivityWithValue **/
    public void launchActivityWithExtra(Class<?> cls, String key, Object value) {
        openActivityWithValue(cls, key, value);
    }

    public void openActivityWithValue(Class<?> cls, String key, Object value) {
        // The single value is always wrapped, so a null value gives {null} rather than a null
        // array.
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
        // The keyboard is hidden before finishing, while the focused view still has a window
        // token.
        View focus = getCurrentFocus();
        if (focus != null) {
            HideKeyboard(focus);
        }
        finish();
        // overridePendingTransition applies to the finish just before it, replacing its default
        // animation.
        overridePendingTransition(R.anim.slip_in_from_left, R.anim.slip_out_to_right);
    }

    /** 以下都同 closeActivity **/
    public void finishPage() {
        closeActivity();
    }

    public void closePage() {
        closeActivity();
    }

    public void exitPage() {
        closeActivity();
    }

    public void goBack() {
        closeActivity();
    }

    public void finishActivity() {
        closeActivity();
    }

    // ============================= Fragment ===========================//

    /**
     * 把 fragment 加到 bodyId 中并作为当前 fragment
     */
    public void addFragment(int bodyId, BaseFragment fragment) {
        // add does not hide the previous fragment. Only this new fragment is hidden by the next
        // switchFragment.
        currentFragment = fragment;
        // This commit is allowed even after state has been saved, but the change may be lost if
        // the activity is restored.
        fragmentManager.beginTransaction().add(bodyId, fragment).commitAllowingStateLoss();
    }

    /**
     * 用 fragment 替换 bodyId 中的内容
     */
    public void replaceFragment(int bodyId, BaseFragment fragment) {
        currentFragment = fragment;
        fragmentManager.beginTransaction().replace(bodyId, fragment).commitAllowingStateLoss();
    }

    /** 同 replaceFragment **/
    public void replaceBaseFragment(int bodyId, BaseFragment fragment) {
        replaceFragment(bodyId, fragment);
    }

    /** 同 showFragmentFromRight **/
    public void replaceFragmentForward(int bodyId, BaseFragment fragment) {
        showFragmentFromRight(bodyId, fragment);
    }

    /** 同 showFragmentFromLeft **/
    public void replaceFragmentBack(int bodyId, BaseFragment fragment) {
        showFragmentFromLeft(bodyId, fragment);
    }

    /** 隐藏当前 fragment，新 fragment 从右侧滑入 **/
    public void showFragmentFromRight(int bodyId, BaseFragment fragment) {
        switchFragment(bodyId, fragment, R.anim.slip_in_from_right, R.anim.slip_out_to_left);
    }

    /** 隐藏当前 fragment，新 fragment 从左侧滑入 **/
    public void showFragmentFromLeft(int bodyId, BaseFragment fragment) {
        switchFragment(bodyId, fragment, R.anim.slip_in_from_left, R.anim.slip_out_to_right);
    }

    private void switchFragment(int bodyId, BaseFragment fragment, int enterAnim, int exitAnim) {
        // Switching to the fragment already current does nothing, and no animation runs.
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // An added fragment is only shown again, which keeps its views and state. A new one is
        // added into bodyId.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(bodyId, fragment);
        }
        transaction.commitAllowingStateLoss();
        // Updated after the commit, so the next switch hides this fragment.
        currentFragment = fragment;
    }

    // ============================= 提示与键盘 ===========================//

    /** 关掉本页网络请求的等待框 **/
    public void dismissPopup() {
        // Does nothing if no request helper exists yet or it has no loading dialog.
        if (httpHelper != null && httpHelper.getLoadingDialog() != null) {
            httpHelper.getLoadingDialog().dismiss();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** 同 showToast **/
    public void showMessage(String text) {
        showToast(text);
    }

    public void ShowKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the view's window token, so the view must still be
        // attached.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void log(Object object) {
        // Each line is prefixed with the page name, so lines from different pages can be told
        // apart.
        WkApplication.log(activityName + "   " + object);
    }

    /** 同 log **/
    public void logDebug(Object object) {
        log(object);
    }
}
