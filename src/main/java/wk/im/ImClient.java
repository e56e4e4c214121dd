/*
 * Sends text messages and exposes connection state by delegating to the shared SessionManager
 * singleton. setSendCallback parks a callback for one message in a map. sendPrivateMessage takes
 * that callback out when it sends the message, so the callback is handed to the session once.
 */
package wk.im;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.message.TextMessage;

/**
 * 收发聊天消息，由 SessionManager 完成
 */
public class ImClient {
    private static ImClient instance;
    private final SessionManager session;
    /**
     * Holds callbacks until sendPrivateMessage removes them; sendGroupMessage does not consult
     * this map.
     */
    private final Map<TextMessage, RongIMClient.SendMessageCallback> sendCallbacks =
            new HashMap<TextMessage, RongIMClient.SendMessageCallback>();

    public interface MessageListener extends SessionManager.MessageListener {
    }

    private ImClient(Context context) {
        session = SessionManager.getInstance(context);
    }

    public static synchronized ImClient getInstance(Context context) {
        if (instance == null) {
            instance = new ImClient(context);
        }
        return instance;
    }

    public void setMessageListener(MessageListener listener) {
        session.setMessageListener(listener);
    }

    public boolean isConnected() {
        return session.isConnected();
    }

    public ConnectionStatus getConnectionStatus() {
        return session.getConnectionStatus();
    }

    /**
     * 单聊消息 message 发送的结果（如被对方的黑名单拒收）交给 callback，在 sendPrivateMessage 之前设置
     */
    public void setSendCallback(TextMessage message, RongIMClient.SendMessageCallback callback) {
        sendCallbacks.put(message, callback);
    }

    public void sendPrivateMessage(TextMessage message, String targetId) {
        // remove returns null when no callback was set for this message, which the session treats
        // as having no extra callback.
        session.sendPrivateMessage(message, targetId, sendCallbacks.remove(message));
    }

    public void sendGroupMessage(TextMessage message, String targetId) {
        session.sendGroupMessage(message, targetId);
    }
}
