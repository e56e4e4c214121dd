/*
 * Passes IM client callbacks to ChatMessageManager: the extra of each received TextMessage holds
 * the JSON payload and is logged, then enqueued. Connection changes are judged by the client's
 * current status, not the passed one. Only a kick by another client logs the user out and shows a
 * notice.
 */
package com.weltalor.logic;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import wk.frame.app.ImageUtil;
import wk.im.ImClient;

/**
 * 消息监听器
 *
 */
class ImMessageListener implements ImClient.MessageListener {
    private final ChatMessageManager cmm;

    ImMessageListener(ChatMessageManager cmm) {
        this.cmm = cmm;
    }

    @Override
    public void onMessageReceived(Message message, int left) {
        // The cast assumes every incoming content is a TextMessage.
        TextMessage textMessage = (TextMessage) message.getContent();
        cmm.logMessage("" + textMessage.getExtra());
        cmm.enqueueMessage(textMessage.getExtra());
    }

    @Override
    public void onConnectionStatusChanged(ConnectionStatus status) {
        // 如果连接中、断开、无网络都不处理
        if (cmm.imClient.getConnectionStatus() != ConnectionStatus.CONNECTING
                && cmm.imClient.getConnectionStatus() != ConnectionStatus.DISCONNECTED
                && cmm.imClient.getConnectionStatus() != ConnectionStatus.NETWORK_UNAVAILABLE) {
            if (cmm.imClient.getConnectionStatus() == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                cmm.app.logout2();
                ImageUtil.makeMsg(cmm.context, "您的账号在别处登录");
            }
        }
    }

}
