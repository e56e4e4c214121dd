/*
 * Part of the server stand-in (see StubServer): the message relay behind the IM client stand-in
 * (io.rong.imlib.RongIMClient). A client connects with a user's IM token (the ryToken the login
 * hands out), sends messages to a user or a group, and polls its own queue; a message to a group
 * goes to every member but the sender; one to a user who holds the sender in their blacklist (kept by
 * Api, where the client's blacklist calls here change it too) is refused, and the sender is told so.
 * A second connect of the same user ends the first session, which is then told it was logged in
 * elsewhere.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM sessions, queues and delivery.
 */
final class ImRelay {

    private static final int OK = 200;
    private static final int TOKEN_INCORRECT = 31004;
    private static final int KICKED = 31010;
    private static final int NOT_CONNECTED = 30001;
    private static final int NOT_IN_GROUP = 22406;
    private static final int REJECTED_BY_BLACKLIST = 405;
    private static final int PARAMETER_ERROR = 33003;
    private static final int PRIVATE = 1;
    private static final int GROUP = 3;

    private final Store store;
    /** session -> account */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** account -> its current session */
    private final Map<String, String> current = new ConcurrentHashMap<String, String>();
    /** account -> messages waiting */
    private final Map<String, List<Map<String, Object>>> queues = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    private final AtomicInteger nextMessageId = new AtomicInteger(1);

    ImRelay(Store store) {
        this.store = store;
    }

    Map<String, Object> handle(StubServer.Request request) {
        String path = request.path;
        if (path.equals("/im/connect")) {
            return connect(request.get("token"));
        }
        if (path.equals("/im/upload")) {
            String name = store.newId() + "_" + safeName(request.get("name"));
            store.files.put(name, request.body);
            store.fileTypes.put(name, "image/jpeg");
            Map<String, Object> out = result(OK);
            out.put("url", "http://" + request.host + "/uploads/" + name);
            return out;
        }
        String session = request.get("session");
        String account = session == null ? null : sessions.get(session);
        if (account == null) {
            return result(NOT_CONNECTED);
        }
        if (!session.equals(current.get(account))) {
            sessions.remove(session);
            return result(KICKED);
        }
        if (path.equals("/im/poll")) {
            return poll(account, session, request.getInt(0, "wait"));
        }
        if (path.equals("/im/send")) {
            return send(account, request);
        }
        if (path.equals("/im/joinGroup")) {
            Api.joinGroup(store, request.get("groupId"), account);
            return result(OK);
        }
        if (path.equals("/im/quitGroup")) {
            Api.quitGroup(store, request.get("groupId"), account);
            return result(OK);
        }
        if (path.equals("/im/addToBlacklist") || path.equals("/im/removeFromBlacklist")) {
            return result(Api.block(store, account, request.get("targetId"), path.equals("/im/addToBlacklist"))
                    ? OK : PARAMETER_ERROR);
        }
        if (path.equals("/im/getBlacklistStatus")) {
            Map<String, Object> out = result(OK);
            out.put("blocked", Api.blocks(store, account, request.get("targetId")));
            return out;
        }
        if (path.equals("/im/disconnect")) {
            sessions.remove(session);
            current.remove(account, session);
            return result(OK);
        }
        return result(404);
    }

    private Map<String, Object> connect(String token) {
        Map<String, Object> user = token == null || token.isEmpty() ? null : store.find("users", "ryToken", token);
        if (user == null) {
            return result(TOKEN_INCORRECT);
        }
        String account = String.valueOf(user.get("account"));
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        current.put(account, session);
        Map<String, Object> out = result(OK);
        out.put("userId", account);
        out.put("session", session);
        return out;
    }

    private Map<String, Object> send(String sender, StubServer.Request request) {
        int type = request.getInt(PRIVATE, "type");
        String target = request.get("targetId");
        if (target == null) {
            return result(33003);
        }
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("messageId", nextMessageId.getAndIncrement());
        message.put("type", type);
        message.put("senderUserId", sender);
        for (String field : new String[]{"objectName", "content", "extra", "imageUri"}) {
            String value = request.params.get(field);
            if (value != null) {
                message.put(field, value);
            }
        }
        long now = System.currentTimeMillis();
        message.put("sentTime", now);
        if (type == GROUP) {
            List<String> members = Api.groupMembers(store, target);
            if (!members.contains(sender)) {
                return result(NOT_IN_GROUP);
            }
            message.put("targetId", target);
            for (String member : members) {
                if (!member.equals(sender)) {
                    enqueue(member, message);
                }
            }
        } else if (Api.blocks(store, target, sender)) {
            return result(REJECTED_BY_BLACKLIST);
        } else {
            // the receiver sees the conversation under the sender's id
            message.put("targetId", sender);
            enqueue(target, message);
        }
        Map<String, Object> out = result(OK);
        out.put("sentTime", now);
        return out;
    }

    /** Queues a text message of the system for a user (the notices the server raises); its id. */
    int push(String account, String content) {
        if (account == null) {
            return 0;
        }
        int id = nextMessageId.getAndIncrement();
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("messageId", id);
        message.put("type", PRIVATE);
        message.put("targetId", "system");
        message.put("senderUserId", "system");
        message.put("objectName", "RC:TxtMsg");
        message.put("content", content);
        // the app reads a message's body from its extra
        message.put("extra", content);
        message.put("sentTime", System.currentTimeMillis());
        enqueue(account, message);
        return id;
    }

    /**
     * Takes a message that is still waiting in the user's queue out of it, so that it reaches the
     * user by the caller's answer alone; false once it was handed out.
     */
    boolean take(String account, int messageId) {
        List<Map<String, Object>> queue = queue(account);
        synchronized (queue) {
            for (Map<String, Object> message : queue) {
                if (Integer.valueOf(messageId).equals(message.get("messageId"))) {
                    queue.remove(message);
                    return true;
                }
            }
        }
        return false;
    }

    /** The messages still waiting in the user's queue. */
    List<Map<String, Object>> waiting(String account) {
        List<Map<String, Object>> queue = queue(account);
        synchronized (queue) {
            return new ArrayList<Map<String, Object>>(queue);
        }
    }

    private void enqueue(String account, Map<String, Object> message) {
        List<Map<String, Object>> queue = queue(account);
        synchronized (queue) {
            queue.add(message);
            queue.notifyAll();
        }
    }

    private List<Map<String, Object>> queue(String account) {
        List<Map<String, Object>> queue = queues.get(account);
        if (queue == null) {
            queues.putIfAbsent(account, new ArrayList<Map<String, Object>>());
            queue = queues.get(account);
        }
        return queue;
    }

    private Map<String, Object> poll(String account, String session, int waitMillis) {
        List<Map<String, Object>> queue = queue(account);
        List<Object> messages = new ArrayList<Object>();
        synchronized (queue) {
            long end = System.currentTimeMillis() + Math.min(Math.max(waitMillis, 0), 20000);
            while (queue.isEmpty()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    queue.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (!session.equals(current.get(account))) {
                // the session ended while it waited: the messages stay for the next one
                return result(KICKED);
            }
            messages.addAll(queue);
            queue.clear();
        }
        Map<String, Object> out = result(OK);
        out.put("messages", messages);
        return out;
    }

    private static String safeName(String name) {
        String n = name == null ? "image.jpg" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() ? "image.jpg" : n;
    }

    private static Map<String, Object> result(int code) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("code", code);
        return out;
    }
}
