/*
 * Part of the server stand-in for the app's backend (no published server is available).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The IM relay that the IM client stand-in (io.rong.imlib.RongIMClient) talks to over HTTP:
 * /im/connect opens a session for the user of an IM token, /im/send puts a message into the
 * partner's queue (or the queues of a group's members), /im/poll hands out the own queue (waiting a
 * while when it is empty), /im/joinGroup and /im/quitGroup change who gets a group's messages and
 * /im/upload keeps the picture of an image message. Users are known by their account.
 */
class Im extends Area {

    /** A route answered outside the store's lock because it waits. */
    interface LongPoll extends Route {
    }

    private static final int PRIVATE = 1;
    private static final int GROUP = 3;

    private final Object lock = new Object();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> currentSession = new HashMap<String, String>();
    private final Map<String, List<JsonObject>> queues = new HashMap<String, List<JsonObject>>();
    private final Map<String, Set<String>> joined = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> left = new HashMap<String, Set<String>>();
    private int nextMessageId = 1;
    private volatile boolean stopped;

    Im(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("im/connect", r -> connect(r));
        routes.put("im/disconnect", r -> disconnect(r));
        routes.put("im/send", r -> send(r));
        routes.put("im/poll", (LongPoll) r -> poll(r));
        routes.put("im/joinGroup", r -> group(r, true));
        routes.put("im/quitGroup", r -> group(r, false));
        routes.put("im/upload", r -> upload(r));
    }

    void stop() {
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private static Reply code(int code, Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("code", code);
        return Reply.json(o);
    }

    /** The account of the user an IM token belongs to (the ryToken given at login), or null. */
    private String accountOfToken(String token) {
        if (token == null || token.length() == 0) {
            return null;
        }
        JsonObject u = store.find("users", "ryToken", token);
        if (u == null) {
            u = store.session(token);
        }
        return u == null ? null : Store.str(u, "account");
    }

    private Reply connect(Req r) {
        String account = accountOfToken(r.get("token"));
        if (account == null) {
            return code(31004);
        }
        String session = UUID.randomUUID().toString();
        synchronized (lock) {
            String old = currentSession.put(account, session);
            if (old != null) {
                lock.notifyAll();
            }
            sessions.put(session, account);
            if (!queues.containsKey(account)) {
                queues.put(account, new ArrayList<JsonObject>());
            }
        }
        return code(200, "userId", account, "session", session);
    }

    private Reply disconnect(Req r) {
        synchronized (lock) {
            String account = sessions.remove(r.get("session"));
            if (account != null && r.get("session").equals(currentSession.get(account))) {
                currentSession.remove(account);
            }
            lock.notifyAll();
        }
        return code(200);
    }

    /** The account a session belongs to; null when unknown, "" when another connect replaced it. */
    private String sessionAccount(String session) {
        String account = sessions.get(session);
        if (account == null) {
            return null;
        }
        return session.equals(currentSession.get(account)) ? account : "";
    }

    private Reply send(Req r) {
        int type = r.i("type", PRIVATE);
        String target = r.get("targetId");
        List<String> receivers = new ArrayList<String>();
        synchronized (lock) {
            String from = sessionAccount(r.get("session"));
            if (from == null) {
                return code(30001);
            }
            if (from.length() == 0) {
                return code(31010);
            }
            if (type == GROUP) {
                for (String m : members(target)) {
                    if (!m.equals(from)) {
                        receivers.add(m);
                    }
                }
            } else {
                JsonObject u = store.user(target);
                receivers.add(u == null ? target : Store.str(u, "account"));
            }
            long sent = System.currentTimeMillis();
            for (String to : receivers) {
                JsonObject msg = o("messageId", nextMessageId++, "type", type,
                        "targetId", type == GROUP ? target : from, "senderUserId", from,
                        "objectName", r.get("objectName"), "content", r.get("content"), "extra", r.get("extra"),
                        "imageUri", r.get("imageUri"), "sentTime", sent);
                List<JsonObject> q = queues.get(to);
                if (q == null) {
                    q = new ArrayList<JsonObject>();
                    queues.put(to, q);
                }
                q.add(msg);
            }
            lock.notifyAll();
            return code(200, "sentTime", sent);
        }
    }

    private Reply poll(Req r) throws InterruptedException {
        long wait = Math.min(30000, Math.max(0, r.num("wait", 0)));
        long until = System.currentTimeMillis() + wait;
        String session = r.get("session");
        synchronized (lock) {
            while (true) {
                String account = sessionAccount(session);
                if (account == null) {
                    return code(30001);
                }
                if (account.length() == 0) {
                    sessions.remove(session);
                    return code(31010);
                }
                List<JsonObject> q = queues.get(account);
                long left = until - System.currentTimeMillis();
                if ((q != null && !q.isEmpty()) || left <= 0 || stopped) {
                    JsonArray messages = new JsonArray();
                    if (q != null) {
                        for (JsonObject m : q) {
                            messages.add(m);
                        }
                        q.clear();
                    }
                    return code(200, "messages", messages);
                }
                lock.wait(left);
            }
        }
    }

    private Reply group(Req r, boolean join) {
        synchronized (lock) {
            String account = sessionAccount(r.get("session"));
            if (account == null || account.length() == 0) {
                return code(30001);
            }
            String groupId = r.get("groupId");
            Set<String> add = join ? joined : left;
            Set<String> drop = join ? left : joined;
            if (!add.containsKey(groupId)) {
                add.put(groupId, new HashSet<String>());
            }
            add.get(groupId).add(account);
            if (drop.containsKey(groupId)) {
                drop.get(groupId).remove(account);
            }
        }
        return code(200);
    }

    /** Accounts that get a group's messages: its members in the store, joins and quits applied. */
    private Set<String> members(String groupId) {
        Set<String> out = new LinkedHashSet<String>();
        for (String table : new String[] { "groups", "bbs" }) {
            JsonObject g = store.get(table, groupId);
            if (g == null) {
                continue;
            }
            for (JsonElement m : Store.arr(g, "members")) {
                JsonObject u = store.user(m.isJsonObject() ? Store.str(m.getAsJsonObject(), "userId") : m.getAsString());
                if (u != null) {
                    out.add(Store.str(u, "account"));
                }
            }
        }
        if (joined.containsKey(groupId)) {
            out.addAll(joined.get(groupId));
        }
        if (left.containsKey(groupId)) {
            out.removeAll(left.get(groupId));
        }
        return out;
    }

    private Reply upload(Req r) {
        if (r.files().isEmpty()) {
            return code(33003);
        }
        Req.Part p = r.files().get(0);
        String name = r.has("name") ? r.get("name") : p.fileName;
        return code(200, "url", store.saveFile(name, p.contentType, p.data));
    }
}
