/*
 * Bridges an OkHttp request back to HttpHelper: failure and success both end in deliver, which
 * posts to the request's mainHandler, so the progress view and the result listener are touched on
 * that handler's thread.
 */
package com.weltalor.global;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * HttpHelper 一次请求的回调：在主线程关掉进度框，把返回内容连同请求码和附带对象交给结果监听。
 * 请求失败或读不出内容时交给监听的内容为 null。
 */
class ResponseCallback implements Callback {

    private final HttpHelper.RequestCallback request;
    private final HttpHelper httpHelper;

    ResponseCallback(HttpHelper.RequestCallback request, HttpHelper httpHelper) {
        this.request = request;
        this.httpHelper = httpHelper;
    }

    @Override
    public void onFailure(Request req, IOException e) {
        httpHelper.log("请求失败 " + e);
        deliver(null);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        String body = null;
        try {
            // Reading the body can fail on its own; body then stays null, so the listener still
            // gets a call, with null content.
            body = response.body().string();
        } catch (IOException e) {
            httpHelper.log("读取返回内容失败 " + e);
        }
        httpHelper.log(body);
        deliver(body);
    }

    private void deliver(final String content) {
        // The httpHelper fields are read when the runnable runs, not when the response arrives, so
        // a listener swapped in between receives the result.
        request.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (httpHelper.progressView != null) {
                    httpHelper.progressView.dismiss();
                }
                if (httpHelper.resultListener != null) {
                    httpHelper.resultListener.onResult(content, request.requestCode, request.requestTag);
                }
            }
        });
    }
}
