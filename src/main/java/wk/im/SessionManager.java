/*
 * Wraps the RongIMClient library as an app-wide singleton. The constructor initialises the library
 * and installs process-wide receive and connection-status listeners. connect signs in with a token
 * and remembers the reported user id, and the send methods route text messages to private or group
 * conversations. Library callbacks are re-posted to the main looper, where the primary listener
 * and then each extra listener are called. Group names live in an in-memory map for as long as the
 * singleton.
 */
package wk.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import wk.frame.util.LogUtils;

/**
 * 即时通讯会话：连接与断开、收发文字消息，收到的消息和连接状态在主线程交给 MessageListener
 */
public class SessionManager {
    private static final String TAG = "SessionManager";
    private static SessionManager instance;

    private final Context context;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, whatever thread the
     * library calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Single replaceable listener: setMessageListener overwrites it, while extraListeners
     * accumulate.
     */
    private MessageListener messageListener;
    private final java.util.List<MessageListener> extraListeners = new java.util.ArrayList<MessageListener>();
    /** 群组编号到群名称 **/
    private final Map<String, String> groupNames = new HashMap<String, String>();
    /**
     * Empty until a connect succeeds; after that it holds the user id the library reported.
     */
    private String currentUserId = "";

    /**
     * 收到消息与连接状态变化的回调
     */
    public interface MessageListener {
        void onMessageReceived(Message message, int left);

        void onConnectionStatusChanged(ConnectionStatus status);
    }

    private SessionManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        // Initialises the library before the listeners are installed, which ties initialisation to
        // the first getInstance call.
        RongIMClient.init(this.context);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(final Message message, final int left) {
                // The listener fields are read when the posted task runs, so a listener set after
                // the message arrived but before the task runs still receives it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageListener != null) {
                            messageListener.onMessageReceived(message, left);
                        }
                        // Extra listeners receive the same message after the primary one, in the
                        // order they were added.
                        for (MessageListener l : extraListeners) {
                            l.onMessageReceived(message, left);
                        }
                    }
                });
                return true;
            }
        });
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final ConnectionStatus status) {
                // Logged on the library's callback thread, before the status is posted to the main
                // looper.
                LogUtils.logInfo(TAG, "connection status " + status);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageListener != null) {
                            messageListener.onConnectionStatusChanged(status);
                        }
                        for (MessageListener l : extraListeners) {
                            l.onConnectionStatusChanged(status);
                        }
                    }
                });
            }
        });
    }

    /**
     * The first caller's context creates the instance; contexts passed by later callers are
     * ignored.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public RongIMClient getClient() {
        return RongIMClient.getInstance();
    }

    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    /**
     * 另外登记一个接收者（如保存收到的消息），与 setMessageListener 设置的一起收到回调
     */
    public void addMessageListener(MessageListener listener) {
        // Null and duplicate listeners are ignored, so a listener added twice is still called once
        // per event.
        if (listener != null && !extraListeners.contains(listener)) {
            extraListeners.add(listener);
        }
    }

    /**
     * 用登录时得到的令牌连接；令牌为空时不连接
     */
    public void connect(String token) {
        // TextUtils.isEmpty is true for both null and "", so neither starts a connection attempt.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The result arrives asynchronously. Only success updates currentUserId; errors and a
        // rejected token are just logged, and the previous id stays.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                currentUserId = userId;
                LogUtils.logInfo(TAG, "connected as " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.logError(TAG, "connect failed " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.logError(TAG, "token incorrect");
            }
        });
    }

    public void disconnect() {
        getClient().disconnect();
    }

    public ConnectionStatus getConnectionStatus() {
        return getClient().getCurrentConnectionStatus();
    }

    public boolean isConnected() {
        // Any status other than CONNECTED, including a connecting state, counts as not connected.
        return getConnectionStatus() == ConnectionStatus.CONNECTED;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * 发送单聊消息；callback 不为空时也收到发送的结果
     */
    public void sendPrivateMessage(TextMessage message, String targetId, RongIMClient.SendMessageCallback callback) {
        sendMessage(Conversation.ConversationType.PRIVATE, targetId, message, callback);
    }

    public void sendGroupMessage(TextMessage message, String targetId) {
        sendMessage(Conversation.ConversationType.GROUP, targetId, message, null);
    }

    private void sendMessage(Conversation.ConversationType type, final String targetId, TextMessage message,
                             final RongIMClient.SendMessageCallback callback) {
        // Wraps the caller's callback so every result is logged even when callback is null; the
        // wrapper forwards success and error unchanged.
        getClient().sendMessage(type, targetId, message, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                LogUtils.logInfo(TAG, "sent " + messageId + " to " + targetId);
                if (callback != null) {
                    callback.onSuccess(messageId);
                }
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                LogUtils.logError(TAG, "send to " + targetId + " failed " + errorCode);
                if (callback != null) {
                    callback.onError(messageId, errorCode);
                }
            }
        }, null);
    }

    /**
     * 记下群名称，会话中以此显示
     */
    public void updateGroupName(String groupId, String groupName) {
        // A later call for the same group replaces the name; getGroupName returns null for a group
        // never recorded.
        groupNames.put(groupId, groupName);
    }

    public String getGroupName(String groupId) {
        return groupNames.get(groupId);
    }
}
