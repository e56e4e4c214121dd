/*
 * Lets callers receive HttpHelper results through ResponseListener instead of ResultListener.
 * setResponseListener wraps the listener in a ResultListener that forwards each result to
 * onRequestResult. By default that call falls through onResultReceived to onResponse, so an
 * implementer can override any one of the three; the overridden method ends the chain unless it
 * calls super.
 */
package com.weltalor.global;

import android.content.Context;

/**
 * HttpHelper 的另一种用法：列表和适配器以 ResponseListener 接收结果，其余与 HttpHelper 相同，可直接交给各接口类发请求。
 */
public class AsyncHttpHelper extends HttpHelper {

    /**
     * 请求结果：result 为返回内容（失败时为 null），requestCode 为发请求时的请求码，tag 为发请求时附带的对象。
     */
    public interface ResponseListener {
        /** 实现本方法，或只实现 onResultReceived / onResponse（本方法转给它们） */
        default void onRequestResult(String result, int requestCode, Object tag) {
            onResultReceived(result, requestCode, tag);
        }

        /** 同 onRequestResult，部分列表所用的名字 */
        default void onResultReceived(String result, int requestCode, Object tag) {
            onResponse(result, requestCode, tag);
        }

        /** 同 onRequestResult，部分适配器所用的名字 */
        default void onResponse(String result, int requestCode, Object tag) {
        }
    }

    public AsyncHttpHelper(Context context) {
        super(context);
    }

    public void setResponseListener(final ResponseListener listener) {
        // A null listener clears the underlying ResultListener instead of wrapping null, so later
        // results reach no one.
        if (listener == null) {
            setResultListener(null);
            return;
        }
        setResultListener(new ResultListener() {
            @Override
            public void onResult(String path, int requestCode, Object requestTag) {
                // The value arriving as path is the response content, null on failure, and is
                // handed on unchanged as result.
                listener.onRequestResult(path, requestCode, requestTag);
            }
        });
    }

    public void setOnResponseListener(ResponseListener listener) {
        setResponseListener(listener);
    }
}
