/*
 * Delayed IM reconnect posted by App.updateUserInfo. Constructing it registers the chat message
 * listener, and run connects with the current user's token as read at run time.
 */
package com.weltalor.global;

import com.weltalor.logic.ChatMessageManager;

import wk.im.SessionManager;

class ImConnectTask implements Runnable {
    final App app;

    ImConnectTask(App app) {
        this.app = app;
        // 收到的消息由ChatMessageManager接收（它登记为IM的消息监听）；登录时就登记，主页先连上时也收得到
        ChatMessageManager.getInstance(app);
    }

    @Override
    public void run() {
        SessionManager.getInstance(app).connect(app.updateNetworkType().getRyToken());
    }
}
