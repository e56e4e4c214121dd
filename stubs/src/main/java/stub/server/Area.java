/*
 * Part of the server stand-in for the app's backend (no published server is available).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Base of the handler groups: the reply shapes the app reads ({"result":{"code":200,"msg":""},
 * "data":...}), paging, and the views of users and pictures that several areas share. A view
 * carries the field names of every bean of the app that reads that kind of record, so one reply
 * serves both generations of screens.
 */
abstract class Area {

    /** A handler of one path. */
    interface Route {
        Reply handle(Req r) throws Exception;
    }

    protected final Store store;
    protected final StubServer server;

    Area(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    /** Puts the area's paths (keys such as "account/login.d") into the routing table. */
    abstract void register(Map<String, Route> routes);

    // ------------------------------------------------------------------ replies

    static Reply ok(Object data) {
        JsonObject root = new JsonObject();
        root.add("result", head(200, ""));
        if (data != null) {
            root.add("data", toJson(data));
        }
        return Reply.json(root);
    }

    static Reply ok() {
        return ok(new JsonObject());
    }

    static Reply fail(String msg) {
        return fail(500, msg);
    }

    static Reply fail(int code, String msg) {
        JsonObject root = new JsonObject();
        root.add("result", head(code, msg));
        return Reply.json(root);
    }

    /** Answer for a request that needs a signed-in user. */
    static Reply needLogin() {
        return fail(503, "请先登录");
    }

    static JsonObject head(int code, String msg) {
        JsonObject head = new JsonObject();
        head.addProperty("code", code);
        head.addProperty("msg", msg);
        return head;
    }

    static JsonElement toJson(Object data) {
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        if (data instanceof List) {
            JsonArray a = new JsonArray();
            for (Object o : (List<?>) data) {
                a.add(toJson(o));
            }
            return a;
        }
        if (data instanceof Number) {
            return new JsonPrimitive((Number) data);
        }
        if (data instanceof Boolean) {
            return new JsonPrimitive((Boolean) data);
        }
        return new JsonPrimitive(String.valueOf(data));
    }

    /** Builds an object from name/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            obj.add(String.valueOf(kv[i]), v == null ? com.google.gson.JsonNull.INSTANCE : toJson(v));
        }
        return obj;
    }

    // ------------------------------------------------------------------ paging

    /** The part of the list on the page the request asks for. */
    static <T> List<T> slice(List<T> list, Req r, int defSize) {
        int size = r.size(defSize);
        int from = (r.page() - 1) * size;
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /**
     * A page in the shape of the list screens: the page number, its size, the total and the items
     * (as "pageData" and "rows").
     */
    static JsonObject pageOf(List<JsonObject> all, Req r, int defSize) {
        List<JsonObject> part = slice(all, r, defSize);
        JsonArray items = new JsonArray();
        for (JsonObject o : part) {
            items.add(o);
        }
        return o("page", r.page(), "pageSize", r.size(defSize), "total", all.size(),
                "totalPage", (all.size() + r.size(defSize) - 1) / r.size(defSize), "pageData", items, "rows", items);
    }

    /** Newest first, by id. */
    static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<JsonObject>(list);
        Collections.sort(copy, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Store.num(b, "id"), Store.num(a, "id"));
            }
        });
        return copy;
    }

    /** Only the items newer than the app's last update time ("upDate"), when it sends one. */
    static List<JsonObject> since(List<JsonObject> list, Req r) {
        String up = r.get("upDate", "lastTime", "lastUpdateTime");
        if (up.length() == 0 || !up.matches("\\d{4}-.*")) {
            return list;
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            if (Store.str(o, "createTime").compareTo(up) > 0) {
                out.add(o);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ shared views

    /** A picture in the shapes of the app's picture beans (Img, ImgInfos, ImgInfo). */
    static JsonObject img(String url, long id) {
        String u = abs(url);
        return o("id", id, "photoId", String.valueOf(id), "photo_id", id,
                "urlSmall", u, "urlMid", u, "urlOrg", u, "url_small", u, "url_mid", u, "url_org", u,
                "imgUrl", u, "width", 400, "height", 300, "small_w", 200, "small_h", 150, "mid_w", 400,
                "mid_h", 300, "org_w", 800, "org_h", 600, "imgType", 0);
    }

    /** The pictures of an array of addresses. */
    static JsonArray imgs(JsonArray urls) {
        JsonArray out = new JsonArray();
        if (urls == null) {
            return out;
        }
        for (int i = 0; i < urls.size(); i++) {
            out.add(img(urls.get(i).getAsString(), i + 1));
        }
        return out;
    }

    /** Addresses given as a comma list, a JSON array of addresses or of pictures. */
    static JsonArray urls(String text) {
        JsonArray out = new JsonArray();
        if (text == null || text.trim().length() == 0) {
            return out;
        }
        String t = text.trim();
        if (t.startsWith("[")) {
            try {
                for (JsonElement e : com.google.gson.JsonParser.parseString(t).getAsJsonArray()) {
                    if (e.isJsonPrimitive()) {
                        out.add(e.getAsString());
                    } else if (e.isJsonObject()) {
                        JsonObject p = e.getAsJsonObject();
                        for (String k : new String[] { "urlOrg", "url_org", "imgUrl", "imageUrl", "fileUrl", "url" }) {
                            if (Store.str(p, k).length() > 0) {
                                out.add(Store.str(p, k));
                                break;
                            }
                        }
                    }
                }
                return out;
            } catch (RuntimeException e) {
                // not JSON after all: read it as a comma list
            }
        }
        for (String s : t.split(",")) {
            if (s.trim().length() > 0) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** Seed pictures are written as file names; uploads already carry a full address. */
    static String abs(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        return url.startsWith("http://") || url.startsWith("https://") ? url : Store.FILE_BASE + url;
    }

    /** The school's name, or "". */
    String schoolName(long schoolId) {
        JsonObject s = store.get("schools", schoolId);
        return Store.str(s, "name");
    }

    /**
     * A user in the shapes of the app's user beans (User, UserVoInfo, UserProperty, UserBbsVo,
     * UserBase, UserPraiseInfos): the same person under every field name they read.
     */
    JsonObject user(JsonObject u) {
        if (u == null) {
            return o("id", 0, "account", "", "userName", "", "nickName", "", "name", "");
        }
        long id = Store.num(u, "id");
        String account = Store.str(u, "account");
        String nick = Store.str(u, "nickName");
        String head = abs(Store.str(u, "headImg"));
        long school = Store.num(u, "schoolId");
        String schoolName = schoolName(school);
        JsonObject city = store.get("cities", Store.num(u, "cityId"));
        boolean admin = Store.num(u, "admin") == 1;
        JsonArray photos = new JsonArray();
        for (JsonElement p : Store.arr(u, "photos")) {
            photos.add(abs(p.getAsString()));
        }
        return o("id", id, "_id", id, "userId", String.valueOf(id), "account", account, "userName", account,
                "nickName", nick, "name", nick, "realName", nick, "headImg", head, "profileImgs", head,
                "profile_img", head, "smallFaceUrl", head, "gender", Store.num(u, "gender"),
                "signature", Store.str(u, "signature"), "description", Store.str(u, "signature"),
                "backgroundImg", abs(Store.str(u, "backgroundImg")),
                "background_img", abs(Store.str(u, "backgroundImg")),
                "facultyId", Store.num(u, "facultyId"), "facultyName", Store.str(u, "facultyName"),
                "classesName", Store.str(u, "className"), "className", Store.str(u, "className"),
                "studentNo", Store.str(u, "studentNo"), "cityId", Store.num(u, "cityId"),
                "cityName", Store.str(city, "name"), "community_ids", school, "communityId", school,
                "communityName", schoolName, "communityDescription", schoolName,
                "community_description", schoolName, "phone", Store.str(u, "phone"),
                "email", Store.str(u, "email"), "birthday", Store.str(u, "birthday"),
                "userStar", Store.str(u, "star"), "isVisitor", Store.num(u, "isVisitor"),
                "userType", Store.num(u, "userType"), "openMsg", Store.num(u, "openMsg"),
                "createDate", Store.str(u, "createTime"), "photoList", photos,
                "auth", o("communityId", school, "DELCARD", admin ? 1 : 0, "FROZEN", admin ? 1 : 0,
                        "SILENCED", admin ? 1 : 0));
    }

    JsonObject user(Object idOrAccount) {
        return user(store.user(idOrAccount));
    }

    /** The signed-in user's id, 0 for a guest. */
    static long me(Req r) {
        return r.user == null ? 0 : Store.num(r.user, "id");
    }

    /** A list of records turned into views. */
    static JsonArray view(List<JsonObject> list, java.util.function.Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(f.apply(o));
        }
        return out;
    }
}
