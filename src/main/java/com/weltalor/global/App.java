/*
 * Application object that holds the signed-in user and gives screens shared navigation, broadcast
 * and URL-building helpers. updateNetworkType creates the user lazily, so every user getter
 * returns a non-null object. updateUserInfo replaces that user, saves it, updates the AppConfig
 * keys and broadcasts BROADCAST_BCR_001; when the IM token changes it also disconnects and
 * schedules ImConnectTask. logout2 and exitApp tear down the IM session. locate fills
 * Constants.latitude/longitude either from preferences or through LocationListener.
 * buildUserParams and buildShareUrl read the current user and those coordinates to build query
 * strings for web pages opened through openH5Page.
 */
package com.weltalor.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.mobads.AdView;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltalor.activity.H5PageActivity;
import com.weltalor.activity.WkService;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.bean.ConfigInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.ConfigDao;
import com.weltalor.data.cache.UserDao;
import com.weltalor.logic.PublishManager;
import com.weltalor.logic.VisitorLogic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.lasque.tusdk.core.TuSdk;

import wk.frame.app.AppConfig;
import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.frame.app.BaseActivity;
import wk.frame.app.PreferenceHelper;
import wk.frame.app.WkApplication;
import wk.frame.util.LogUtils;
import wk.im.SessionManager;
import wk.party.LocationHelper;
import wk.share.ShareManager;

public class App extends WkApplication {

    // 当前用户信息
    private UserVoInfo userInfo;
    /**
     * Holds the object from the last ConfigDao load; saveConfigInfo writes back only this object.
     */
    private ConfigInfo configInfo;
    private AppEventListener universalHandler;

    public SessionManager imService;
    public long lastRefreshTime = -1;
    public String sourceName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files during attachBaseContext, after the base context has
        // been attached, so later class loading can find them.
        MultiDex.install(this);
    }

    public void setUniversal(AppEventListener handler) {
        universalHandler = handler;
    }

    /**
     * Creates an empty UserVoInfo on first use, so callers get an object even before login;
     * getCurrentUser, getLoginUser, getUserInfo and the helpers below all route here.
     */
    public UserVoInfo updateNetworkType() {
        if (userInfo == null)
            userInfo = new UserVoInfo();
        return userInfo;
    }

    /**
     * 当前用户，同 updateNetworkType：两代页面都以这些名字取同一个对象。
     */
    public UserVoInfo getCurrentUser() {
        return updateNetworkType();
    }

    public UserVoInfo getLoginUser() {
        return updateNetworkType();
    }

    public UserVoInfo getUserInfo() {
        return updateNetworkType();
    }

    /**
     * 换上当前用户，不保存、不发广播（页面重建后恢复用户时调用）。
     */
    protected void setUserInfo(UserVoInfo uinfo) {
        userInfo = uinfo;
    }

    /**
     * Only a non-null user with a non-empty account is accepted; anything else returns with no
     * side effects.
     */
    public void updateUserInfo(UserVoInfo uinfo) {
        if (uinfo == null)
            return;
        if (TextUtils.isEmpty(uinfo.getAccount()))
            return;
        // ryToken发生变化时，断开连接并延迟重新连接
        if (!uinfo.getRyToken().equals(updateNetworkType().getRyToken())) {
            if (SessionManager.getInstance(this).isConnected()) {
                SessionManager.getInstance(this).disconnect();
            }
            // The task reads the current user's token only when it runs, and userInfo is replaced
            // just below. The reconnect 3000 ms later therefore uses the new token, and it is
            // scheduled only when the token differs.
            handler.postDelayed(new ImConnectTask(this), 3000);
        }
        // Every accepted user gets the same belongAccount value; logout2 writes that same string
        // into AppConfig.userKey.
        uinfo.setBelongAccount("wkxy");
        // 设置当前的用户信息
        userInfo = uinfo;

        // The framework-wide keys are set from the new user before the save and the broadcast, so
        // receivers of BROADCAST_BCR_001 already see them updated.
        AppConfig.prefsKey = userInfo.getAccount();

        AppConfig.userKey = userInfo.getToken();
        // The token itself is masked in the log.
        LogUtils.logInfo("lwxkey", " BaseConfig.token -- ***");

        // 写入当前用户
        if (!TextUtils.isEmpty(userInfo.getAccount())) {
            UserDao.getInstance(this).save(userInfo);
        }
        // The stored account is what logout2 later clears to an empty string.
        PreferenceHelper.getInstance(this).putString(Constants.SP_ACCOUNT_KEY, userInfo.getAccount());
        // 发送事件，通知有新用户信息
        sendAppBroadcast(Constants.BROADCAST_BCR_001, (Object[]) null);

        // Crash reports carry the account and nickname only outside debug builds, which matches
        // the initCrashReport guard in onCreate.
        if (!debug) {
            CrashReport.setUserId(userInfo.getAccount() + " " + userInfo.getNickName());
        }
    }

    /**
     * Order matters here. The user and the global keys are reset first. Then every activity except
     * the main one is closed, and LoginActivity is launched from the main activity. After that the
     * IM session is dropped and visitor info is loaded.
     */
    public void logout2() {
        // 用户信息置空
        userInfo = new UserVoInfo();
        updateUserInfo(userInfo);
        AppConfig.userKey = "wkxy";
        AppConfig.prefsKey = "";
        // 记录退出账号信息
        PreferenceHelper.getInstance(this).putString(Constants.SP_ACCOUNT_KEY, "");
        closeOtherActivities(getMainActivity());
        launchActivity(getMainActivity(), LoginActivity.class);
        SessionManager.getInstance(this).disconnect();
        SessionManager.getInstance(this).getClient().logout();

        VisitorLogic.getInstance(this).loadVisitorInfo();
    }

    @Override
    public void exitApp() {
        // The IM session is closed and analytics is told the process is ending before the
        // framework's own exit runs.
        SessionManager.getInstance(this).disconnect();
        SessionManager.getInstance(this).getClient().logout();
        com.umeng.analytics.MobclickAgent.onKillProcess(this);
        super.exitApp();
    }

    public void saveUserInBackground() {
        // Passes the current user to SaveUserTask on the shared thread-pool executor. The same
        // account check, IM token check and broadcast as updateUserInfo then run off the calling
        // thread.
        new SaveUserTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userInfo);
    }

    public ConfigInfo getConfigInfo() {
        // Reloads from ConfigDao on every call and caches the result. Make edits on the returned
        // instance, and call this before saveConfigInfo, because that method saves whatever is
        // cached, including null if nothing was loaded yet.
        configInfo = ConfigDao.getInstance(this).load();
        return configInfo;
    }

    public void saveConfigInfo() {
        ConfigDao.getInstance(this).save(configInfo);
    }

    @Override
    public void setMainActivity(wk.frame.app.BaseActivity activity) {
        super.setMainActivity(activity);
        // Gets the PublishManager singleton with the main activity as soon as that activity is
        // registered.
        PublishManager.getInstance(activity);
    }

    @Override
    public void initModules() {
        super.initModules();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logTag = "WkSchool";
        if (!debug) {
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        }
        // 第三方分享
        ShareManager.getInstance(this).setQqAppId(Constants.QQ_APP_ID).setWechatAppId(Constants.WECHAT_APP_ID).setShareAppKey(Constants.SHARE_APP_KEY);
        // 魔法相机
        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
        // 设置百度AppSid和appSec
        AdView.setAppSid(this, "YOUR_BAIDU_APP_SID");
        AdView.setAppSec(this, "YOUR_BAIDU_APP_SID");
        // 启动后台服务
        Intent intent = new Intent();
        // Starts WkService with the framework intent action once the third-party SDKs above are
        // set up.
        intent.setAction(AppConstants.INTENT_TAG);
        intent.setClass(this, WkService.class);
        startService(intent);
    }

    public String buildShareUrl(String url, Map<String, String> params) {
        // Adds shareId (the current account) and wkOsType to the caller's map, which is changed in
        // place; values are not URL-encoded. With params null and account A, the result is url +
        // "?shareId=A&wkOsType=1" or the same pairs in the other order, since pairs follow the
        // map's iteration order.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("shareId", updateNetworkType().getAccount());
        params.put("wkOsType", "1");
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            builder.append("&").append(key).append("=").append(params.get(key));
        }
        // The map holds at least the two keys just added, so the builder is never empty and this
        // removes exactly the leading '&'.
        builder.replace(0, 1, "");// 去掉首个‘&’
        return url + "?" + builder.toString();
    }

    public String buildUserParams(Map<String, String> params) {
        // Fills the caller's map with the current user's fields, the isCallByApp flag and the
        // cached coordinates. It returns only the query part, starting with '?', ready to append
        // to a page URL such as those in WebUrls.
        params = params == null ? new HashMap<String, String>() : params;
        try {
            // Only nickName and facultyName are URL-encoded as UTF-8; the other values go in raw.
            // If encoding threw, the remaining keys would still be added after the stack trace.
            params.put("nickName", URLEncoder.encode(updateNetworkType().getNickName(), "UTF-8"));
            params.put("facultyName", URLEncoder.encode(updateNetworkType().getFacultyName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("userId", updateNetworkType().getAccount());
        params.put("userToken", updateNetworkType().getToken());
        params.put("headImg", updateNetworkType().getHeadImg());
        params.put("gender", updateNetworkType().getGender() + "");
        params.put("facultyId", updateNetworkType().getFacultyId() + "");
        params.put("cityId", updateNetworkType().getCityId() + "");
        params.put("ryToken", updateNetworkType().getRyToken() + "");
        params.put("isCallByApp", "1");
        params.put("isVisitor", updateNetworkType().getIsVisitor() + "");
        // 经纬度
        params.put("lon", Constants.longitude);
        params.put("lat", Constants.latitude);

        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            builder.append("&").append(key).append("=").append(params.get(key));
        }
        // The map is never empty here, so this removes only the leading '&'.
        builder.replace(0, 1, "");// 去掉首个‘&’
        return "?" + builder.toString();
    }

    public void openUrl(String url) {
        openH5Page(url, null, null);
    }

    public void openUrlWithTitle(String url, String title) {
        openH5Page(url, title, null);
    }

    public void openH5Page(String url, String title, Object callback) {
        // H5PageActivity receives the values under INTENT_TAG in the order url, title, callback;
        // BaseActivity.openH5Page uses the same order. The page is launched from the current
        // activity.
        Object[] objects = new Object[]{url, title, callback};
        launchActivityWithTag(getCurrentActivity(), H5PageActivity.class, AppConstants.INTENT_TAG, objects);
    }

    // 聊天页当前对话的账号（群聊为群 id），为空表示不在聊天页
    public String currentChatAccount = "";
    // 主页消息轮询的间隔（毫秒）
    public int pollInterval = 120;
    // 当前页面的编号，例如 400 为聊天
    public int currentPageId = 0;

    /**
     * 屏幕尺寸配置；下面几个名字都取同一个对象。
     */
    public static AppConfig getInstance() {
        return getConfig();
    }

    public static AppConfig getScreen() {
        return getConfig();
    }

    public static AppConfig getDisplayInfo() {
        return getConfig();
    }

    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void displayAvatar(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    /** 弹窗发请求时用作上下文的当前页面 */
    public BaseActivity getHttpClient() {
        return getCurrentActivity();
    }

    // 用户信息有更新的标记：主页收到更新用户信息的广播时置位
    private boolean needRefresh = false;

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /** 主页面的 key */
    public String getAccountKey() {
        // Returns an empty string while no main activity is registered.
        return getMainActivity() == null ? "" : getMainActivity().activityKey;
    }

    /**
     * 只留下 key 对应的页面，关闭其余页面（如退出群后回到主页）。
     */
    public void logout(String keepKey) {
        // Only finishes activities; user and IM state are left unchanged.
        finishActivitiesExcept(new String[]{keepKey});
    }

    public BaseActivity getTopActivity() {
        return getCurrentActivity();
    }

    public void openActivity(Activity act, Class<?> cls) {
        launchActivity(act, cls);
    }

    public void openActivity(Activity act, Class<?> cls, String tagNames, Object[] values) {
        launchActivityWithTag(act, cls, tagNames, values);
    }

    public void openPage(Activity act, Class<?> cls, String tagNames, Object[] values) {
        launchActivityWithTag(act, cls, tagNames, values);
    }

    public void openActivityWithValues(Activity act, Class<?> cls, String tagNames, Object[] values) {
        launchActivityWithTag(act, cls, tagNames, values);
    }

    // 发应用内广播，同 sendAppBroadcast
    public void postEvent(String action, Object[] values) {
        sendAppBroadcast(action, values);
    }

    public void dispatchEvent(String action, Object[] values) {
        sendAppBroadcast(action, values);
    }

    public void postBroadcast(String action, Object[] values) {
        sendAppBroadcast(action, values);
    }

    public void broadcast(String action, Object[] values) {
        sendAppBroadcast(action, values);
    }

    // 拼接网页参数，同 buildUserParams
    public String buildQuery(Map<String, String> params) {
        return buildUserParams(params);
    }

    public String buildParams(Map<String, String> params) {
        return buildUserParams(params);
    }

    public String buildUrlParams(Map<String, String> params) {
        return buildUserParams(params);
    }

    /**
     * 运行时信息：当前页面的类名。
     */
    public RuntimeInfo getRuntimeInfo() {
        // Builds a new object on each call, with an empty name when there is no current activity.
        RuntimeInfo info = new RuntimeInfo();
        BaseActivity current = getCurrentActivity();
        info.currentActivityName = current == null ? "" : getActivityName(current);
        return info;
    }

    public static class RuntimeInfo {
        public String currentActivityName = "";
    }

    public void refreshLocation() {
        // A foreground request, so it may reuse a stored position that is less than an hour old.
        locate(false);
    }

    /**
     * 获取地理位置
     */
    public void locate(boolean isBackground) {
        LocationHelper manage = LocationHelper.getInstance();
        // The listener is attached before either branch, so a fix from a helper that is already
        // running still reaches LocationListener.
        manage.setListener(new LocationListener(this, manage));
        String time = PreferenceHelper.getInstance(this).getString(Constants.LOCATION_TIME_KEY, "0");
        // A foreground call within one hour (3600000 ms) of the stored location time only copies
        // the saved lat/lon into Constants; a background call always starts a new fix. With the
        // default time "0", the difference is the whole current time, so a fresh fix starts.
        if (!isBackground && System.currentTimeMillis() - Long.parseLong(time) < 3600000) {
            Constants.latitude = PreferenceHelper.getInstance(this).getString("lat", "0");
            Constants.longitude = PreferenceHelper.getInstance(this).getString("lon", "0");
        } else {
            manage.start();
        }
    }
}
