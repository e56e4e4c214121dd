/*
 * Sends form POST requests through the shared OkHttpManager client and turns the replies into
 * listener calls on the main thread. request() adds common parameters for wk-link calls, may show
 * a loading dialog, and hands a fresh RequestCallback to the client. That callback dismisses the
 * dialog, parses the reply and posts ResultPoster or InitResultPoster runnables to the main-thread
 * handler. Each helper keeps one loading dialog and the latest callback, and a listener must be
 * set before a reply arrives to receive it.
 */
package wk.frame.module.http;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.AppConfig;
import wk.frame.app.ApiUrls;
import wk.frame.app.AppConstants;
import wk.frame.app.ImageUtil;
import wk.frame.app.WkApplication;
import wk.frame.util.LogUtils;
import wk.frame.view.dialog.LoadingHelper;

/**
 * Http请求管理类
 */
public class HttpRequestHelper {

    /**
     * Values passed as resType. Failure covers network errors, unparsable JSON and code 500.
     * Success covers code 200. Other covers any other code and every reply to a non-wk-link call.
     */
    public static final int STATUS_FAILURE = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_OTHER = 3;

    private Context context;
    /**
     * Prefix added to every request and result log line.
     */
    private String logTag = "AsyncHttpHelper";
    // loading框
    private LoadingHelper loadingDialog;
    private boolean showLoading;
    /**
     * Application instance, used for selectedIndex, device and version data, broadcasts and the
     * current activity.
     */
    private WkApplication app;
    /**
     * Callback of the most recent request or requestPlain call; postXml reuses it.
     */
    private HttpRequestHelper.RequestCallback currentCallback;
    InitCallback initCallback;
    ResultCallback resultCallback;

    public HttpRequestHelper(Context context) {
        this.context = context;
        // The application context must be a WkApplication, or this cast throws.
        app = (WkApplication) this.context.getApplicationContext();
    }

    /**
     * Logs only when WkApplication.debug is set.
     */
    public void logResult(Object str) {
        if (WkApplication.debug) {
            LogUtils.logInfo("mLogResult", logTag + "   " + str);
        }
    }

    public LoadingHelper getLoadingDialog() {
        return loadingDialog;
    }

    public void logRequest(Object str) {
        if (WkApplication.debug) {
            LogUtils.logInfo("mLogRequest", logTag + "   " + str);
        }
    }

    public void request(String urlString, RequestParams postParams, int requestId) {
        request(urlString, postParams, requestId, "", false, true);
    }

    public void request(String urlString, RequestParams postParams, int requestId, Object tag, boolean showLoading) {
        request(urlString, postParams, requestId, tag, showLoading, true);
    }

    public void request(String urlString, RequestParams postParams, int requestId, Object tag, boolean showLoading, boolean wkLink) {
        request(urlString, postParams, requestId, tag, showLoading, wkLink, true);
    }

    /**
     * The shorter overloads land here with wkLink and checkLogin defaulting to true.
     */
    public void request(String urlString, RequestParams postParams, int requestId, Object tag, boolean showLoading, boolean wkLink, boolean checkLogin) {

        // The dialog is shown only when the caller asks for it and app.selectedIndex is neither
        // 300 nor -1. This must run before the callback is built, because the callback copies the
        // flag when it is constructed.
        this.showLoading = app.selectedIndex != 300 && app.selectedIndex != -1 && showLoading;

        currentCallback = new HttpRequestHelper.RequestCallback();
        currentCallback.setWkLink(wkLink);
        currentCallback.setRequestId(requestId);
        currentCallback.setTag(tag);

        // Common fields are added only to wk-link calls that have parameters, and a key the caller
        // already set is left as it is.
        if (postParams != null && wkLink) {
            if (checkLogin && !postParams.hasKey("userToken")) {
                // Without a stored user key, the app is told that there is no user and the request
                // is not sent, so no listener is called.
                if (TextUtils.isEmpty(AppConfig.userKey)) {
                    app.sendAppBroadcast(AppConstants.BCR_NO_USER_INFO, null);
                    return;
                }
                postParams.put("userToken", AppConfig.userKey);
            }
            if (!postParams.hasKey("cVersion")) {
                // The version-check URL always sends cVersion "0"; every other URL sends the
                // installed versionCode.
                if (urlString.equals(ApiUrls.sysVersionUrl)) {
                    postParams.put("cVersion", "0");
                } else {
                    postParams.put("cVersion", "" + app.loadPackageInfo().versionCode);
                }
            }
            if (!postParams.hasKey("cOsType")) {
                postParams.put("cOsType", "1");
            }
            // Device fields are added only when the app returns a non-empty value.
            if (!postParams.hasKey("imei") && !TextUtils.isEmpty(app.getDeviceIdentifier())) {
                postParams.put("imei", "" + app.getDeviceIdentifier());
            }
            if (!postParams.hasKey("deviceType") && !TextUtils.isEmpty(app.getDeviceType())) {
                postParams.put("deviceType", "" + app.getDeviceType());
            }
            // appType is sent only when it is above zero.
            if (!postParams.hasKey("appType") && app.getAppType() > 0) {
                postParams.put("appType", "" + app.getAppType());
            }
            // Logged after the common fields are added, so the log shows the parameters that are
            // actually sent.
            logRequest(urlString + "?" + postParams.toString());
        } else if (!wkLink && postParams != null) {
            logRequest(urlString + "?" + postParams.toString());
        }else {
            logRequest(urlString);
        }

        if (this.showLoading) {

            // The dialog is created once per helper on the activity that is current at that
            // moment, and reused afterwards.
            if (loadingDialog == null) {
                loadingDialog = new LoadingHelper(app.getCurrentActivity());
            }
            loadingDialog.show();
        }

        // The dialog is there before the call is queued, so a quick reply finds it to dismiss.
        // Results come back on a worker thread and are forwarded to the main thread.
        OkHttpManager.getInstance().post(urlString, postParams, currentCallback);
    }

    /**
     * Works like request, but adds no common parameters and leaves wkLink false. A non-empty reply
     * therefore reaches the result listener as STATUS_OTHER with code 200 and the raw content.
     */
    public void requestPlain(String urlString, RequestParams postParams, int requestId, Object tag, boolean showLoading) {
        // Uses the same selectedIndex rule as request for deciding whether to show the dialog.
        this.showLoading = (app.selectedIndex != 300 && app.selectedIndex != -1) ? showLoading : false;

        currentCallback = new HttpRequestHelper.RequestCallback();
        currentCallback.setRequestId(requestId);
        currentCallback.setTag(tag);

        if (postParams != null) logRequest(urlString + "?" + postParams.toString());
        else
            logRequest(urlString);

        if (this.showLoading) {

            if (loadingDialog == null) {
                loadingDialog = new LoadingHelper(app.getCurrentActivity());
            }
            loadingDialog.show();
        }

        OkHttpManager.getInstance().post(urlString, postParams, currentCallback);
    }

    /**
     * Sends the string as a text/xml body. The reply goes to the callback of the latest request or
     * requestPlain call, so that call's id, tag and wkLink flag apply to it.
     */
    public void postXml(String url, String xml_content) {

        Request.Builder builder = new Request.Builder();
        builder.url(url).post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml_content));

        OkHttpManager.getInstance().enqueue(builder.build(), currentCallback);
    }

    /**
     * 向主线程发送结果
     */
    private void dispatchResult(int resType, String resContent, JSONObject resJson, int resCode, String resMsg, String resData, int reqId, Object reqObject) {
        // Does nothing without a result listener. The posted runnable reads resultCallback again
        // when it runs on the main thread.
        if (resultCallback != null) {
            OkHttpManager.getInstance().getHandler().post(new ResultPoster(this, resType, resContent, resJson, resCode, resMsg, resData, reqId, reqObject));
        }
    }

    private void dispatchInitResult(int resType, String resContent, int reqId, Object reqObject) {
        // Works like dispatchResult, but for the init listener, which receives only the status and
        // the raw content.
        if (initCallback != null) {
            OkHttpManager.getInstance().getHandler().post(new InitResultPoster(this, resType, resContent, reqId, reqObject));
        }
    }

    public void setResultCallback(ResultCallback callBack) {
        this.resultCallback = callBack;
    }

    public void setInitCallback(InitCallback callBackInit) {
        this.initCallback = callBackInit;
    }

    /**
     * resData holds the reply's data field as a string, and resJson holds the whole parsed reply
     * when the reply is JSON.
     */
    public interface ResultCallback {
        void onResult(int resType, String resContent, JSONObject resJson, int resCode, String resMsg, String resData, int reqId, Object reqObject);
    }
    public interface InitCallback {
        void onResult(int resType, String resContent, int reqId, Object reqObject);
    }


    // ------------------------------------------------------------

    public class RequestCallback implements Callback {

        private int requestId;
        private Object tag;
        private boolean wkLink;
        /**
         * Fixed when the callback is constructed, so a later request that changes the helper's
         * flag does not change whether this reply dismisses the dialog.
         */
        private final boolean showLoading = HttpRequestHelper.this.showLoading;

        public void setWkLink(boolean wkLink) {
            this.wkLink = wkLink;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public void setTag(Object mObject) {
            this.tag = mObject;
        }

        @Override
        public void onFailure(Request request, IOException e) {

            // Dismisses the helper's single shared dialog.
            if (showLoading && loadingDialog != null) loadingDialog.dismiss();

            if (e != null) logResult("Error:" + e.getMessage());

            if (resultCallback != null) {
                // Reports the exception message, or an empty string when there is none, with code
                // -1 and no JSON.
                dispatchResult(STATUS_FAILURE, e != null ? e.getMessage() : "", null, -1, null, null, requestId, tag);
            }
            if (initCallback != null) {
                dispatchInitResult(STATUS_FAILURE, e != null ? e.getMessage() : "", requestId, tag);
            }
        }

        @Override
        public void onResponse(Response response) throws IOException {
            if (showLoading && loadingDialog != null) loadingDialog.dismiss();

            // The body is read once here, and both listeners get the same string. A null response
            // gives empty content.
            String content = response != null ? response.body().string() : "";
            // The init listener receives every reply, raw and unparsed, before any result
            // handling.
            if (initCallback != null) {
                dispatchInitResult(STATUS_SUCCESS, content, requestId, tag);
            }

            if (resultCallback != null) {

                // Empty content sends nothing to the result listener.
                if (!TextUtils.isEmpty(content)) {

                    if (wkLink) {
                        try {
                            JSONObject responseJson = new JSONObject(content);
                            // A wk-link reply needs a result object with an integer code. If
                            // either is missing, a JSONException is thrown and the failure branch
                            // below handles it.
                            JSONObject resultJson = responseJson.getJSONObject("result");
                            int code = resultJson.getInt("code");
                            String msg = "";
                            String result = "";

                            // msg is optional and stays empty when it is absent.
                            try {
                                msg = resultJson.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (code == 200) {

                                try {
                                    // data is read only for code 200 and stays empty if it is
                                    // missing. For example, a result of code 200 with msg "ok" is
                                    // dispatched as STATUS_SUCCESS with code 200 and message "ok".
                                    result = responseJson.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                dispatchResult(STATUS_SUCCESS, content, responseJson, 200, msg, result, requestId, tag);

                            } else if (code == 500) {
                                // Code 500 reports a failure and also shows msg to the user.
                                dispatchResult(STATUS_FAILURE, content, responseJson, 500, msg, result, requestId, tag);
                                ImageUtil.showMessage(context, msg);

                            } else if (code == 503) {// 登录失效
                                // Code 503 only broadcasts the no-user event and shows a re-login
                                // message; the result listener is not called.
                                app.sendAppBroadcast(AppConstants.BCR_NO_USER_INFO, null);
                                ImageUtil.showMessage(context, "登录信息失效，请重新登录。");

                            } else {// other code
                                // Any other code is passed through as STATUS_OTHER with the code
                                // the server sent.
                                dispatchResult(STATUS_OTHER, content, responseJson, code, msg, result, requestId, tag);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            logRequest("content -- " + e.toString());
                            // Content that is not valid JSON, or lacks result or code, is reported
                            // as a failure with code -1 and the raw content.
                            dispatchResult(STATUS_FAILURE, content, null, -1, null, null, requestId, tag);
                        }
                    } else {
                        // Non-wk-link replies skip parsing and arrive with code 200 and an empty
                        // message and data.
                        dispatchResult(STATUS_OTHER, content, null, 200, "", "", requestId, tag);
                    }
                }

                // The reply is logged only when a result listener is set.
                logResult("content -- " + content);
            }

        }

    }

}
