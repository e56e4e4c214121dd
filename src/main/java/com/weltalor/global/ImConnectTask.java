package com.weltalor.global;

import wk.im.SessionManager;

/**
 * Connects IM with the ryToken that is current when it runs, not when it was scheduled.
 */
class ImConnectTask implements Runnable {
    final App app;

    ImConnectTask(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        SessionManager.getInstance(app).connect(app.updateNetworkType().getRyToken());
    }
}
