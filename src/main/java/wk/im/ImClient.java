package wk.im;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.message.TextMessage;

/**
 * 收发聊天消息，由 SessionManager 完成
 */
public class ImClient {
    private static ImClient instance;
    private final SessionManager session;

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
     * 发送单聊消息，发送的结果（如被对方的黑名单拒收）交给 callback
     */
    public void sendPrivateMessage(TextMessage message, String targetId, RongIMClient.SendMessageCallback callback) {
        session.sendPrivateMessage(message, targetId, callback);
    }

    public void sendGroupMessage(TextMessage message, String targetId) {
        session.sendGroupMessage(message, targetId);
    }
}
