/*
 * Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), which no registry serves.
 * It connects with the user's token, sends text and image messages, puts users into the blacklist
 * that the server keeps (the user's blacklist friend group, which refuses their messages) and hands
 * received messages and connection changes to the listeners the app sets.
 * Messages travel over plain HTTP to the server stand-in (base address: system property
 * "rong.im.server", by default http://im.service.example,
 * reached through the JVM's http.proxyHost/http.proxyPort like the app's other requests), which
 * puts each one into the other user's or the group members' queue; a background thread polls the
 * own queue.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * IM client: one connection per process.
 */
public class RongIMClient {

    private static final int CODE_OK = 200;
    private static final int CODE_TOKEN_INCORRECT = 31004;
    private static final int CODE_KICKED = 31010;

    private static RongIMClient instance;
    private static String appKey;
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextMessageId = new AtomicInteger(1);
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus =
            new HashMap<String, Conversation.ConversationNotificationStatus>();
    private volatile ConnectionStatusListener.ConnectionStatus connectionStatus =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String token;
    private volatile String userId;
    private volatile String session;
    private volatile Thread pollThread;

    private RongIMClient() {
    }

    public static void init(Context context) {
        // A null key leaves appKey out of the connect form; the SDK's init(Context) instead reads
        // the app key from the app's manifest.
        init(context, null);
    }

    public static void init(Context context, String key) {
        appKey = key;
        getInstance();
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /**
     * Connects with the user's token on a background thread; the callback runs on the main thread.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.doConnect(token, callback);
            }
        }, "im-connect").start();
        return client;
    }

    /** Tells the caller, on the main thread, which user is connected. */
    private void connected(final ConnectCallback callback, final String id) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(id);
                }
            });
        }
    }

    /** One connect at a time; connecting again with the token of the live connection keeps it. */
    private synchronized void doConnect(String token, final ConnectCallback callback) {
        if (session != null && token != null && token.equals(this.token)
                && connectionStatus == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            connected(callback, userId);
            return;
        }
        stopPolling();
        this.token = token;
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("token", token == null ? "" : token);
        if (appKey != null) {
            form.put("appKey", appKey);
        }
        try {
            JSONObject result = post("/im/connect", form);
            int code = result.optInt("code");
            if (code == CODE_OK) {
                userId = result.optString("userId");
                session = result.optString("session");
                changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                startPolling();
                connected(callback, userId);
            } else if (code == CODE_TOKEN_INCORRECT) {
                changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTokenIncorrect();
                        }
                    });
                }
            } else {
                changeStatus(ConnectionStatusListener.ConnectionStatus.SERVER_INVALID);
                postError(callback, ErrorCode.valueOf(code));
            }
        } catch (IOException e) {
            changeStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            postError(callback, ErrorCode.RC_NET_UNAVAILABLE);
        } catch (JSONException e) {
            changeStatus(ConnectionStatusListener.ConnectionStatus.SERVER_INVALID);
            postError(callback, ErrorCode.UNKNOWN);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return connectionStatus;
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** Ends the connection; a later connect may resume it. */
    public void disconnect() {
        stopPolling();
        final String oldSession = session;
        session = null;
        if (oldSession != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> form = new LinkedHashMap<String, String>();
                    form.put("session", oldSession);
                    try {
                        post("/im/disconnect", form);
                    } catch (IOException e) {
                        // the server drops the session on its own when it is gone
                    } catch (JSONException e) {
                        // nothing to read back
                    }
                }
            }, "im-disconnect").start();
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Ends the connection and forgets the user. */
    public void logout() {
        disconnect();
        token = null;
        userId = null;
    }

    /**
     * Sends a text (or other non-image) message to a user or a group.
     */
    public void sendMessage(final Conversation.ConversationType type, final String targetId,
                            final MessageContent content, String pushContent, String pushData,
                            final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
        // pushContent and pushData go unused here, whereas the SDK uses them for the notification
        // an offline receiver gets.
        final Message message = Message.obtain(targetId, type, content);
        // Ids come from a counter that starts at 1 in each process, unlike the SDK, where a
        // message's id is its row in the local message store and so survives a restart.
        message.setMessageId(nextMessageId.getAndIncrement());
        message.setSenderUserId(userId);
        message.setSentTime(System.currentTimeMillis());
        if (resultCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(message);
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ErrorCode error = deliver(message);
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess(message.getMessageId());
                        } else {
                            callback.onError(message.getMessageId(), error);
                        }
                    }
                });
            }
        }, "im-send").start();
    }

    /**
     * Uploads the image of an ImageMessage, then sends it with its remote address.
     */
    public void sendImageMessage(final Conversation.ConversationType type, final String targetId,
                                 final MessageContent content, String pushContent, String pushData,
                                 final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        message.setMessageId(nextMessageId.getAndIncrement());
        message.setSenderUserId(userId);
        message.setSentTime(System.currentTimeMillis());
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAttached(message);
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = null;
                if (content instanceof ImageMessage) {
                    ImageMessage image = (ImageMessage) content;
                    try {
                        Uri local = image.getLocalUri();
                        if (image.getRemoteUri() == null && local != null) {
                            image.setRemoteUri(Uri.parse(upload(local.getPath())));
                        }
                        // Progress is reported only once, as 100, after the upload has finished,
                        // where the SDK reports rising percentages while the image uploads.
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(message, 100);
                                }
                            });
                        }
                    } catch (IOException e) {
                        error = ErrorCode.RC_NET_UNAVAILABLE;
                    } catch (JSONException e) {
                        error = ErrorCode.RC_MSG_SEND_FAIL;
                    }
                }
                if (error == null) {
                    error = deliver(message);
                }
                if (callback == null) {
                    return;
                }
                final ErrorCode result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSuccess(message);
                        } else {
                            callback.onError(message, result);
                        }
                    }
                });
            }
        }, "im-send-image").start();
    }

    public void joinGroup(final String groupId, final String groupName, final OperationCallback callback) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("groupId", groupId);
        form.put("groupName", groupName == null ? "" : groupName);
        groupOperation("/im/joinGroup", form, callback);
    }

    public void quitGroup(final String groupId, final OperationCallback callback) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("groupId", groupId);
        groupOperation("/im/quitGroup", form, callback);
    }

    /**
     * Keeps the notification setting of a conversation; messages are delivered either way.
     */
    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final Conversation.ConversationNotificationStatus status,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (notificationStatus) {
            // The setting lives only in this map and is gone when the process ends, unlike the
            // SDK, which keeps it on the server.
            notificationStatus.put(type.getValue() + ":" + targetId, status);
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(status);
                }
            });
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (notificationStatus) {
            status = notificationStatus.get(type.getValue() + ":" + targetId);
        }
        final Conversation.ConversationNotificationStatus result =
                status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * Puts a user into the current user's blacklist, kept by the server.
     */
    public void addToBlacklist(String targetId, OperationCallback callback) {
        changeBlacklist("/im/addToBlacklist", targetId, callback);
    }

    public void removeFromBlacklist(String targetId, OperationCallback callback) {
        changeBlacklist("/im/removeFromBlacklist", targetId, callback);
    }

    /**
     * Asks the server whether a user is in the current user's blacklist.
     */
    public void getBlacklistStatus(final String targetId, final ResultCallback<BlacklistStatus> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String current = session;
                if (current == null) {
                    postError(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
                    return;
                }
                Map<String, String> form = new LinkedHashMap<String, String>();
                form.put("session", current);
                form.put("targetId", targetId == null ? "" : targetId);
                try {
                    JSONObject result = post("/im/getBlacklistStatus", form);
                    if (result.optInt("code") != CODE_OK) {
                        postError(callback, ErrorCode.valueOf(result.optInt("code")));
                        return;
                    }
                    final BlacklistStatus status = result.optBoolean("blocked")
                            ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST;
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(status);
                            }
                        });
                    }
                } catch (IOException e) {
                    postError(callback, ErrorCode.RC_NET_UNAVAILABLE);
                } catch (JSONException e) {
                    postError(callback, ErrorCode.UNKNOWN);
                }
            }
        }, "im-blacklist").start();
    }

    private void changeBlacklist(String path, String targetId, final OperationCallback callback) {
        if (targetId == null || targetId.length() == 0) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                });
            }
            return;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("targetId", targetId);
        groupOperation(path, form, callback);
    }

    private void groupOperation(final String path, final Map<String, String> form, final OperationCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = null;
                String current = session;
                if (current == null) {
                    error = ErrorCode.RC_NET_CHANNEL_INVALID;
                } else {
                    form.put("session", current);
                    try {
                        int code = post(path, form).optInt("code");
                        if (code != CODE_OK) {
                            error = ErrorCode.valueOf(code);
                        }
                    } catch (IOException e) {
                        error = ErrorCode.RC_NET_UNAVAILABLE;
                    } catch (JSONException e) {
                        error = ErrorCode.UNKNOWN;
                    }
                }
                if (callback == null) {
                    return;
                }
                final ErrorCode result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        }, "im-group").start();
    }

    /**
     * Posts one message to the server; null when it was taken.
     */
    private ErrorCode deliver(Message message) {
        String current = session;
        if (current == null || connectionStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return ErrorCode.RC_NET_CHANNEL_INVALID;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("session", current);
        form.put("type", String.valueOf(message.getConversationType().getValue()));
        form.put("targetId", message.getTargetId() == null ? "" : message.getTargetId());
        form.put("objectName", message.getObjectName() == null ? "" : message.getObjectName());
        MessageContent content = message.getContent();
        // Only text and image content fill the form; any other MessageContent goes out with none
        // of its own fields, where the SDK encodes every registered message type.
        if (content instanceof TextMessage) {
            TextMessage text = (TextMessage) content;
            form.put("content", text.getContent() == null ? "" : text.getContent());
            form.put("extra", text.getExtra() == null ? "" : text.getExtra());
        } else if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            form.put("imageUri", image.getRemoteUri() == null ? "" : image.getRemoteUri().toString());
            form.put("extra", image.getExtra() == null ? "" : image.getExtra());
        }
        try {
            JSONObject result = post("/im/send", form);
            int code = result.optInt("code");
            if (code == CODE_OK) {
                message.setSentTime(result.optLong("sentTime", message.getSentTime()));
                return null;
            }
            if (code == CODE_KICKED) {
                kicked();
            }
            return ErrorCode.valueOf(code);
        } catch (IOException e) {
            return ErrorCode.RC_NET_UNAVAILABLE;
        } catch (JSONException e) {
            return ErrorCode.RC_MSG_SEND_FAIL;
        }
    }

    private synchronized void startPolling() {
        stopPolling();
        // each poll thread keeps the session and user it was started for, so that a thread still
        // running after another user's connect never takes that user's messages
        final String polledSession = session;
        final String polled = userId;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pollLoop(Thread.currentThread(), polledSession, polled);
            }
        }, "im-receive");
        thread.setDaemon(true);
        pollThread = thread;
        thread.start();
    }

    private synchronized void stopPolling() {
        Thread thread = pollThread;
        pollThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void pollLoop(Thread self, String polledSession, String polled) {
        while (pollThread == self && session != null) {
            try {
                JSONObject result = get("/im/poll?session=" + URLEncoder.encode(polledSession, "UTF-8") + "&wait=10000");
                if (pollThread != self) {
                    // the server has handed these out: they still reach the user they were polled for
                    JSONArray late = userId != null && userId.equals(polled) ? result.optJSONArray("messages") : null;
                    for (int i = 0; late != null && i < late.length(); i++) {
                        dispatch(readMessage(late.getJSONObject(i)), late.length() - i - 1);
                    }
                    return;
                }
                int code = result.optInt("code");
                if (code == CODE_KICKED) {
                    kicked();
                    return;
                }
                if (connectionStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                JSONArray messages = result.optJSONArray("messages");
                if (messages != null) {
                    for (int i = 0; i < messages.length(); i++) {
                        dispatch(readMessage(messages.getJSONObject(i)), messages.length() - i - 1);
                    }
                }
            } catch (IOException e) {
                if (pollThread != self) {
                    return;
                }
                changeStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    return;
                }
            } catch (JSONException e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void kicked() {
        stopPolling();
        session = null;
        changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    private Message readMessage(JSONObject json) {
        MessageContent content;
        if (ImageMessage.OBJECT_NAME.equals(json.optString("objectName"))) {
            String remote = json.optString("imageUri");
            ImageMessage image = ImageMessage.obtain(null, null);
            if (remote.length() > 0) {
                image.setRemoteUri(Uri.parse(remote));
                // The thumbnail is the full remote image, whereas the SDK's image messages carry a
                // separate small thumbnail.
                image.setThumUri(Uri.parse(remote));
            }
            image.setExtra(json.optString("extra", null));
            content = image;
        } else {
            // Any object name but the image one is read as text, so other message types arrive as
            // a TextMessage, where the SDK decodes each registered type.
            TextMessage text = TextMessage.obtain(json.optString("content", ""));
            text.setExtra(json.optString("extra", null));
            content = text;
        }
        Message message = Message.obtain(json.optString("targetId"),
                Conversation.ConversationType.setValue(json.optInt("type")), content);
        message.setMessageId(json.optInt("messageId"));
        message.setSenderUserId(json.optString("senderUserId"));
        message.setSentTime(json.optLong("sentTime"));
        return message;
    }

    /** Hands a received message to the listener (the server has kept back those of blacklisted users). */
    private void dispatch(final Message message, final int left) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener listener = receiveMessageListener;
                if (listener != null) {
                    listener.onReceived(message, left);
                }
            }
        });
    }

    private void changeStatus(final ConnectionStatusListener.ConnectionStatus status) {
        connectionStatus = status;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = connectionStatusListener;
                if (listener != null) {
                    listener.onChanged(status);
                }
            }
        });
    }

    private void postError(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code);
            }
        });
    }

    // ---- transport ----

    private static String serverBase() {
        String base = System.getProperty("rong.im.server", "http://im.service.example");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private String upload(String path) throws IOException, JSONException {
        File file = new File(path);
        HttpURLConnection connection = open("/im/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        InputStream in = new FileInputStream(file);
        OutputStream out = connection.getOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        JSONObject result = read(connection);
        if (result.optInt("code") != CODE_OK) {
            throw new IOException("upload refused");
        }
        return result.getString("url");
    }

    private JSONObject post(String path, Map<String, String> form) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = open(path);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return read(connection);
    }

    private JSONObject get(String path) throws IOException, JSONException {
        HttpURLConnection connection = open(path);
        connection.setReadTimeout(30000);
        return read(connection);
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverBase() + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static JSONObject read(HttpURLConnection connection) throws IOException, JSONException {
        try {
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    // ---- callbacks and listeners ----

    /** Result of an asynchronous call. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Result of an operation without a value. */
    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Result of connect: the user id, an error, or a token the server does not know. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Result of sending a message, by its id. */
    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    /** Progress and result of sending an image message. */
    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /** Receives each incoming message; left is how many of the same batch still follow. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Receives every change of the connection. */
    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid.");

            private final int code;
            private final String message;

            ConnectionStatus(int code, String message) {
                this.code = code;
                this.message = message;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /** Whether a user is in the current user's blacklist. */
    public enum BlacklistStatus {
        IN_BLACK_LIST(0),
        NOT_IN_BLACK_LIST(1);

        private final int value;

        BlacklistStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Error codes of failed calls. */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_MSG_SEND_FAIL(30008, "message send failed"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        RC_CONN_OTHER_DEVICE_LOGIN(31010, "logged in on another device"),
        NOT_IN_GROUP(22406, "not in group"),
        REJECTED_BY_BLACKLIST(405, "rejected by the receiver's blacklist"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Only the nine codes listed map to a member, and any other code, such as 500, gives
         * UNKNOWN, whereas the SDK's enum lists many more codes.
         */
        public static ErrorCode valueOf(int code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }
    }
}
