/*
 * Lazily created holder of one shared OkHttpClient, with 30-second connect and read timeouts, and
 * of a Handler bound to the main looper. Calls are enqueued asynchronously, so callbacks run on
 * OkHttp's threads, and callers use getHandler to move work to the main thread.
 */
package wk.frame.module.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.TimeUnit;

public class OkHttpManager {

    private static OkHttpManager instance;
    private OkHttpClient client;
    private Handler handler;

    /**
     * Created on first use; later calls return the same client and handler.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    private OkHttpManager() {
        client = new OkHttpClient();
        client.setConnectTimeout(30000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30000L, TimeUnit.MILLISECONDS);

        this.handler = new Handler(Looper.getMainLooper());
    }

    public void post(String url, RequestParams requestParams, Callback responseHandler) {

        client.newCall(buildRequest(url, requestParams))
                .enqueue(responseHandler);
    }

    public void enqueue(Request request, Callback responseHandler) {
        client.newCall(request).enqueue(responseHandler);
    }

    /**
     * The clone starts with this client's settings, such as the timeouts, and the call runs on it
     * instead of the shared client.
     */
    public void enqueueClone(Request request, Callback responseHandler) {
        OkHttpClient cloneClient = client.clone();
        cloneClient.newCall(request).enqueue(responseHandler);
    }

    public OkHttpClient cloneClient() {
        return client.clone();
    }

    private Request buildRequest(String url, RequestParams parameters) {
        Request.Builder builder = new Request.Builder();
        // post() needs non-null RequestParams, because their toRequestBody supplies the form body.
        builder.url(url).post(parameters.toRequestBody());

        return builder.build();
    }

    public Handler getHandler() {
        return this.handler;
    }

}
