/*
 * Handler that keeps a reference to the WkApplication and ignores every message it receives.
 */
package wk.frame.app;

import android.os.Handler;
import android.os.Message;

/**
 * @filePath wk.frame.app.AppHandler
 */
class AppHandler extends Handler {

    final WkApplication app;

    AppHandler(WkApplication app) {
        this.app = app;
    }

    @Override
    public void handleMessage(Message msg) {
    }

}
