/*
 * Runnable that carries one processed reply, with its status, code, message, data, request id and
 * tag, to HttpRequestHelper's result listener. It is posted to the main-thread handler, and run
 * reads the listener from the helper at that moment.
 */
package wk.frame.module.http;

import org.json.JSONObject;

class ResultPoster implements Runnable {
    final HttpRequestHelper parent;
    final int resType;
    final String resContent;
    final JSONObject resJson;
    final int resCode;
    final String resMsg;
    final String resData;
    final int reqId;
    final Object reqObject;

    ResultPoster(HttpRequestHelper parent, int resType, String resContent, JSONObject resJson, int resCode,
                 String resMsg, String resData, int reqId, Object reqObject) {
        this.parent = parent;
        this.resType = resType;
        this.resContent = resContent;
        this.resJson = resJson;
        this.resCode = resCode;
        this.resMsg = resMsg;
        this.resData = resData;
        this.reqId = reqId;
        this.reqObject = reqObject;
    }

    @Override
    public void run() {
        parent.resultCallback.onResult(resType, resContent, resJson, resCode, resMsg, resData, reqId, reqObject);
    }
}
