/*
 * Builds form-encoded POST requests and adds token, clientUser, version and OS fields to the
 * caller's parameters. It then logs each request, can show a shared progress view, and queues the
 * request through OkHttpManager's shared instance. Every request gets its own RequestCallback
 * holding the request code and tag, and the ResponseCallback built inside it receives both that
 * holder and this helper, which owns the ResultListener and the progress view.
 */
package com.weltalor.global;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.view.widget.WgProgressView;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

import wk.frame.module.http.OkHttpManager;

public class HttpHelper {
    /**
     * A UTF-8 JSON content type, kept as a shared constant.
     */
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private Context context;
    /**
     * Created per helper and returned by getHttpClient, while sendRequest queues its requests
     * through OkHttpManager.
     */
    private OkHttpClient httpClient;
    /**
     * Null until setResultListener is called.
     */
    ResultListener resultListener;
    private AppPreferences adapter;
    WgProgressView progressView;
    private AppContext appContext;

    public HttpHelper(Context context) {
        this.context = context;
        appContext = (AppContext) this.context.getApplicationContext();
        httpClient = new OkHttpClient();
        adapter = AppPreferences.getInstance(this.context);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 用于结果返回回调
     */
    public interface ResultListener {
        /**
         * Receives the requested path, the requestCode given to sendRequest, and the tag passed
         * with it.
         */
        void onResult(String path, int requestCode, Object requestTag);
    }

    public void log(Object message) {
        Log.i("mLogResult", "HttpHelper   " + message);
    }

    public void sendRequest(final String path, RequestParams params, final int requestCode) {
        // The short form sends no tag and always shows the progress view.
        sendRequest(path, params, requestCode, null, true);
    }

    public void sendRequest(final String path, RequestParams params, final int requestCode, Object requestTag, boolean isNeedProgress) {
        Request.Builder builder = new Request.Builder();
        builder.url(path);
        // A null parameter set is replaced by an empty one, so the common fields can still be
        // added.
        if (params == null) {
            params = new RequestParams();
        }
        // The token and clientUser fields are added only when they are non-empty, so requests sent
        // before login carry neither field.
        if (!TextUtils.isEmpty(AppConstants.token)) {
            params.put("token", AppConstants.token);
        }
        if (!TextUtils.isEmpty(AppConstants.clientUser)) {
            params.put("clientUser", AppConstants.clientUser);
        }
        // Only this version-check path sends cVersion "0"; every other path sends the app's
        // versionCode, for example 12 becomes "12".
        if (path.equals("http://api.campusclient.example/wkwebcard/mobile/api/user/getSysVersion.d")) {
            params.put("cVersion", 0 + "");
        } else {
            params.put("cVersion", AppConstants.versionCode + "");
        }
        params.put("cOsType", AppConstants.osType + "");
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        // Every pair, including the fields added above, becomes a form field in list order.
        List<BasicNameValuePair> keys = params.getParamsList();
        for (BasicNameValuePair key : keys) {
            formEncodingBuilder.add(key.getName(), key.getValue());
        }
        RequestBody requestBody = formEncodingBuilder.build();
        builder.post(requestBody);
        Request request = builder.build();
        RequestCallback back = new RequestCallback();
        back = new RequestCallback();
        // The code and tag travel with the callback, so the response handling can tell which call
        // it belongs to.
        back.setRequestCode(requestCode);
        back.setRequestTag(requestTag);
        // The request is logged as a query string for reading only; the real body is the POST
        // form, and describeParams leaves out the session fields.
        logRequest(path + "?" + describeParams(keys));
        if (isNeedProgress) {
            // Made once and reused, and shown before the call is queued, so a quick answer finds it
            // to dismiss.
            if (progressView == null) {
                progressView = new WgProgressView(context);
            }
            progressView.showAsync();
        }
        // Enqueueing is asynchronous, so this method returns before any response arrives.
        OkHttpManager.getInstance().enqueue(request, back.getCallback());
    }

    class RequestCallback {

        int requestCode;
        Object requestTag;
        /**
         * Posts work back to the main thread, built from the outer helper's context.
         */
        Handler mainHandler = new Handler(context.getMainLooper());
        private Callback callback;

        public RequestCallback() {
            if (context != null) {
                mainHandler = new Handler(context.getMainLooper());
            }
            // The inner callback receives both this holder and the outer helper, linking a
            // response to its request code, tag, and the helper's state.
            callback = new ResponseCallback(this, HttpHelper.this);
        }

        public Callback getCallback() {
            return callback;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setRequestTag(Object requestTag) {
            this.requestTag = requestTag;
        }
    }

    public void logRequest(Object message) {
        Log.i("mLogRequest", "HttpHelper   " + message);
    }

    /**
     * Joins the pairs as name=value with '&' between them, skipping token and clientUser, for
     * example token=x, page=1, cOsType=2 gives "page=1&cOsType=2"; values are not URL-encoded.
     */
    private static String describeParams(List<BasicNameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair pair : pairs) {
            if ("token".equals(pair.getName()) || "clientUser".equals(pair.getName())) {
                continue;
            }
            // Adding the '&' only when text already exists avoids a leading separator, even when
            // the first pairs were skipped.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair.getName()).append('=').append(pair.getValue());
        }
        return sb.toString();
    }

}
