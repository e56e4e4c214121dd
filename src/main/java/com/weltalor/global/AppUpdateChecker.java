/*
 * Asks the server for the latest version, compares its code with the installed package's version
 * code, and then starts the download, shows an update dialog, or shows a toast. checkUpdate stores
 * the UI context and the manual and download flags in fields and sends the request with this
 * object as listener. onResult reads those fields later, so a second checkUpdate before the reply
 * arrives changes the flags the first reply will use. The single shared instance also forwards
 * every result to a registered listener, and a found link is kept on the application object for
 * share and the dialog button.
 */
package com.weltalor.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.weltalor.bean.AppVersionInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：向服务端取最新版本，比当前版本新时提示下载；也负责从二维码页直接下载安装包。
 * 版本请求的返回内容同时交给登记的结果监听。
 */
public class AppUpdateChecker implements HttpHelper.ResultListener {

    /** 版本请求的请求码 */
    public static final int REQUEST_CHECK_UPDATE = 9200;
    public static final String SYS_VERSION_URL = "http://api.campusclient.example/wkwebcard/mobile/api/user/getSysVersion.d";

    /**
     * Created lazily under the synchronized getInstance; only the first caller's context is ever
     * used.
     */
    private static AppUpdateChecker instance;

    /**
     * Taken from whatever context the first caller passes; the cast throws if the application is
     * not an AppContext.
     */
    private final AppContext appContext;
    private HttpHelper.ResultListener resultListener;
    /**
     * Context of the latest checkUpdate caller; the dialog is shown only if this is an Activity
     * that is not finishing.
     */
    private Context uiContext;
    private boolean manual;
    private boolean downloadWhenNewer;

    protected AppUpdateChecker(Context context) {
        appContext = (AppContext) context.getApplicationContext();
    }

    public static synchronized AppUpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdateChecker(context);
        }
        return instance;
    }

    public void setResultListener(HttpHelper.ResultListener listener) {
        resultListener = listener;
    }

    /**
     * 检查更新。manual 为真时没有新版本也提示；showProgress 为真时请求期间显示进度框；
     * download 为真时有新版本直接下载，不再询问。
     */
    public void checkUpdate(Context context, boolean manual, boolean showProgress, boolean download) {
        this.uiContext = context;
        this.manual = manual;
        this.downloadWhenNewer = download;
        HttpHelper httpHelper = new HttpHelper(context);
        httpHelper.setResultListener(this);
        RequestParams params = new RequestParams();
        params.put("clientType", "1");
        httpHelper.sendRequest(SYS_VERSION_URL, params, REQUEST_CHECK_UPDATE, null, showProgress);
    }

    /**
     * 下载安装包：已知新版本地址时直接下载，否则先检查更新再下载。
     */
    public void share(Activity activity, boolean showToast) {
        if (!TextUtils.isEmpty(appContext.apkUrl)) {
            appContext.downloadApp();
        } else {
            // With no known link, showToast serves as both manual and showProgress, and
            // download=true makes a newer version start downloading without a dialog.
            checkUpdate(activity, showToast, showToast, true);
        }
    }

    @Override
    public void onResult(String content, int requestCode, Object requestTag) {
        // Called before the request code is checked, so the listener sees every reply, including
        // ones that fail to parse below.
        if (resultListener != null) {
            resultListener.onResult(content, requestCode, requestTag);
        }
        if (requestCode != REQUEST_CHECK_UPDATE) {
            return;
        }
        AppVersionInfos info = parseVersion(content);
        if (info == null) {
            if (manual) {
                ToastUtil.show(appContext, appContext.getString(com.weltalor.R.string.network_request_fail));
            }
            return;
        }
        int latest;
        try {
            // A non-numeric version code becomes 0 and so normally counts as no update.
            latest = Integer.parseInt(info.getVersionCode().trim());
        } catch (NumberFormatException e) {
            latest = 0;
        }
        // A server version of 5 against an installed 4 goes on; 4 against 4, or a missing link,
        // ends here.
        int current = appContext.loadPackageInfo() == null ? 0 : appContext.loadPackageInfo().versionCode;
        if (latest <= current || TextUtils.isEmpty(info.getLink())) {
            if (manual) {
                ToastUtil.show(appContext, "当前已是最新版本");
            }
            return;
        }
        // Kept so that a later share call can download directly without another request.
        appContext.apkUrl = info.getLink();
        if (downloadWhenNewer) {
            appContext.downloadApp();
        } else {
            showUpdateDialog(info);
        }
    }

    /** 返回内容的 data 为版本信息；没有 data 时把整个内容当作版本信息 */
    private AppVersionInfos parseVersion(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            // A body like {"data":{...}} yields the inner object's text; a body without data is
            // parsed whole.
            String data = json.has("data") ? json.optString("data") : content;
            AppVersionInfos info = JSONUtils.fromJson(data, AppVersionInfos.class);
            // A reply without a version code counts as a failure.
            return info == null || info.getVersionCode() == null ? null : info;
        } catch (JSONException e) {
            return null;
        }
    }

    private void showUpdateDialog(AppVersionInfos info) {
        if (!(uiContext instanceof Activity) || ((Activity) uiContext).isFinishing()) {
            return;
        }
        // "1" marks a mandatory update: the dialog cannot be cancelled and has no later button.
        boolean mandatory = "1".equals(info.getIsMandatory());
        // Each # in the remark becomes a line break; an empty remark uses a default question.
        AlertDialog.Builder builder = new AlertDialog.Builder(uiContext).setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(info.getSmark()) ? "是否现在更新？" : info.getSmark().replaceAll("#", "\n"))
                .setCancelable(!mandatory)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appContext.downloadApp();
                    }
                });
        if (!mandatory) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
