/*
 * Wraps android.util.Log so that a message is written only while WkApplication.debug is true;
 * otherwise nothing is logged and the call returns 0. When logging happens, each method returns
 * the int that the matching Log method gives back. Most levels have a plain form and a form that
 * also takes a Throwable, but wtf has only the plain form and warn only the Throwable form.
 */
package wk.frame.util;

import android.util.Log;

import wk.frame.app.WkApplication;

public class LogUtils {
    public static int logInfo(String tag, String info) {
        return WkApplication.debug ? Log.i(tag, info) : 0;
    }

    public static int logInfoWithError(String tag, String info, Throwable throwable) {
        return WkApplication.debug ? Log.i(tag, info, throwable) : 0;
    }

    public static int logDebug(String tag, String info) {
        return WkApplication.debug ? Log.d(tag, info) : 0;
    }

    public static int logDebugWithError(String tag, String info, Throwable throwable) {
        return WkApplication.debug ? Log.d(tag, info, throwable) : 0;
    }

    public static int logError(String tag, String info) {
        return WkApplication.debug ? Log.e(tag, info) : 0;
    }

    public static int logErrorWithError(String tag, String info, Throwable throwable) {
        return WkApplication.debug ? Log.e(tag, info, throwable) : 0;
    }

    public static int logVerbose(String tag, String info) {
        return WkApplication.debug ? Log.v(tag, info) : 0;
    }

    public static int logVerboseWithError(String tag, String info, Throwable throwable) {
        return WkApplication.debug ? Log.v(tag, info, throwable) : 0;
    }

    public static int logWtf(String tag, String info) {
        return WkApplication.debug ? Log.wtf(tag, info) : 0;
    }

    public static int logWarn(String tag, String info, Throwable throwable) {
        return WkApplication.debug ? Log.w(tag, info, throwable) : 0;
    }
}
