/*
 * Runnable that carries one raw reply to HttpRequestHelper's init listener. It is posted to the
 * main-thread handler and reads the listener from the helper when it runs.
 */
package wk.frame.module.http;

class InitResultPoster implements Runnable {
    final HttpRequestHelper parent;
    final int resType;
    final String resContent;
    final int reqId;
    final Object reqObject;

    InitResultPoster(HttpRequestHelper parent, int resType, String resContent, int reqId, Object reqObject) {
        this.parent = parent;
        this.resType = resType;
        this.resContent = resContent;
        this.reqId = reqId;
        this.reqObject = reqObject;
    }

    @Override
    public void run() {
        parent.initCallback.onResult(resType, resContent, reqId, reqObject);
    }
}
