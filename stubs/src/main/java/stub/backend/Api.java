/*
 * Part of the server stand-in (see StubServer): the answers to the app's API calls, by the last
 * two parts of the path ("<dir>/<name>.d"), whatever host and prefix the app wrote. Every answer
 * is {"result":{"code":200,"msg":"..."},"data":...}; a refused call has another code (500 with a
 * message the app shows). Lists follow pageNo/page and pageSize/rows; the newer screens (their
 * requests carry "userToken") get a page object {"page","pageData","rows","total",...}, the older
 * ones (carrying "token"/"clientUser") the plain array. The user of a call is found by its token
 * (userToken/token) or account (clientUser).
 */
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * API answers.
 */
final class Api {

    private static final int DEFAULT_PAGE_SIZE = 10;
    /** The face of an account made without one, served as the seeded accounts' faces are; it is no avatar task done. */
    private static final String DEFAULT_FACE = "http://img.service.example/img/default_face.png";

    final Store store;
    private final ImRelay im;
    private final Boards boards;
    private final Shops shops;

    Api(Store store, ImRelay im) {
        this.store = store;
        this.im = im;
        this.boards = new Boards(this);
        this.shops = new Shops(this);
    }

    // ------------------------------------------------------------------ wrapper

    static Map<String, Object> ok(Object data) {
        return wrap(200, "成功", data);
    }

    static Map<String, Object> fail(int code, String msg) {
        return wrap(code, msg, null);
    }

    private static Map<String, Object> wrap(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("code", code);
        result.put("msg", msg);
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("result", result);
        out.put("data", data);
        return out;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ dispatch

    Map<String, Object> call(StubServer.Request r, String base) {
        String path = r.path;
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1).replaceAll("\\.(d|do)$", "");
        int prev = path.lastIndexOf('/', slash - 1);
        String dir = prev >= 0 ? path.substring(prev + 1, slash) : "";
        Call c = new Call(r);
        Map<String, Object> answer;
        try {
            answer = answer(dir, name, c, base);
        } catch (NoSuchUser e) {
            answer = fail(500, "用户不存在");
        }
        return answer != null ? answer : fallback(name, c);
    }

    /** A call naming a user (userRef) by an id that names none: it is answered 用户不存在. */
    static final class NoSuchUser extends RuntimeException {
    }

    /** What one call carries: the request, its user and which screens sent it. */
    final class Call {
        final StubServer.Request r;
        final boolean paged;
        final Map<String, Object> user;

        Call(StubServer.Request r) {
            this.r = r;
            this.paged = r.params.containsKey("userToken");
            this.user = currentUser(r);
        }

        String p(String... names) {
            return r.get(names);
        }

        int i(int fallback, String... names) {
            return r.getInt(fallback, names);
        }

        String account() {
            return user == null ? "" : String.valueOf(user.get("account"));
        }
    }

    private Map<String, Object> currentUser(StubServer.Request r) {
        String token = r.get("userToken", "token");
        if (token != null) {
            Map<String, Object> u = store.find("users", "token", token);
            if (u != null) {
                return u;
            }
        }
        String account = r.get("clientUser");
        return account == null ? null : store.find("users", "account", account);
    }

    /** A path no handler knows: logged, and answered as unknown. */
    private Map<String, Object> fallback(String name, Call c) {
        System.err.println("[stub] no handler for " + c.r.host + c.r.path);
        return fail(404, "未知接口: " + name);
    }

    Map<String, Object> needUser(Call c) {
        return c.user == null ? fail(503, "请先登录") : null;
    }

    /**
     * Leaves a notice for a user (kept in "notices") and pushes it to the user over IM as a message
     * of the system, in the shape the app reads notices from: ct, t, date and body (JSON text). The
     * newer screens read ct 6 reply, 7 praise, 8 notice by t, with date in milliseconds; the older
     * ones ct 3 with t and date as text.
     */
    int notifyUser(Object account, int ct, int t, Map<String, Object> body) {
        if (account == null || String.valueOf(account).isEmpty()) {
            return 0;
        }
        String date = now();
        String text = Json.write(body);
        store.add("notices", obj("account", String.valueOf(account), "ct", ct, "t", t, "body", text,
                "createTime", date));
        return im.push(String.valueOf(account), Json.write(obj("ct", ct, "t", t, "date", ct == 3 ? date
                : System.currentTimeMillis(), "body", text)));
    }

    /** A system notice of the older screens (ct 3, t as ImMsgInfos.SYS_*). */
    int notifyOld(Object account, int t, Map<String, Object> body) {
        return notifyUser(account, 3, t, body);
    }

    /** A success answer with a message for the user. */
    static Map<String, Object> okMsg(Object data, String msg) {
        return wrap(200, msg, data);
    }

    // ------------------------------------------------------------------ lists and paging

    Map<String, Object> list(Call c, List<?> all) {
        return ok(page(c, all));
    }

    /** The page of the list the call asks for (pageNo/page, pageSize/rows). */
    List<Object> slice(Call c, List<?> all) {
        int size = c.i(DEFAULT_PAGE_SIZE, "pageSize", "rows", "size", "limit", "pageCount");
        if (size <= 0) {
            size = DEFAULT_PAGE_SIZE;
        }
        int page = c.i(1, "pageNo", "page", "pageIndex", "currentPage", "curPage");
        if (page <= 0) {
            page = 1;
        }
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return new ArrayList<Object>(all.subList(from, to));
    }

    /** A page as a plain array, for the screens that read the data as a list whoever asks. */
    Map<String, Object> array(Call c, List<?> all) {
        return ok(slice(c, all));
    }

    /** A page object, for the screens that read data.rows or data.pageData whoever asks. */
    Map<String, Object> rows(Call c, List<?> all) {
        return ok(pageObject(c, all));
    }

    Object page(Call c, List<?> all) {
        return c.paged ? pageObject(c, all) : slice(c, all);
    }

    Map<String, Object> pageObject(Call c, List<?> all) {
        List<Object> slice = slice(c, all);
        int size = Math.max(1, c.i(DEFAULT_PAGE_SIZE, "pageSize", "rows", "size", "limit", "pageCount"));
        int page = Math.max(1, c.i(1, "pageNo", "page", "pageIndex", "currentPage", "curPage"));
        int total = all.size();
        return obj("page", page, "pageNo", page, "pageSize", size, "total", total, "totalCount", total,
                "totalPage", (total + size - 1) / size, "rows", slice, "pageData", slice);
    }

    // ------------------------------------------------------------------ views

    Map<String, Object> userView(Map<String, Object> u) {
        if (u == null) {
            return null;
        }
        Map<String, Object> v = new LinkedHashMap<String, Object>(u);
        v.remove("password");
        String account = String.valueOf(u.get("account"));
        Object nick = u.get("nickName");
        Object head = u.get("headImg");
        Object communityId = u.get("communityId");
        v.put("_id", Store.asLong(u.get("id")));
        v.put("userName", account);
        v.put("userId", account);
        v.put("name", nick);
        v.put("profile_img", head);
        v.put("community_ids", communityId == null ? "" : String.valueOf(communityId));
        v.put("community_description", u.get("communityName"));
        v.put("communityDescription", u.get("communityName"));
        v.put("description", u.get("signature"));
        v.put("classesName", u.get("className"));
        v.put("background_img", u.get("backgroundImg"));
        v.put("belongAccount", account);
        v.put("auth", obj("communityId", Store.asLong(communityId), "DELCARD", right(u, "DELCARD"), "FROZEN", right(u, "FROZEN"),
                "SILENCED", right(u, "SILENCED")));
        if (!v.containsKey("photoList")) {
            v.put("photoList", new ArrayList<Object>());
        }
        return v;
    }

    /** 1 when the user's stored rights hold the right (DELCARD, FROZEN, SILENCED), else 0. */
    static int right(Map<String, Object> u, String name) {
        Object rights = u == null ? null : u.get("rights");
        return rights instanceof List && ((List<?>) rights).contains(name) ? 1 : 0;
    }

    Map<String, Object> userByAccount(Object account) {
        return account == null ? null : store.find("users", "account", account);
    }

    Map<String, Object> userRef(Call c, String... names) {
        String key = c.p(names);
        if (key == null) {
            return c.user;
        }
        Map<String, Object> u = store.find("users", "account", key);
        u = u != null ? u : store.find("users", "id", key);
        if (u == null) {
            throw new NoSuchUser();
        }
        return u;
    }

    /** An old-screen post with its poster, counts and this user's praise. */
    Map<String, Object> forumView(Map<String, Object> f, Call c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(f);
        Map<String, Object> poster = userByAccount(f.get("createUserName"));
        v.put("userCardVo", userView(poster));
        v.put("userVo", userView(poster));
        if (poster != null) {
            v.put("posterName", poster.get("nickName"));
            v.put("posterFace", poster.get("headImg"));
            v.put("posterGender", poster.get("gender"));
            v.put("nickName", poster.get("nickName"));
        }
        String id = String.valueOf(f.get("id"));
        List<Map<String, Object>> replies = store.filter("forumReplies", "forumId", id);
        List<Map<String, Object>> praises = store.filter("forumPraises", "forumId", id);
        v.put("replyCount", replies.size());
        v.put("praiseCount", praises.size());
        boolean praised = false;
        List<Object> praiseUsers = new ArrayList<Object>();
        for (Map<String, Object> p : praises) {
            praised |= String.valueOf(p.get("account")).equals(c.account());
            Map<String, Object> u = userByAccount(p.get("account"));
            if (u != null) {
                praiseUsers.add(obj("userName", u.get("account"), "name", u.get("nickName"), "nickName", u.get("nickName"),
                        "headImg", u.get("headImg"), "profile_img", u.get("headImg"), "nickImg", p.get("nickImg")));
            }
        }
        // isPa marks a post with a sign-up or vote (its promotionInfos)
        v.put("isPa", f.get("promotionInfos") instanceof Map ? 1 : 0);
        if (f.get("promotionInfos") instanceof Map) {
            v.put("promotionInfos", promotionView(f, c));
        }
        v.put("checkPraise", praised);
        v.put("praiseUserList", praiseUsers);
        List<Object> replyViews = new ArrayList<Object>();
        for (Map<String, Object> reply : replies.subList(0, Math.min(3, replies.size()))) {
            replyViews.add(replyView(reply));
        }
        v.put("replyList", replyViews);
        if (!v.containsKey("imgs")) {
            v.put("imgs", new ArrayList<Object>());
        }
        return v;
    }

    Map<String, Object> replyView(Map<String, Object> reply) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(reply);
        Map<String, Object> u = userByAccount(reply.get("createUserName"));
        Map<String, Object> uv = userView(u);
        // replyUserVo is the user answered (the @ of a reply to a reply), not the author
        Map<String, Object> at = userByAccount(reply.get("atUserId"));
        if (at != null) {
            v.put("replyUserVo", userView(at));
        }
        v.put("userCardVo", uv);
        v.put("userVo", uv);
        v.put("user", uv);
        if (u != null) {
            v.put("nickName", u.get("nickName"));
            v.put("headImg", u.get("headImg"));
            v.put("account", u.get("account"));
            v.put("gender", u.get("gender"));
        }
        return v;
    }

    /** A newer-screen post (card) with its poster, group, counts and this user's praise. */
    Map<String, Object> cardView(Map<String, Object> card, Call c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(card);
        Map<String, Object> poster = userView(userByAccount(card.get("createUserName")));
        v.put("user", poster);
        v.put("accountVo", poster);
        if (poster != null) {
            v.put("nickName", poster.get("nickName"));
        }
        String id = String.valueOf(card.get("id"));
        v.put("cardId", Store.asLong(card.get("id")));
        List<Map<String, Object>> replies = store.filter("cardReplies", "cardId", id);
        List<Map<String, Object>> praises = store.filter("cardPraises", "cardId", id);
        v.put("replyCount", replies.size());
        v.put("praiseCount", praises.size());
        boolean praised = false;
        for (Map<String, Object> p : praises) {
            praised |= String.valueOf(p.get("account")).equals(c.account());
        }
        v.put("isPraise", praised ? 0 : 1); // ForumInfo: 1 = can praise, 0 = already praised
        v.put("praiseList", new ArrayList<Object>());
        v.put("shareUrl", "http://api.forum-share.example/dev_sixty/details.html?id=" + id);
        // ForumInfo's cover: the first of its pictures
        Object images = card.get("images");
        v.put("image", images instanceof List && !((List<?>) images).isEmpty() ? ((List<?>) images).get(0) : null);
        Map<String, Object> act = card.get("actId") == null ? null : store.find("acts", "id", card.get("actId"));
        if (act != null) {
            v.put("act", actView(act, c));
            v.put("cartType", 103);
        }
        Map<String, Object> topic = card.get("topicId") == null ? null : store.find("topics", "id", card.get("topicId"));
        if (topic != null) {
            v.put("topic", topicView(topic, c));
            v.put("cartType", 104);
        }
        List<Object> replyViews = new ArrayList<Object>();
        for (Map<String, Object> reply : replies.subList(0, Math.min(3, replies.size()))) {
            replyViews.add(0, replyView(reply));
        }
        v.put("replyList", replyViews);
        Object groupId = card.get("groupId");
        if (groupId != null) {
            Map<String, Object> g = store.find("groups", "groupId", groupId);
            v.put("group", g == null ? null : groupView(g, c));
        }
        if (!v.containsKey("images")) {
            v.put("images", new ArrayList<Object>());
        }
        return v;
    }

    Map<String, Object> groupView(Map<String, Object> g, Call c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(g);
        String groupId = String.valueOf(g.get("groupId"));
        List<String> members = groupMembers(store, groupId);
        v.put("sumNum", members.size());
        v.put("accountVo", userView(userByAccount(g.get("createUserId"))));
        v.put("topics", store.filter("cards", "groupId", groupId).size());
        return v;
    }

    Map<String, Object> actView(Map<String, Object> a, Call c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(a);
        String id = String.valueOf(a.get("id"));
        v.put("accountVo", userView(userByAccount(a.get("createUserName"))));
        List<Map<String, Object>> signs = store.filter("actSigns", "actId", id);
        v.put("userNum", signs.size());
        boolean joined = false;
        for (Map<String, Object> s : signs) {
            joined |= String.valueOf(s.get("account")).equals(c.account());
        }
        boolean collected = false;
        for (Map<String, Object> s : store.filter("collects", "objId", id)) {
            collected |= String.valueOf(s.get("account")).equals(c.account()) && "act".equals(s.get("type"));
        }
        v.put("join", joined);
        v.put("isJoin", joined ? 1 : 0);
        v.put("attention", collected);
        v.put("isAttention", collected ? 1 : 0);
        Object end = a.get("endTime");
        v.put("ended", end != null && String.valueOf(end).compareTo(now()) < 0);
        v.remove("signUserList");
        return v;
    }

    /** A library video with its cover as the picture the list rows read (faceImg). */
    Map<String, Object> videoView(Map<String, Object> video) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(video);
        v.put("faceImg", picture(String.valueOf(video.get("videoImgUrl")), video.get("id")));
        return v;
    }

    List<Map<String, Object>> views(List<Map<String, Object>> records, java.util.function.Function<Map<String, Object>, Map<String, Object>> view) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) {
            out.add(view.apply(r));
        }
        return out;
    }

    static List<Map<String, Object>> keyword(List<Map<String, Object>> records, String keyword, String... fields) {
        if (keyword == null || keyword.isEmpty()) {
            return records;
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) {
            for (String f : fields) {
                Object v = r.get(f);
                if (v != null && String.valueOf(v).contains(keyword)) {
                    out.add(r);
                    break;
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ groups (shared with ImRelay)

    static List<String> groupMembers(Store store, String groupId) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> m : store.filter("groupMembers", "groupId", groupId)) {
            out.add(String.valueOf(m.get("account")));
        }
        return out;
    }

    static void joinGroup(Store store, String groupId, String account) {
        if (groupId == null || account == null || groupMembers(store, groupId).contains(account)) {
            return;
        }
        store.add("groupMembers", obj("groupId", Store.asLong(groupId), "account", account, "roleType", 2,
                "isGag", "0", "msgType", 1, "userId", account));
    }

    static void quitGroup(Store store, String groupId, String account) {
        for (Map<String, Object> m : store.filter("groupMembers", "groupId", groupId)) {
            if (String.valueOf(m.get("account")).equals(account)) {
                store.remove("groupMembers", m);
            }
        }
    }

    // ------------------------------------------------------------------ uploads

    /**
     * Keeps the uploaded files and answers their addresses. Each file is described in the fields of
     * every picture bean (Img, ImgInfos, ImgInfo) and of the newer uploader (imageUrl, fileUrl,
     * fileName, fileSize, fileType). The newer uploader (".../uploadV2...", ".../uploadGif") reads a
     * plain JSON array; the others {"result":...,"data":[files],"urls":[files]}.
     */
    Object upload(StubServer.Request r, String base) {
        List<Object> images = new ArrayList<Object>();
        if (r.files.isEmpty() && r.body.length > 0 && !r.params.containsKey("file")) {
            r.files.put("file", new StubServer.Upload("upload.bin", null, r.body));
        }
        for (StubServer.Upload up : r.files.values()) {
            long id = store.newId();
            String safe = up.fileName == null ? "file" : up.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String name = id + "_" + safe;
            store.files.put(name, up.data);
            String type = up.contentType == null ? guessType(safe) : up.contentType;
            store.fileTypes.put(name, type);
            String url = base + "/uploads/" + name;
            images.add(obj("photo_id", String.valueOf(id), "photoId", String.valueOf(id), "id", id, "url", url,
                    "url_org", url, "url_mid", url, "url_small", url, "urlOrg", url, "urlMid", url, "urlSmall", url,
                    "imgUrl", url, "imageUrl", url, "fileUrl", url, "gifUrl", url, "fileName", up.fileName,
                    "fileSize", up.data.length, "fileType", type, "org_w", 640, "org_h", 480, "mid_w", 320,
                    "mid_h", 240, "small_w", 160, "small_h", 120, "width", 640, "height", 480, "createTime", now()));
        }
        String lower = r.path.toLowerCase(Locale.ROOT);
        if (lower.contains("uploadv2") || lower.contains("uploadgif")) {
            return images;
        }
        if (images.isEmpty()) {
            return fail(500, "没有上传的文件");
        }
        Map<String, Object> out = ok(images);
        out.put("urls", images);
        out.put("imgs", images);
        return out;
    }

    private static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".amr")) {
            return "audio/amr";
        }
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ answers

    private Map<String, Object> answer(String dir, String name, Call c, String base) {
        switch (dir + "/" + name) {
            // ---------------- start, version, config
            case "user/getSysVersion":
                return ok(store.single("version"));
            case "user/getSysTime":
                return ok(System.currentTimeMillis());
            case "user/getPatch":
                return array(c, store.all("patches"));
            case "user/getFirstScreen":
                return array(c, store.all("startPages"));
            case "user/getAppQrCode":
                return ok("http://img.service.example/img/app_qrcode.png");
            case "ads/getAdsList": {
                List<Map<String, Object>> ads = store.filter("ads", "positionId", c.p("positionId") == null ? "1" : c.p("positionId"));
                return array(c, views(ads.isEmpty() ? store.all("ads") : ads, this::adView));
            }
            case "act/getBnanerList":
                return ok(obj("banner", bannerSlots()));

            // ---------------- account
            case "account/login":
                return login(c);
            case "account/visitorLogin":
                return visitorLogin(c);
            case "account/register":
                return register(c);
            case "account/outerLogin":
            case "account/qqLoginForApp":
            case "account/wechatLoginForApp":
            case "account/microblogLoginForApp":
                return outerLogin(c, name);
            case "account/resetPassword":
            case "user/updateFindPassWord":
                return resetPassword(c);
            case "account/updateAccountPwd":
                return updatePassword(c);
            case "user/updateUserInfo":
            case "account/updateUserInfo":
            case "user/updateUserNickName":
            case "user/updateUserHeadImg":
            case "wkm_music/updateUser":
            case "account/updateVisitorInfo":
            case "user/updateCollegeInfo":
                return updateUser(c);
            case "user/getUserInfo":
            case "user/getUserDetail": {
                Map<String, Object> u = userRef(c, "userId", "account", "id", "userName");
                return u == null ? fail(500, "用户不存在") : ok(userView(u));
            }
            case "user/getUserStaticInfo":
            case "attention/loadUserStatistics":
                return userStatistics(c);
            case "user/getUserTotalPoint":
                // the points screen shows the data as it comes: the bare total
                return ok(c.user == null ? 0 : Store.asLong(c.user.get("point")));
            case "im/getChatToken": {
                // the IM token of the user the app names (the one the IM relay connects with)
                Map<String, Object> u = userRef(c, "userId", "account");
                if (u == null) {
                    return fail(500, "用户不存在");
                }
                issueTokens(u);
                return ok(u.get("ryToken"));
            }
            case "user/getUserPhotos":
            case "user/getAlbum": {
                Map<String, Object> u = userRef(c, "userId", "account");
                List<Object> photos = photoInfos(u);
                return ok(name.equals("getAlbum") ? photos : obj("photos", photos, "rows", photos, "total", photos.size()));
            }
            case "user/uploadUserPhotos":
            case "user/updateAlbum":
                return savePhotos(c);
            case "user/updateCover": {
                Map<String, Object> need = needUser(c);
                if (need != null) {
                    return need;
                }
                List<String> cover = urls(c.p("backgroundImg", "smallImg"));
                if (!cover.isEmpty()) {
                    c.user.put("backgroundImg", cover.get(0));
                }
                return ok(userView(c.user));
            }
            case "user/bannedToSpeak":
                return setUserFlag(c, "silenced", 1);
            case "user/recoverToSpeak":
                return setUserFlag(c, "silenced", 0);
            case "user/bannedToFrozen":
                return setUserFlag(c, "frozen", 1);
            case "user/recoverToFrozen":
                return setUserFlag(c, "frozen", 0);
            case "user/submitFeedback":
                store.add("feedback", obj("account", c.account(), "content", c.p("description", "content"),
                        "email", c.p("email"), "phone", c.p("phone"), "images", c.p("images"), "createTime", now()));
                return ok(obj());
            case "account/changePassword": {
                String confirm = c.p("confirmPassword");
                if (confirm != null && !confirm.equals(c.p("newPassword"))) {
                    return fail(500, "两次输入的新密码不一致");
                }
                return updatePassword(c);
            }
            case "secret/changeRole":
                return changeSecret(c);
            case "user/searchUserList":
            case "user/findUsers":
                return list(c, views(keyword(store.all("users"), c.p("keyword"), "nickName", "account"), this::userView));
            case "user/setOpenMsg":
                if (c.user != null) {
                    c.user.put("openMsg", c.i(1, "isOpen"));
                }
                return ok(obj());
            case "user/changeCommunity":
                return changeCommunity(c);
            case "user/addFeedBack":
                store.add("feedback", obj("account", c.account(), "content", c.p("content", "msg", "feedback"), "createTime", now()));
                return ok(obj());
            case "user/upLbs":
                store.add("locations", obj("account", c.account(), "position", c.p("position"), "lat", c.p("lat"),
                        "lon", c.p("lon"), "createTime", now()));
                return ok(obj());

            // ---------------- communities (schools)
            case "community/getProvinceList":
                return ok(store.all("provinces"));
            case "community/getCityList":
                return ok(store.filter("cities", "provinceId", c.p("provinceId", "id")));
            case "community/getCommunityList": {
                String cityId = c.p("cityId", "id");
                return ok(cityId == null ? store.all("communities") : store.filter("communities", "cityId", cityId));
            }
            case "community/searchCommunity": {
                // found schools come in the short form (no commId): name, address and area
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : keyword(store.all("communities"), c.p("keyword"), "communityName")) {
                    found.add(obj("id", m.get("id"), "communityName", m.get("communityName"), "address", m.get("address"),
                            "cityId", m.get("cityId"), "cityName", m.get("cityName"), "provinceId", m.get("provinceId"),
                            "provinceName", m.get("provinceName")));
                }
                return list(c, found);
            }
            case "community/getCollegeList":
                return ok(store.all("colleges"));

            // ---------------- old-screen posts (forum)
            case "forum/getForumList":
            case "bbs/getBbsForumList":
                return forumList(c);
            case "forum/createPost":
            case "bbs/createPost":
                return createForum(c);
            case "forum/reply":
                return replyForum(c);
            case "forum/getReplyList": {
                // a post's replies oldest first, the order its detail lists them in (the store keeps newest first)
                List<Map<String, Object>> replies = store.filter("forumReplies", "forumId", c.p("forumId"));
                java.util.Collections.reverse(replies);
                return list(c, views(replies, this::replyView));
            }
            case "forum/praise": {
                Map<String, Object> answer = praise(c, "forumPraises", "forumId", c.p("forumId"), true);
                // on the secret board the praise keeps the role it was made under
                for (Map<String, Object> p : store.filter("forumPraises", "forumId", c.p("forumId"))) {
                    if (String.valueOf(p.get("account")).equals(c.account()) && c.p("nickImg") != null) {
                        p.put("nickImg", jsonOf(c.p("nickImg")));
                    }
                }
                return answer;
            }
            case "forum/cancelPraise":
                return praise(c, "forumPraises", "forumId", c.p("forumId"), false);
            case "forum/getPraiseList": {
                List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> p : store.filter("forumPraises", "forumId", c.p("forumId"))) {
                    Map<String, Object> u = userView(userByAccount(p.get("account")));
                    if (u != null) {
                        u.put("nickImg", p.get("nickImg"));
                        users.add(u);
                    }
                }
                return list(c, users);
            }
            case "forum/collect":
            case "forum/collectForum":
                return collect(c, "forum", c.p("forumId"));
            case "forum/getCollectedForumList": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> col : store.filter("collects", "account", c.account())) {
                    Map<String, Object> f = "forum".equals(col.get("type")) ? store.find("forums", "id", col.get("objId")) : null;
                    if (f != null) {
                        out.add(forumView(f, c));
                    }
                }
                return list(c, out);
            }
            case "forum/getFollowedForumList": {
                // the posts of the circles the user follows (forumIds: the circles' ids)
                List<String> circles = urls(c.p("forumIds"));
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> f : newestFirst(store.all("forums"))) {
                    if (circles.contains(String.valueOf(f.get("bbsId")))) {
                        out.add(forumView(f, c));
                    }
                }
                return array(c, out);
            }
            case "forum/deleteForum":
                return delete(c, "forums", c.p("forumId"));
            case "forum/deleteReply":
                return delete(c, "forumReplies", c.p("replyId"));
            case "forum/deleteReplies": {
                String ids = c.p("replyIds");
                if (ids != null) {
                    for (String id : ids.split(",")) {
                        store.remove("forumReplies", store.find("forumReplies", "id", id.trim()));
                    }
                }
                return ok(obj());
            }
            case "forum/recordView": {
                Map<String, Object> f = store.find("forums", "id", c.p("forumId"));
                if (f != null) {
                    f.put("glanceCount", Store.asLong(f.get("glanceCount")) + 1);
                }
                return ok(obj());
            }
            case "forum/forward": {
                Map<String, Object> src = store.find("forums", "id", c.p("forumId", "sourceId", "id"));
                if (src == null) {
                    return fail(500, "帖子不存在");
                }
                Map<String, Object> need = needUser(c);
                if (need != null) {
                    return need;
                }
                src.put("shareCount", Store.asLong(src.get("shareCount")) + 1);
                Map<String, Object> copy = new LinkedHashMap<String, Object>(src);
                copy.remove("id");
                String words = c.p("content");
                copy.put("cardBody", (words == null ? "" : words + " // ") + src.get("cardBody"));
                copy.put("createUserName", c.account());
                copy.put("createTime", now());
                copy.put("updateTime", now());
                copy.put("shareCount", 0);
                copy.put("glanceCount", 0);
                copy.put("bbsId", c.p("bbsId") == null ? src.get("bbsId") : (Object) Store.asLong(c.p("bbsId")));
                copy.put("forwardFrom", src.get("id"));
                store.add("forums", copy);
                return ok(forumView(copy, c));
            }
            case "forum/changeForumScope": {
                Map<String, Object> f = store.find("forums", "id", c.p("forumId"));
                if (f != null) {
                    f.put("cartType", c.i(0, "cartType"));
                }
                return ok(obj());
            }
            case "forum/getCircleForumList":
            case "forum/getSecretForumList":
            case "forum/getFriendForumList":
            case "forum/getUserForumList":
                return forumList(c);
            case "forum/getPromotionInfo": {
                Map<String, Object> f = store.find("forums", "id", c.p("forumId"));
                return f == null ? fail(500, "帖子已删除") : ok(java.util.Collections.singletonList(promotionView(f, c)));
            }
            case "forum/vote":
                return vote(c);
            case "forum/getVoteMembers": {
                List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> v : store.filter("votes", "forumId", c.p("promotionId", "forumId"))) {
                    Map<String, Object> u = userView(userByAccount(v.get("account")));
                    if (u != null) {
                        users.add(u);
                    }
                }
                return array(c, users);
            }
            case "forum/getMusicInfo": {
                Map<String, Object> f = store.find("forums", "id", c.p("forumId"));
                List<Object> music = new ArrayList<Object>();
                if (f != null && f.get("musicUrl") != null) {
                    music.add(obj("id", f.get("id"), "musicName", f.get("musicName"), "singerName", f.get("singerName"),
                            "musicUrl", f.get("musicUrl"), "musicImgUrl", f.get("musicImgUrl"),
                            "musicDuration", Store.asLong(f.get("musicDuration"))));
                }
                return ok(music);
            }

            // ---------------- circles (bbs)
            // ---------------- news
            case "news/getNewsList": {
                String cate = c.p("cateCode");
                List<Map<String, Object>> news = cate == null ? store.all("news") : store.filter("news", "cateCode", cate);
                if (news.isEmpty() && cate != null) {
                    news = store.all("news");
                }
                return ok(obj("newsList", page(new Call(unpaged(c.r)), news), "adList", store.all("newsAds"),
                        "cateList", store.all("newsCates")));
            }
            case "news/searchNews": {
                List<Map<String, Object>> found = keyword(store.all("news"), c.p("keyword"), "title", "content");
                if (c.p("labelId") != null) {
                    found = filterBy(found, "cateCode", c.p("labelId"));
                }
                if (c.p("keyword") != null) {
                    Map<String, Object> key = store.find("newsHotKeys", "keyword", c.p("keyword"));
                    if (key == null) {
                        store.add("newsHotKeys", obj("keyword", c.p("keyword"), "name", c.p("keyword"), "count", 1));
                    } else {
                        key.put("count", Store.asLong(key.get("count")) + 1);
                    }
                }
                return array(c, found);
            }
            case "news/getHotKeys": {
                List<Map<String, Object>> keys = store.all("newsHotKeys");
                keys.sort((a, b) -> Long.compare(Store.asLong(b.get("count")), Store.asLong(a.get("count"))));
                List<Object> words = new ArrayList<Object>();
                for (Map<String, Object> k : keys.subList(0, Math.min(10, keys.size()))) {
                    words.add(k.get("keyword"));
                }
                return ok(words);
            }

            // ---------------- personal block (pb): posts, second hand
            // ---------------- tickets, music, video, managers
            case "music/getMusicList":
                return list(c, store.all("music"));
            case "music/getVideoList":
                return list(c, views(store.all("videos"), this::videoView));
            case "music/deleteMusic":
                return delete(c, "music", c.p("musicId"));
            case "music/deleteVideo":
                return delete(c, "videos", c.p("videoId"));
            case "module/getManagerList":
                return list(c, views(store.filter("users", "manager", "1"), this::userView));

            // ---------------- friends (old screens)
            case "attention/addAttention":
                return follow(c, c.p("attentionUser", "attentionAccount", "attentionUserId", "account", "userId"), true);
            case "attention/deleteAttention":
                return follow(c, c.p("attentionUser", "attentionAccount", "attentionUserId", "account", "userId"), false);
            case "friend/addFriend":
            case "friend/agreeFriend":
                return addFriend(c, name.equals("agreeFriend"));
            case "friend/deleteFriend":
                return deleteFriend(c);
            case "friend/getGroupList":
                return array(c, friendGroupViews(userRef(c, "userId")));
            case "friend/createGroup":
                return createFriendGroup(c);
            case "friend/deleteGroup":
                return deleteFriendGroup(c);
            case "friend/moveToGroup":
                return moveFriend(c);
            case "friend/addToBlacklist":
                return blacklist(c);
            case "friend/getFriendRequest":
                return array(c, friendRequests(c));
            case "friend/recommendFriend":
                return recommendFriend(c);
            case "attention/getAttentionList":
            case "attention/getAttentionListByUser":
                return array(c, keyword(followed(target(c)), c.p("key", "keyword"), "nickName", "account"));
            case "attention/getFansList":
                return array(c, fans(target(c)));
            case "attention/getFreindList":
                return array(c, keyword(friends(target(c)), c.p("key", "keyword"), "nickName", "account"));
            case "attention/getAttentionStatus":
                return ok(relation(c.account(), accountOf(c.p("attentionAccount", "attentionUser", "attentionUserId", "userId", "account"))));

            // ---------------- newer-screen posts (cards)
            case "wkscard/getSquareList":
            case "wkscard/getSchoolCardList":
            case "wkscard/getGroupCardList":
            case "wkscard/getGroupCardListForUser":
            case "wkscard/getPersonnalCardList":
                return cardList(c, name);
            case "wkscard/getEssenceCardList":
                return rows(c, views(sortedCards(filterBy(store.all("cards"), "isEssence", "1")), this::essenceView));
            case "wkscard/addCard":
                return addCard(c);
            case "wkscard/addCardReply":
                return addCardReply(c);
            case "wkscard/getReplyList":
                return array(c, views(cardReplies(c.p("cardId", "wkcardId", "id")), this::replyView));
            case "wkscard/getReplyWithCardOnFirstPage": {
                Map<String, Object> card = store.find("cards", "id", c.p("cardId", "wkcardId", "id"));
                if (card == null) {
                    return fail(500, "话题已删除");
                }
                card.put("glanceCount", Store.asLong(card.get("glanceCount")) + 1);
                List<Map<String, Object>> replies = views(cardReplies(String.valueOf(card.get("id"))), this::replyView);
                return ok(obj("card", cardView(card, c), "replyList", slice(c, replies), "total", replies.size()));
            }
            case "wkscard/updatePraiseCount":
                return praiseCard(c);
            case "wkscard/getUserPraiseCard": {
                List<Object> ids = new ArrayList<Object>();
                String cardIds = c.p("cardIds");
                if (cardIds != null) {
                    for (String id : cardIds.split(",")) {
                        if (!id.trim().isEmpty() && hasPraised("cardPraises", "cardId", id.trim(), c.account())) {
                            ids.add(Store.asLong(id.trim()));
                        }
                    }
                }
                return ok(ids);
            }
            case "wkscard/getWkCardPraiseForPage": {
                List<Map<String, Object>> praises = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> p : store.filter("cardPraises", "cardId", c.p("sourceId", "cardId", "wkcardId", "id"))) {
                    Map<String, Object> u = userView(userByAccount(p.get("account")));
                    if (u != null) {
                        praises.add(obj("user", u, "createTime", p.get("createTime")));
                    }
                }
                return array(c, praises);
            }
            case "wkscard/deleteCardByUser":
                return delete(c, "cards", c.p("cardId", "wkcardId", "id"));
            case "wkscard/loadActInfoApp": {
                Map<String, Object> act = store.find("acts", "id", c.p("actId", "id"));
                Map<String, Object> card = act == null ? null : store.find("cards", "actId", act.get("id"));
                if (act == null) {
                    return fail(500, "活动已删除");
                }
                List<Map<String, Object>> joined = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> sign : store.filter("actSigns", "actId", act.get("id"))) {
                    Map<String, Object> u = userView(userByAccount(sign.get("account")));
                    if (u != null && joined.size() < 5) {
                        joined.add(u);
                    }
                }
                return ok(obj("act", actView(act, c), "actUser", joined, "card", card == null ? null : cardView(card, c)));
            }
            case "card/addReport":
            case "group/reportGroup":
            case "forum/reportForum":
                store.add("reports", obj("account", c.account(),
                        "target", c.p("cardId", "groupId", "forumId", "reportObjId", "id"),
                        "reason", c.p("reason", "content", "reportSmark"), "createTime", now()));
                return ok(obj());

            // ---------------- groups
            case "group/createGroup":
                return createGroup(c);
            case "group/getUserGroupList": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                String account = target(c);
                for (Map<String, Object> g : keyword(store.all("groups"), c.p("key", "keyword"), "groupName")) {
                    if (groupMembers(store, String.valueOf(g.get("groupId"))).contains(account)) {
                        out.add(groupView(g, c));
                    }
                }
                return rows(c, out);
            }
            case "group/getGroupListForSentiment": {
                String key = c.p("key", "keyword");
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : store.all("groups")) {
                    if (key == null || String.valueOf(g.get("groupName")).contains(key) || key.equals(String.valueOf(g.get("groupNo")))) {
                        found.add(groupView(g, c));
                    }
                }
                return rows(c, found);
            }
            case "group/loadGroupInfoForApp": {
                Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
                if (g == null) {
                    return ok(obj("group", "", "groupUser", new ArrayList<Object>(), "topic", obj(), "tag", new ArrayList<Object>()));
                }
                List<Object> users = new ArrayList<Object>();
                for (Map<String, Object> m : sortedMembers(g)) {
                    if (users.size() < 5) {
                        users.add(memberView(g, String.valueOf(m.get("account"))));
                    }
                }
                Map<String, Object> topic = null;
                for (Map<String, Object> t : store.filter("topics", "groupId", g.get("groupId"))) {
                    topic = topic == null ? t : topic;
                }
                List<Object> tags = new ArrayList<Object>();
                Object tagIds = g.get("tagIds");
                for (String id : tagIds == null ? new String[0] : String.valueOf(tagIds).split(",")) {
                    Map<String, Object> tag = store.find("tags", "id", id.trim());
                    if (tag != null) {
                        tags.add(tag);
                    }
                }
                return ok(obj("group", groupView(g, c), "groupUser", users, "topic", topic == null ? obj() : topicView(topic, c),
                        "tag", tags));
            }
            case "group/getGroupUserList": {
                Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
                if (g == null) {
                    return fail(500, "小组不存在");
                }
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : sortedMembers(g)) {
                    out.add(memberView(g, String.valueOf(m.get("account"))));
                }
                return rows(c, out);
            }
            case "group/getGroupUserInfo": {
                Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
                String who = accountOf(c.p("userId", "account"));
                return ok(obj("info", groupInfo(g, who == null ? c.account() : who)));
            }
            case "group/addToGroup":
                return joinGroupByUser(c);
            case "group/addGroupUser":
            case "group/sendGroupInviteMsg":
                return inviteToGroup(c);
            case "group/sendInGroupAuditMsg":
                return applyToGroup(c);
            case "group/handleInGroupMsg":
                return handleGroupApply(c);
            case "group/backGroup": {
                Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
                if (g == null || c.user == null) {
                    return fail(500, "小组不存在");
                }
                if (roleOf(g, c.account()) == 0) {
                    return fail(500, "群主请先转让群");
                }
                quitGroup(store, String.valueOf(g.get("groupId")), c.account());
                return ok(obj());
            }
            case "group/removeUser":
            case "group/updateGroupInfo":
            case "group/updateGroupValidate":
            case "group/transferGroup":
            case "group/setUpUserRole":
            case "group/setUpIsGag":
            case "group/setUpGroupMsg":
                return updateGroup(c, name);

            // ---------------- activities, topics, tags, tasks, categories
            case "act/createAct":
                return createAct(c);
            case "act/getCreateActList":
                return rows(c, views(newestFirst(filterBy(store.all("acts"), "createUserName", target(c))), a -> actView(a, c)));
            case "act/getAttendActList": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> s : store.filter("actSigns", "account", target(c))) {
                    Map<String, Object> a = store.find("acts", "id", s.get("actId"));
                    if (a != null) {
                        out.add(actView(a, c));
                    }
                }
                return rows(c, out);
            }
            case "act/getCollectionActList": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> s : store.filter("collects", "account", target(c))) {
                    Map<String, Object> a = "act".equals(s.get("type")) ? store.find("acts", "id", s.get("objId")) : null;
                    if (a != null) {
                        out.add(actView(a, c));
                    }
                }
                return rows(c, out);
            }
            case "act/signUpAct":
            case "act/signUpPromotion": {
                Map<String, Object> need = needUser(c);
                if (need != null) {
                    return need;
                }
                String actId = c.p("actId", "promotionId", "id");
                Map<String, Object> act = store.find("acts", "id", actId);
                if (act == null && store.find("forums", "id", actId) == null) {
                    return fail(500, "活动不存在");
                }
                if (act != null && act.get("endTime") != null && String.valueOf(act.get("endTime")).compareTo(now()) < 0) {
                    return fail(500, "活动已结束");
                }
                if (hasPraised("actSigns", "actId", actId, c.account())) {
                    return fail(500, "您已报名");
                }
                Map<String, Object> sign = store.add("actSigns", obj("actId", Store.asLong(actId), "account", c.account(),
                        "name", c.p("name"), "contact", c.p("contact", "phone"), "remark", c.p("remark"), "createTime", now()));
                Map<String, Object> forum = store.find("forums", "id", actId);
                if (forum != null && !c.account().equals(forum.get("createUserName"))) {
                    Map<String, Object> promotion = promotionView(forum, c);
                    Object title = promotion.get("title") == null ? forum.get("cardBody") : promotion.get("title");
                    notifyOld(forum.get("createUserName"), 500, obj("msg", c.user.get("nickName") + "报名了你的活动：" + title,
                            "actVo", promotion, "userVo", userView(c.user),
                            "signActVo", obj("createTime", sign.get("createTime"), "phone", sign.get("contact"),
                                    "realName", sign.get("name"), "remark", sign.get("remark"), "userVo", userView(c.user))));
                }
                return ok(obj("userNum", store.filter("actSigns", "actId", actId).size()));
            }
            case "act/getSinUpUserList":
            case "act/getActUserWithJoin":
            case "forum/getSignList": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> signs = store.filter("actSigns", "actId", c.p("actId", "promotionId", "id"));
                java.util.Collections.reverse(signs);
                for (Map<String, Object> s : keyword(signs, c.p("keyword"), "name", "account")) {
                    Map<String, Object> u = userView(userByAccount(s.get("account")));
                    if (u != null) {
                        u.put("realName", s.get("name"));
                        u.put("phone", s.get("contact"));
                        u.put("remark", s.get("remark"));
                        u.put("signTime", s.get("createTime"));
                        u.put("userVo", userView(userByAccount(s.get("account"))));
                        out.add(u);
                    }
                }
                return name.equals("getSignList") ? array(c, out) : rows(c, out);
            }
            case "act/collectObj":
                return collect(c, "2".equals(c.p("type")) ? "card" : "act", c.p("sourceId", "objId", "actId", "id"));
            case "act/getActTagList":
                return rows(c, store.all("actTags"));
            case "topic/createTopic":
            case "topic/createTopicH5":
                return createTopic(c);
            case "topic/writeTopicLog":
                return writeTopicLog(c);
            case "user/loadTagList": {
                String type = c.p("type");
                List<Map<String, Object>> tags = store.all("tags");
                return array(c, type == null || type.equals("0") ? tags : filterBy(tags, "type", type));
            }
            case "user/loadUserTagList":
                return array(c, store.filter("userTags", "account", target(c)));
            case "user/addUserTag":
                return addUserTags(c);
            case "category/getCategoryList":
                return array(c, store.all("categories"));
            case "task/getTaskList":
                return rows(c, views(store.all("tasks"), this::taskView));
            case "task/compTask":
            case "task/compCard":
                return completeTask(c);
            case "task/getEncrypt":
                return ok(obj("encry", md5(c.p("cardId") + ":" + c.account()), "sign", md5(c.account())));
            case "point/getUserPointRecordByTime":
                return array(c, views(newestFirst(store.filter("points", "account", c.account())), this::pointView));
            case "point/getUserPointTypeTask":
                return ok(profileTasksDone(c.user));
            case "chat/getUnreadMsgs":
                return ok(im.waiting(c.account()));
            case "account/getAccountUpdate":
                return c.user == null ? needUser(c) : ok(obj("user", userView(c.user), "friends", groupedFriends(c.account()),
                        "groups", friendGroupViews(c.user), "recommends", recommendedUsers(c.user)));
            case "notice/getNoticeList":
                return array(c, newestFirst(store.filter("notices", "account", c.account())));
            case "notice/sendNotice":
                return sendNotice(c);
            default:
                Map<String, Object> other = boards.answer(dir, name, c);
                return other != null ? other : shops.answer(dir, name, c);
        }
    }

    /** The profile tasks the user has done: 1 an avatar, 2 a signature, 3 photos in the album. */
    private List<Object> profileTasksDone(Map<String, Object> u) {
        List<Object> done = new ArrayList<Object>();
        if (u == null) {
            return done;
        }
        if (u.get("headImg") != null && String.valueOf(u.get("headImg")).startsWith("http") && !DEFAULT_FACE.equals(u.get("headImg"))) {
            done.add(1);
        }
        if (u.get("signature") != null && !String.valueOf(u.get("signature")).isEmpty()) {
            done.add(2);
        }
        if (u.get("photoList") instanceof List && !((List<?>) u.get("photoList")).isEmpty()) {
            done.add(3);
        }
        return done;
    }

    // ------------------------------------------------------------------ account

    private Map<String, Object> login(Call c) {
        String account = c.p("account", "userName", "accountName", "phone", "email");
        Map<String, Object> u = account == null ? null : store.find("users", "account", account);
        if (u == null && account != null) {
            u = store.find("users", "phone", account);
            if (u == null) {
                u = store.find("users", "email", account);
            }
        }
        if (u == null || !passwordMatches(u, c.p("password", "pwd", "psw", "passWord"))) {
            return fail(500, "账号或密码错误");
        }
        issueTokens(u);
        u.put("lastLoginDate", now());
        return ok(userView(u));
    }

    /** The stored password, given plain or as the app's MD5 hex, against what the login sent. */
    static boolean passwordMatches(Map<String, Object> u, String given) {
        if (given == null) {
            return false;
        }
        String stored = String.valueOf(u.get("password"));
        return given.equals(stored) || md5(given).equals(stored) || given.equalsIgnoreCase(md5(stored));
    }

    private void issueTokens(Map<String, Object> u) {
        String account = String.valueOf(u.get("account"));
        if (u.get("token") == null || String.valueOf(u.get("token")).isEmpty()) {
            u.put("token", "token-" + account);
        }
        if (u.get("ryToken") == null || String.valueOf(u.get("ryToken")).isEmpty()) {
            u.put("ryToken", "im-" + account);
        }
    }

    private Map<String, Object> visitorLogin(Call c) {
        long id = store.newId();
        Map<String, Object> u = obj("id", id, "account", "v" + id, "nickName", "游客" + id, "headImg", DEFAULT_FACE,
                "gender", 0, "isVisitor", 1, "userType", 0, "createDate", now());
        Map<String, Object> community = store.all("communities").isEmpty() ? null : store.all("communities").get(0);
        if (community != null) {
            u.put("communityId", community.get("id"));
            u.put("communityName", community.get("communityName"));
            u.put("cityId", community.get("cityId"));
        }
        issueTokens(u);
        store.add("users", u);
        return ok(userView(u));
    }

    private Map<String, Object> register(Call c) {
        // The registration screen sends the nickname as accountName; the account is then a new
        // number, as the seeded ones are, and step 3 of registration shows it.
        String nick = c.p("nickName", "name", "accountName");
        String account = c.p("account", "phone", "userName");
        if (account == null && nick != null) {
            account = String.valueOf(store.newId());
        }
        String password = c.p("password", "pwd", "passWord");
        if (account == null || password == null) {
            return fail(500, "请填写账号和密码");
        }
        if (store.find("users", "account", account) != null) {
            return fail(500, "该账号已注册");
        }
        Map<String, Object> u = obj("account", account, "password", password,
                "nickName", nick == null ? account : nick,
                "headImg", c.p("profileImgs", "headImg") == null ? DEFAULT_FACE : c.p("profileImgs", "headImg"),
                "gender", c.i(0, "gender"), "email", c.p("email"), "phone", c.p("phone"),
                "isVisitor", 0, "userType", 1, "createDate", now());
        String communityId = c.p("communityIds", "communityId");
        if (communityId != null) {
            String first = communityId.split(",")[0];
            Map<String, Object> community = store.find("communities", "id", first);
            u.put("communityId", Store.asLong(first));
            u.put("communityName", community == null ? "" : community.get("communityName"));
            u.put("cityId", community == null ? 0 : community.get("cityId"));
        }
        issueTokens(u);
        store.add("users", u);
        return ok(userView(u));
    }

    private Map<String, Object> outerLogin(Call c, String name) {
        String openId = c.p("openId", "openid", "uid", "accessToken");
        if (openId == null) {
            return fail(500, "授权失败");
        }
        Map<String, Object> u = store.find("users", "openId", openId);
        if (u == null) {
            long id = store.newId();
            u = obj("id", id, "account", "o" + id, "openId", openId, "openType", name,
                    "nickName", c.p("nickName", "name") == null ? "用户" + id : c.p("nickName", "name"),
                    "headImg", c.p("headImg", "figureurl") == null ? DEFAULT_FACE : c.p("headImg", "figureurl"),
                    "gender", c.i(0, "gender"), "isVisitor", 0, "userType", 1, "createDate", now());
            issueTokens(u);
            store.add("users", u);
        }
        return ok(userView(u));
    }

    private Map<String, Object> resetPassword(Call c) {
        String account = c.p("account", "email", "phone");
        Map<String, Object> u = account == null ? null : store.find("users", "account", account);
        if (u == null && account != null) {
            u = store.find("users", "email", account);
        }
        if (u == null && account != null) {
            u = store.find("users", "phone", account);
        }
        if (u == null) {
            return fail(500, "账号不存在");
        }
        // the app sends only the mail address: a new password is made and mailed to it
        String password = c.p("password", "newPassword", "pwd", "newPwd");
        if (password == null) {
            password = String.valueOf(100000 + store.newId() % 900000);
        }
        u.put("password", password);
        store.add("mails", obj("account", u.get("account"), "email", u.get("email"), "content", "新密码：" + password,
                "createTime", now()));
        return ok(obj());
    }

    private Map<String, Object> updatePassword(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String old = c.p("oldPwd", "oldPassword", "oldPsw");
        if (old != null && !passwordMatches(c.user, old)) {
            return fail(500, "原密码错误");
        }
        String password = c.p("newPwd", "newPassword", "password", "pwd");
        if (password == null) {
            return fail(500, "请输入新密码");
        }
        c.user.put("password", password);
        return ok(obj());
    }

    private Map<String, Object> updateUser(Call c) {
        Map<String, Object> u = c.user;
        if (u == null) {
            u = userRef(c, "userId", "account");
        }
        if (u == null) {
            return fail(503, "请先登录");
        }
        // a visitor completing the profile sends the nickname as accountName, with the new password; the account is
        // then a member, as a registered one is
        copy(c, u, "nickName", "nickName", "name", "userName", "accountName");
        if ("1".equals(String.valueOf(u.get("isVisitor"))) && c.p("password") != null) {
            copy(c, u, "password", "password");
            u.put("isVisitor", 0);
            u.put("userType", 1);
        }
        String head = c.p("headImg", "profileImgs", "profile_img", "userHeadImg");
        if (head != null && !"[]".equals(head)) {
            u.put("headImg", head); // the app sends "[]" when the avatar is not changed
        }
        copy(c, u, "signature", "signature", "description");
        copy(c, u, "backgroundImg", "backgroundImg", "background_img");
        copy(c, u, "phone", "phone");
        copy(c, u, "email", "email");
        copy(c, u, "birthday", "birthday");
        copy(c, u, "userStar", "star", "userStar");
        copy(c, u, "facultyName", "facultyName", "collegeName");
        copy(c, u, "className", "className", "classesName");
        copy(c, u, "studentNo", "studentNo");
        String gender = c.p("gender", "sex");
        if (gender != null) {
            u.put("gender", Store.asLong(gender));
        }
        String faculty = c.p("facultyId", "collegeId");
        if (faculty != null) {
            u.put("facultyId", Store.asLong(faculty));
        }
        if (c.p("facultyId") != null && c.p("facultyName", "collegeName") == null) {
            // the personal editor's school row sends the picked school's id alone, and shows its name as facultyName
            setCommunity(u, faculty, null);
            u.put("facultyName", u.get("communityName"));
        }
        String community = c.p("communityId");
        if (community != null) {
            setCommunity(u, community, c.p("communityName"));
        }
        return ok(userView(u));
    }

    private void copy(Call c, Map<String, Object> u, String field, String... params) {
        String v = c.p(params);
        if (v != null) {
            u.put(field, v);
        }
    }

    private Map<String, Object> changeCommunity(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        setCommunity(c.user, c.p("communityId", "communityIds"), c.p("communityName"));
        return ok(userView(c.user));
    }

    private void setCommunity(Map<String, Object> u, String communityId, String communityName) {
        if (communityId == null) {
            return;
        }
        String first = communityId.split(",")[0];
        Map<String, Object> community = store.find("communities", "id", first);
        u.put("communityId", Store.asLong(first));
        u.put("communityName", community != null ? community.get("communityName") : communityName);
        if (community != null) {
            u.put("cityId", community.get("cityId"));
        }
    }

    private Map<String, Object> userStatistics(Call c) {
        Map<String, Object> u = userRef(c, "userId", "account");
        String account = u == null ? c.account() : String.valueOf(u.get("account"));
        int groups = 0;
        for (Map<String, Object> g : store.all("groups")) {
            if (groupMembers(store, String.valueOf(g.get("groupId"))).contains(account)) {
                groups++;
            }
        }
        int fans = 0;
        for (Map<String, Object> a : store.all("attentions")) {
            if (account.equals(String.valueOf(a.get("to")))) {
                fans++;
            }
        }
        return ok(obj("userVo", userView(u), "attentionCount", followed(account).size(), "fansCount", fans,
                "groupCount", groups, "actCount", store.filter("acts", "createUserName", account).size(),
                "cardCount", store.filter("cards", "createUserName", account).size(),
                "forumCount", store.filter("forums", "createUserName", account).size()));
    }

    // ------------------------------------------------------------------ follow

    private Map<String, Object> follow(Call c, String other, boolean on) {
        return follow(c, other, on, true);
    }

    private Map<String, Object> follow(Call c, String other, boolean on, boolean tell) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> target = other == null ? null : store.find("users", "account", other);
        if (target == null && other != null) {
            target = store.find("users", "id", other);
        }
        if (target == null) {
            return fail(500, "用户不存在");
        }
        String to = String.valueOf(target.get("account"));
        for (Map<String, Object> a : store.filter("attentions", "from", c.account())) {
            if (to.equals(String.valueOf(a.get("to")))) {
                if (on) {
                    return ok(obj());
                }
                store.remove("attentions", a);
            }
        }
        if (on) {
            store.add("attentions", obj("from", c.account(), "to", to, "createTime", now()));
            if (tell) {
                notifyUser(to, 8, 801, obj("account", userView(c.user)));
            }
        }
        return ok(relation(c.account(), to));
    }

    static boolean isFollowing(Store store, String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        for (Map<String, Object> a : store.filter("attentions", "from", from)) {
            if (to.equals(String.valueOf(a.get("to")))) {
                return true;
            }
        }
        return false;
    }

    private List<Map<String, Object>> followed(String account) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : store.filter("attentions", "from", account)) {
            Map<String, Object> u = userView(userByAccount(a.get("to")));
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ old-screen posts

    /** The older screens' post lists: all, of a circle, a school, a user, the friends, or the secret board. */
    private Map<String, Object> forumList(Call c) {
        List<Map<String, Object>> forums = store.all("forums");
        String path = c.r.path;
        String bbsId = c.p("bbsId");
        if (bbsId != null) {
            forums = filterBy(forums, "bbsId", bbsId);
        }
        if (path.endsWith("getCircleForumList.d") || path.endsWith("getSecretForumList.d")) {
            String community = c.p("communityId");
            if (community == null && c.user != null) {
                community = String.valueOf(c.user.get("communityId"));
            }
            forums = community == null ? forums : filterBy(forums, "communityId", community);
        }
        // the secret board holds the seeded secret posts and those posted to it (cart type 5)
        List<Map<String, Object>> secret = filterBy(forums, "isSecret", "1");
        for (Map<String, Object> f : filterBy(forums, "cartType", "5")) {
            if (!secret.contains(f)) {
                secret.add(f);
            }
        }
        if (path.endsWith("getSecretForumList.d")) {
            forums = secret;
        } else {
            forums.removeAll(secret);
        }
        if (path.endsWith("getUserForumList.d")) {
            forums = filterBy(forums, "createUserName", accountOf(c.p("pageUserId", "userId")));
        }
        if (path.endsWith("getFriendForumList.d")) {
            // posts to the friends circle (cart type 1) by the user and those the user follows
            List<Map<String, Object>> byFriends = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : filterBy(forums, "cartType", "1")) {
                if (c.account().equals(String.valueOf(f.get("createUserName")))
                        || isFollowing(store, c.account(), String.valueOf(f.get("createUserName")))) {
                    byFriends.add(f);
                }
            }
            forums = byFriends;
        }
        String type = c.p("type");
        if (type != null && !type.equals("0")) {
            forums = filterBy(forums, "postType", type);
        }
        forums.sort((a, b) -> String.valueOf(b.get("updateTime")).compareTo(String.valueOf(a.get("updateTime"))));
        String cursor = c.p("pageCursor");
        List<Map<String, Object>> items;
        // the cursor (last post shown) goes on from there; a first page starts again from the top
        if (cursor != null && c.i(1, "pageNo", "page") > 1 && Store.asLong(cursor) > 0 && store.find("forums", "id", cursor) != null) {
            items = new ArrayList<Map<String, Object>>();
            boolean after = false;
            int size = Math.max(1, c.i(DEFAULT_PAGE_SIZE, "pageSize"));
            for (Map<String, Object> f : forums) {
                if (after && items.size() < size) {
                    items.add(f);
                }
                after |= Store.sameValue(f.get("id"), cursor);
            }
        } else {
            items = new ArrayList<Map<String, Object>>();
            for (Object f : slice(c, forums)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) f;
                items.add(m);
            }
        }
        List<Map<String, Object>> views = views(items, f -> forumView(f, c));
        return ok(obj("forumList", views, "pageNo", c.i(1, "pageNo", "page"), "total", forums.size(),
                "pageCursor", items.isEmpty() ? cursor : String.valueOf(items.get(items.size() - 1).get("id"))));
    }

    /** The sign-up or vote (PromotionInfos) of an older-screens post, with the votes counted. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> promotionView(Map<String, Object> f, Call c) {
        Object p = f.get("promotionInfos");
        Map<String, Object> v = p instanceof Map ? new LinkedHashMap<String, Object>((Map<String, Object>) p) : obj();
        String id = String.valueOf(f.get("id"));
        List<Map<String, Object>> votes = store.filter("votes", "forumId", id);
        List<Object> options = new ArrayList<Object>();
        if (v.get("voteList") instanceof List) {
            for (Object o : (List<Object>) v.get("voteList")) {
                Map<String, Object> option = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                int count = 0;
                for (Map<String, Object> vote : votes) {
                    count += Store.sameValue(vote.get("voteId"), String.valueOf(option.get("id"))) ? 1 : 0;
                }
                option.put("cmtCount", count);
                // the app reads an option's picture as a JSON array of pictures
                Object img = option.get("voteImg");
                if (img != null && !String.valueOf(img).startsWith("[")) {
                    option.put("voteImg", Json.write(java.util.Collections.singletonList(picture(String.valueOf(img), option.get("id")))));
                }
                options.add(option);
            }
        }
        // voteId is the option this user voted for (0 before a vote)
        Object voted = 0;
        for (Map<String, Object> vote : votes) {
            voted = c.account().equals(String.valueOf(vote.get("account"))) ? vote.get("voteId") : voted;
        }
        v.put("id", f.get("id"));
        v.put("cardId", f.get("id"));
        v.put("voteId", voted);
        v.put("voteList", options);
        v.put("voteListJson", Json.write(options));
        v.put("votesNum", votes.size());
        v.put("signCount", store.filter("actSigns", "actId", id).size());
        v.put("createUserName", f.get("createUserName"));
        v.put("userVo", userView(userByAccount(f.get("createUserName"))));
        return v;
    }

    /** One vote per user on a post's vote, for the option voteId (or the voteIndex-th). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> vote(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> f = store.find("forums", "id", c.p("promotionId", "forumId"));
        Object p = f == null ? null : f.get("promotionInfos");
        if (!(p instanceof Map) || !(((Map<String, Object>) p).get("voteList") instanceof List)) {
            return fail(500, "投票不存在");
        }
        for (Map<String, Object> vote : store.filter("votes", "forumId", String.valueOf(f.get("id")))) {
            if (c.account().equals(String.valueOf(vote.get("account")))) {
                return fail(500, "你已经投过票了");
            }
        }
        List<Object> options = (List<Object>) ((Map<String, Object>) p).get("voteList");
        Object chosen = null;
        for (Object o : options) {
            if (Store.sameValue(((Map<String, Object>) o).get("id"), String.valueOf(c.p("voteId")))) {
                chosen = ((Map<String, Object>) o).get("id");
            }
        }
        int index = c.i(-1, "voteIndex");
        if (chosen == null && index >= 0 && index < options.size()) {
            chosen = ((Map<String, Object>) options.get(index)).get("id");
        }
        if (chosen == null) {
            return fail(500, "投票选项不存在");
        }
        store.add("votes", obj("forumId", f.get("id"), "voteId", chosen, "account", c.account(), "createTime", now()));
        return ok(promotionView(f, c));
    }

    /** A value the app sends as JSON text (a list or an object), or null. */
    static Object jsonOf(String text) {
        return text == null || text.isEmpty() ? null : Json.parse(text);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> createForum(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String content = c.p("content", "cardBody");
        if (content == null && c.p("imgs") == null && c.p("videoUrl") == null && c.p("musicUrl") == null) {
            return fail(500, "内容不能为空");
        }
        Map<String, Object> bbs = store.find("bbs", "id", c.p("bbsId"));
        Map<String, Object> f = obj("cardBody", content == null ? "" : content, "bbsId", Store.asLong(c.p("bbsId")),
                "bbsName", bbs == null ? "" : bbs.get("bbsName"), "createUserName", c.account(), "createTime", now(),
                "updateTime", now(), "communityId", c.user.get("communityId"), "communityName", c.user.get("communityName"),
                "cartType", c.i(0, "cartType"), "postType", c.i(0, "postType", "type"), "glanceCount", 0, "shareCount", 0,
                "speechUrl", c.p("speechUrl"), "speechTime", c.p("speechTime"), "callUsers", c.p("callUsers"),
                "imgs", images(c.p("imgs")), "imgsStr", c.p("imgs"), "nickImg", jsonOf(c.p("nickImg")));
        if (c.p("videoUrl") != null) {
            f.put("isVideo", 1);
            f.put("videoUrl", c.p("videoUrl"));
            f.put("videoImgUrl", c.p("videoImgUrl"));
            f.put("videoDuration", c.i(0, "videoDuration"));
            f.put("videoSize", Double.valueOf(c.p("videoSize") == null ? "0" : c.p("videoSize")));
        }
        // a sign-up or vote comes as the PromotionInfos' JSON; a vote keeps its first votesNum options, each with an id
        Object promotion = jsonOf(c.p("promotionInfos"));
        if (promotion instanceof Map) {
            Map<String, Object> p = new LinkedHashMap<String, Object>((Map<String, Object>) promotion);
            List<Object> options = new ArrayList<Object>();
            if (Store.asLong(p.get("isVote")) == 1 && p.get("voteList") instanceof List) {
                List<Object> all = (List<Object>) p.get("voteList");
                for (Object o : all.subList(0, Math.min(all.size(), (int) Store.asLong(p.get("votesNum"))))) {
                    options.add(obj("id", store.newId(), "voteTitle", ((Map<String, Object>) o).get("voteTitle"),
                            "voteImg", ((Map<String, Object>) o).get("voteImg"), "remark", ((Map<String, Object>) o).get("remark")));
                }
            }
            p.put("voteList", options);
            p.put("status", 1);
            f.put("promotionInfos", p);
        }
        store.add("forums", f);
        if (c.p("musicUrl") != null) {
            f.put("isMusic", 1);
            f.put("musicId", c.p("musicId") == null ? f.get("id") : (Object) Store.asLong(c.p("musicId")));
            f.put("musicUrl", c.p("musicUrl"));
            f.put("musicName", c.p("musicName"));
            f.put("singerName", c.p("singerName"));
        }
        Map<String, Object> v = forumView(f, c);
        v.put("photoList", f.get("imgs"));
        // each friend called with @ hears of the post (401), in the body of the reply notices
        String called = c.p("callUsers");
        Map<String, Object> me = userView(c.user);
        Map<String, Object> body = obj("cardData", forumView(f, c), "post_id", String.valueOf(f.get("id")),
                "reply_user_id", c.account(), "reply_content", f.get("cardBody"), "reply_user_face", c.user.get("headImg"),
                "user_property", me, "nickImg", f.get("nickImg"), "speechUrl", c.p("speechUrl"),
                "speechTime", c.p("speechTime"), "replyUserVo", me);
        for (String one : called == null ? new String[0] : called.split(",")) {
            String at = accountOf(one.trim());
            if (!at.equals(c.account()) && userByAccount(at) != null) {
                notifyOld(at, 401, body);
            }
        }
        Map<String, Object> result = ok(v);
        // the create-post screen also reads the new post's id and its vote's (the post's) at the top level
        result.put("id", f.get("id"));
        result.put("actId", f.get("id"));
        return result;
    }

    /** Image records for a comma separated list of uploaded ids or addresses. */
    /** A picture in the fields of the app's picture beans (Img, ImgInfos, ImgInfo). */
    static Map<String, Object> picture(String url, Object id) {
        return obj("photo_id", String.valueOf(id), "photoId", String.valueOf(id), "id", id, "url_org", url,
                "url_mid", url, "url_small", url, "urlOrg", url, "urlMid", url, "urlSmall", url, "imgUrl", url,
                "org_w", 640, "org_h", 480, "mid_w", 320, "mid_h", 240, "small_w", 160, "small_h", 120,
                "width", 640, "height", 480);
    }

    /** Pictures for a comma separated list of uploaded ids or addresses. */
    List<Object> images(String ids) {
        List<Object> out = new ArrayList<Object>();
        for (String s : urls(ids)) {
            String url = s.startsWith("http") ? s : null;
            if (url == null) {
                for (String name : store.files.keySet()) {
                    if (name.startsWith(s + "_")) {
                        url = "http://img.service.example/uploads/" + name;
                    }
                }
            }
            if (url == null) {
                url = "http://img.service.example/img/" + s + ".png";
            }
            out.add(picture(url, s.startsWith("http") ? String.valueOf(store.newId()) : s));
        }
        return out;
    }

    private Map<String, Object> replyForum(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> f = store.find("forums", "id", c.p("forumId"));
        if (f == null) {
            return fail(500, "帖子已删除");
        }
        String content = c.p("content");
        if (content == null && c.p("speechUrl") == null && c.p("imgUrl") == null) {
            return fail(500, "回复内容不能为空");
        }
        Map<String, Object> reply = store.add("forumReplies", obj("forumId", f.get("id"), "cardId", f.get("id"),
                "content", content == null ? "" : content, "createUserName", c.account(), "createTime", now(),
                "createId", c.user.get("id"), "atUserId", c.p("atUserId"), "atUserName", c.p("atUserName"),
                "replyId", c.p("replyId"), "speechUrl", c.p("speechUrl"), "speechTime", c.p("speechTime"),
                "imgUrl", c.p("imgUrl"), "nickImg", jsonOf(c.p("nickImg"))));
        // on the secret board the reply answered is named by its role too
        Map<String, Object> answered = store.find("forumReplies", "id", c.p("replyId"));
        reply.put("replyNickImg", answered == null ? f.get("nickImg") : answered.get("nickImg"));
        f.put("updateTime", now());
        Map<String, Object> view = replyView(reply);
        Map<String, Object> me = userView(c.user);
        Map<String, Object> body = obj("cardData", forumView(f, c), "post_id", String.valueOf(f.get("id")),
                "reply_user_id", c.account(), "reply_content", reply.get("content"), "reply_user_face", c.user.get("headImg"),
                "user_property", me, "replyCardVo", view, "replyId", String.valueOf(reply.get("id")),
                "nickImg", reply.get("nickImg"), "replyNickImg", reply.get("replyNickImg"), "speechUrl", c.p("speechUrl"),
                "speechTime", c.p("speechTime"), "replyUserVo", me);
        Object author = f.get("createUserName");
        if (author != null && !author.equals(c.account())) {
            notifyOld(author, 400, body);
        }
        String at = accountOf(c.p("atUserId", "replyUserId"));
        if (at != null && !at.equals(c.account()) && !at.equals(author) && userByAccount(at) != null) {
            notifyOld(at, 402, body);
        }
        Map<String, Object> out = ok(view);
        out.put("id", reply.get("id"));
        return out;
    }

    boolean hasPraised(String collection, String field, String id, String account) {
        for (Map<String, Object> p : store.filter(collection, field, id)) {
            if (String.valueOf(p.get("account")).equals(account)) {
                return true;
            }
        }
        return false;
    }

    Map<String, Object> praise(Call c, String collection, String field, String id, boolean on) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        if (id == null) {
            return fail(500, "参数错误");
        }
        boolean has = hasPraised(collection, field, id, c.account());
        if (on && !has) {
            store.add(collection, obj(field, Store.asLong(id), "account", c.account(), "createTime", now()));
        } else if (!on) {
            for (Map<String, Object> p : store.filter(collection, field, id)) {
                if (String.valueOf(p.get("account")).equals(c.account())) {
                    store.remove(collection, p);
                }
            }
        }
        int count = store.filter(collection, field, id).size();
        return ok(obj("praiseCount", count, "isPraise", on ? 1 : 0, "isPa", on ? 1 : 0));
    }

    Map<String, Object> collect(Call c, String type, String id) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        for (Map<String, Object> col : store.filter("collects", "objId", id)) {
            if (String.valueOf(col.get("account")).equals(c.account()) && type.equals(col.get("type"))) {
                store.remove("collects", col);
                return ok(obj("isCollected", 0, "status", 0));
            }
        }
        store.add("collects", obj("type", type, "objId", Store.asLong(id), "account", c.account(), "createTime", now()));
        return ok(obj("isCollected", 1, "status", 1));
    }

    private Map<String, Object> delete(Call c, String collection, String id) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> record = store.find(collection, "id", id);
        if (record == null) {
            return fail(500, "内容不存在");
        }
        Object owner = record.get("createUserName");
        if (owner != null && !String.valueOf(owner).equals(c.account()) && !"1".equals(String.valueOf(c.user.get("manager")))
                && right(c.user, "DELCARD") == 0) {
            return fail(500, "没有权限");
        }
        store.remove(collection, record);
        return ok(obj());
    }

    static List<Map<String, Object>> filterBy(List<Map<String, Object>> records, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (value == null) {
            return out;
        }
        for (Map<String, Object> r : records) {
            Object v = r.get(field);
            if (v != null && Store.sameValue(v, value)) {
                out.add(r);
            }
        }
        return out;
    }

    String target(Call c) {
        Map<String, Object> u = userRef(c, "userId", "account");
        return u == null ? c.account() : String.valueOf(u.get("account"));
    }

    private static StubServer.Request unpaged(StubServer.Request r) {
        StubServer.Request copy = new StubServer.Request();
        copy.path = r.path;
        copy.host = r.host;
        copy.params.putAll(r.params);
        copy.params.remove("userToken");
        return copy;
    }

    // ------------------------------------------------------------------ cards, groups, acts

    /** Posts newest activity first, sticky ones on top. */
    List<Map<String, Object>> sortedCards(List<Map<String, Object>> cards) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(cards);
        out.sort((a, b) -> {
            int stick = Long.compare(Store.asLong(b.get("isStick")), Store.asLong(a.get("isStick")));
            return stick != 0 ? stick : String.valueOf(b.get("operationTime")).compareTo(String.valueOf(a.get("operationTime")));
        });
        return out;
    }

    /**
     * The newer screens' post lists, as {"page","pageData","rows",...}. With "upDate" (the time of
     * the last post shown) the page holds the posts after it, else the page the call numbers.
     */
    private Map<String, Object> cardList(Call c, String name) {
        List<Map<String, Object>> cards = store.all("cards");
        switch (name) {
            case "getSquareList":
                cards = notFlag(cards, "toSquare");
                break;
            case "getSchoolCardList": {
                String school = c.p("communityId");
                if (school == null && c.p("schoolId") != null && store.find("communities", "id", c.p("schoolId")) != null) {
                    school = c.p("schoolId");
                }
                if (school == null && c.user != null && c.user.get("communityId") != null) {
                    school = String.valueOf(c.user.get("communityId"));
                }
                cards = notFlag(cards, "toSchool");
                if (school != null) {
                    cards = filterBy(cards, "communityId", school);
                }
                break;
            }
            case "getGroupCardList":
                cards = inGroup(cards, c.p("groupId", "id"));
                break;
            case "getGroupCardListForUser": {
                List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : store.all("groups")) {
                    String groupId = String.valueOf(g.get("groupId"));
                    if (groupMembers(store, groupId).contains(c.account())) {
                        for (Map<String, Object> card : inGroup(cards, groupId)) {
                            if (!mine.contains(card)) {
                                mine.add(card);
                            }
                        }
                    }
                }
                cards = mine;
                break;
            }
            case "getPersonnalCardList":
                cards = filterBy(cards, "createUserName", target(c));
                break;
            default:
                break;
        }
        cards = sortedCards(cards);
        String upDate = c.p("upDate");
        if (upDate != null && upDate.matches("\\d{4}-.*")) {
            int size = Math.max(1, c.i(DEFAULT_PAGE_SIZE, "pageSize"));
            List<Map<String, Object>> after = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> card : cards) {
                if (String.valueOf(card.get("operationTime")).compareTo(upDate) < 0 && after.size() < size) {
                    after.add(card);
                }
            }
            Map<String, Object> page = pageObject(c, cards);
            List<Map<String, Object>> items = views(after, card -> cardView(card, c));
            page.put("rows", items);
            page.put("pageData", items);
            return ok(page);
        }
        return rows(c, views(cards, card -> cardView(card, c)));
    }

    /** The records whose flag is not switched off (missing counts as on). */
    private static List<Map<String, Object>> notFlag(List<Map<String, Object>> records, String flag) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) {
            if (r.get(flag) == null || Store.asLong(r.get(flag)) != 0) {
                out.add(r);
            }
        }
        return out;
    }

    /** The posts put into a group (its groupId, or one of its groupIds). */
    private static List<Map<String, Object>> inGroup(List<Map<String, Object>> cards, String groupId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (groupId == null) {
            return out;
        }
        for (Map<String, Object> card : cards) {
            boolean in = card.get("groupId") != null && Store.sameValue(card.get("groupId"), groupId);
            if (!in && card.get("groupIds") != null) {
                for (String g : String.valueOf(card.get("groupIds")).split(",")) {
                    in |= g.trim().equals(groupId);
                }
            }
            if (in) {
                out.add(card);
            }
        }
        return out;
    }

    /** An essence post as the selection screen reads it (SelectionInfo). */
    private Map<String, Object> essenceView(Map<String, Object> card) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(card);
        Object cover = card.get("essayImage");
        if (cover == null && card.get("images") instanceof List && !((List<?>) card.get("images")).isEmpty()) {
            cover = ((Map<?, ?>) ((List<?>) card.get("images")).get(0)).get("imgUrl");
        }
        v.put("coverImg", cover == null ? "" : cover);
        v.put("url", "http://api.forum-share.example/dev_sixty/articleDetail.html?id=" + card.get("id"));
        v.put("jsId", String.valueOf(card.get("id")));
        v.put("source", card.get("belongCommunityName"));
        v.put("shareCount", Store.asLong(card.get("shareCount")));
        v.put("categoryId", Store.asLong(card.get("categoryId")));
        return v;
    }

    private List<Map<String, Object>> cardReplies(String cardId) {
        List<Map<String, Object>> replies = store.filter("cardReplies", "cardId", cardId);
        java.util.Collections.reverse(replies);
        return replies;
    }

    /** Praise of a post (type 0) or of a reply (type 2); praiseType "1" takes it back. */
    private Map<String, Object> praiseCard(Call c) {
        String id = c.p("cardId", "wkcardId", "id");
        boolean on = !"1".equals(c.p("praiseType"));
        if ("2".equals(c.p("type")) || "1".equals(c.p("type"))) {
            Map<String, Object> reply = store.find("cardReplies", "id", id);
            if (reply == null) {
                return fail(500, "评论已删除");
            }
            Map<String, Object> answer = praise(c, "replyPraises", "replyId", id, on);
            reply.put("praiseCount", store.filter("replyPraises", "replyId", id).size());
            return answer;
        }
        Map<String, Object> card = store.find("cards", "id", id);
        if (card == null) {
            return fail(500, "话题已删除");
        }
        boolean before = hasPraised("cardPraises", "cardId", id, c.account());
        Map<String, Object> answer = praise(c, "cardPraises", "cardId", id, on);
        Object owner = card.get("createUserName");
        if (on && !before && c.user != null && owner != null && !owner.equals(c.account())) {
            Map<String, Object> praiseInfo = obj("id", 0, "cardId", card.get("id"), "content", "赞了你的话题",
                    "createTime", now(), "nickName", c.user.get("nickName"), "headImg", c.user.get("headImg"),
                    "account", c.account(), "user", userView(c.user));
            notifyUser(owner, 7, 701, obj("cardInfo", cardView(card, c), "replyInfo", praiseInfo, "stepReply", ""));
        }
        return answer;
    }

    /** Pictures (ImgInfo: id, imgUrl, width, height) of a list of addresses. */
    private List<Object> imgInfos(List<String> urls) {
        List<Object> out = new ArrayList<Object>();
        for (String url : urls) {
            out.add(obj("id", store.newId(), "imgUrl", url, "width", 640, "height", 480));
        }
        return out;
    }

    private Map<String, Object> addCard(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String body = c.p("cardBody", "content", "summary");
        List<String> pictures = urls(c.p("imageUrls", "imgUrls", "images"));
        if (body == null && pictures.isEmpty() && c.p("speechUrl") == null) {
            return fail(500, "内容不能为空");
        }
        String groupIds = c.i(1, "toGroup") == 0 ? null : c.p("groupIds", "groupId");
        String firstGroup = groupIds == null ? null : groupIds.split(",")[0].trim();
        boolean onlyGroups = groupIds != null && c.i(1, "toSquare") == 0 && c.i(1, "toSchool") == 0;
        Map<String, Object> card = obj("cardTitle", c.p("cardTitle", "title"), "cardBody", body, "summary", body,
                "createUserName", c.account(), "createTime", now(), "operationTime", now(),
                "communityId", c.p("communityId") != null ? (Object) Store.asLong(c.p("communityId")) : c.user.get("communityId"),
                "belongCommunityName", c.user.get("communityName"),
                "groupId", firstGroup == null ? null : (Object) Store.asLong(firstGroup), "groupIds", groupIds,
                "toSquare", c.i(1, "toSquare"), "toSchool", c.i(1, "toSchool"),
                "cartType", onlyGroups ? 105 : 0, "rightType", c.i(0, "rightType"), "range", c.p("range"),
                "glanceCount", 0, "isEssence", 0, "isStick", 0, "isDel", 0, "images", imgInfos(pictures),
                "essayImage", pictures.isEmpty() ? null : pictures.get(0), "speechUrl", c.p("speechUrl"),
                "speechTime", c.p("speechTime"));
        store.add("cards", card);
        return ok(cardView(card, c));
    }

    private Map<String, Object> addCardReply(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> card = store.find("cards", "id", c.p("cardId", "wkcardId", "id"));
        if (card == null) {
            return fail(500, "话题已删除");
        }
        String content = c.p("content", "replyContent");
        if (content == null) {
            return fail(500, "评论内容不能为空");
        }
        String replyTo = accountOf(c.p("replyUserId"));
        Map<String, Object> reply = store.add("cardReplies", obj("cardId", card.get("id"), "content", content,
                "createUserName", c.account(), "createTime", now(), "replyId", c.p("replyId"), "replyUserId", replyTo,
                "replyNickName", c.p("replyNickName"), "isDel", 0, "praiseCount", 0, "praised", 0,
                "communityName", c.user.get("communityName")));
        card.put("operationTime", now());
        Map<String, Object> view = replyView(reply);
        Map<String, Object> body = obj("cardInfo", cardView(card, c), "replyInfo", view, "stepReply", "");
        Object owner = card.get("createUserName");
        if (owner != null && !owner.equals(c.account())) {
            notifyUser(owner, 6, 601, body);
        }
        if (replyTo != null && !replyTo.equals(c.account()) && !replyTo.equals(owner)) {
            notifyUser(replyTo, 6, 601, body);
        }
        return ok(view);
    }

    /** A PK topic (TopicInfo) with its votes and comments. */
    Map<String, Object> topicView(Map<String, Object> t, Call c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(t);
        String id = String.valueOf(t.get("id"));
        int square = 0;
        int no = 0;
        int squareLogs = 0;
        int noLogs = 0;
        for (Map<String, Object> log : store.filter("topicLogs", "topicId", id)) {
            boolean isSquare = !"no".equals(log.get("side"));
            if (isSquare) {
                square++;
                squareLogs += log.get("replyContent") == null ? 0 : 1;
            } else {
                no++;
                noLogs += log.get("replyContent") == null ? 0 : 1;
            }
        }
        v.put("topicId", Store.asLong(t.get("id")));
        v.put("account", userView(userByAccount(t.get("createUser"))));
        v.put("peoples", square + no);
        v.put("comments", squareLogs + noLogs);
        v.put("squarePeoples", square);
        v.put("noPeoples", no);
        v.put("squareLogs", squareLogs);
        v.put("noLogs", noLogs);
        v.put("imgUrlList", imgInfos(urls(t.get("imgUrls") == null ? null : String.valueOf(t.get("imgUrls")))));
        Map<String, Object> g = store.find("groups", "groupId", t.get("groupId"));
        v.put("group", g == null ? null : obj("id", g.get("groupId"), "groupId", g.get("groupId"),
                "groupName", g.get("groupName"), "groupImage", g.get("groupImage")));
        return v;
    }

    /** Roles in a group: 0 creator, 1 manager, 2 member, 3 not a member. */
    int roleOf(Map<String, Object> g, String account) {
        Map<String, Object> m = g == null ? null : member(g, account);
        return m == null ? 3 : (int) Store.asLong(m.get("roleType"));
    }

    private Map<String, Object> createGroup(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String name = c.p("groupName", "name");
        if (name == null) {
            return fail(500, "请填写小组名称");
        }
        long groupId = store.newId();
        Map<String, Object> g = obj("id", groupId, "groupId", groupId, "groupName", name,
                "introduce", c.p("introduce", "groupIntroduce") == null ? "" : c.p("introduce", "groupIntroduce"),
                "groupImage", c.p("groupImage", "groupImg") == null ? "" : c.p("groupImage", "groupImg"),
                "createUserId", c.account(), "createTime", now(), "groupNo", String.valueOf(groupId),
                "isValidate", c.i(0, "isValidate"), "tagIds", c.p("tagIds"), "date", System.currentTimeMillis());
        store.add("groups", g);
        store.add("groupMembers", obj("groupId", groupId, "account", c.account(), "roleType", 0, "isGag", "0",
                "msgType", 1, "userId", c.account()));
        return ok(groupView(g, c));
    }

    /** The member record of an account in a group, or null. */
    private Map<String, Object> member(Map<String, Object> g, String account) {
        for (Map<String, Object> m : store.filter("groupMembers", "groupId", g.get("groupId"))) {
            if (String.valueOf(m.get("account")).equals(account)) {
                return m;
            }
        }
        return null;
    }

    /** The members, creator and managers first. */
    private List<Map<String, Object>> sortedMembers(Map<String, Object> g) {
        List<Map<String, Object>> members = store.filter("groupMembers", "groupId", g.get("groupId"));
        members.sort((a, b) -> Long.compare(Store.asLong(a.get("roleType")), Store.asLong(b.get("roleType"))));
        return members;
    }

    /** A group member (GroupUserInfo). */
    private Map<String, Object> memberView(Map<String, Object> g, String account) {
        Map<String, Object> m = member(g, account);
        Map<String, Object> v = m == null ? obj("groupId", String.valueOf(g.get("groupId")), "roleType", 3, "isGag", "0",
                "userId", account) : new LinkedHashMap<String, Object>(m);
        Map<String, Object> u = userByAccount(account);
        v.put("groupId", String.valueOf(g.get("groupId")));
        v.put("userId", u == null ? account : String.valueOf(u.get("id")));
        v.put("accountVo", userView(u));
        return v;
    }

    /** The user's standing in a group as the group screens read it (data.info). */
    private Map<String, Object> groupInfo(Map<String, Object> g, String account) {
        Map<String, Object> m = g == null ? null : member(g, account);
        boolean applying = false;
        if (g != null) {
            for (Map<String, Object> a : store.filter("groupApplies", "groupId", g.get("groupId"))) {
                applying |= account.equals(String.valueOf(a.get("account"))) && Store.asLong(a.get("status")) == 0;
            }
        }
        return obj("roleType", m == null ? 3 : Store.asLong(m.get("roleType")), "status", m == null ? 1 : 0,
                "msgType", m == null ? 1 : Store.asLong(m.get("msgType") == null ? 1 : m.get("msgType")),
                "isGag", m == null ? 0 : Store.asLong(m.get("isGag")), "isApplying", applying ? 1 : 0);
    }

    /** The body of a group notice (GroupPushInfo). */
    private Map<String, Object> groupPush(Map<String, Object> g, String account, Object logId, int isAudit) {
        Map<String, Object> u = userByAccount(account);
        return obj("logId", logId, "smark", g.get("groupName"), "account", userBase(u), "operateAccount",
                userBase(null), "group", obj("id", g.get("groupId"), "groupId", g.get("groupId"), "groupName",
                        g.get("groupName"), "groupImage", g.get("groupImage")),
                "roleType", roleOf(g, account), "isGag", 0, "isAudit", isAudit, "handleMsg", "");
    }

    private Map<String, Object> userBase(Map<String, Object> u) {
        return u == null ? obj() : obj("account", u.get("account"), "nickName", u.get("nickName"), "headImg",
                u.get("headImg"), "gender", u.get("gender"), "facultyId", u.get("facultyId"), "facultyName", u.get("facultyName"));
    }

    private Map<String, Object> joinGroupByUser(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
        if (g == null) {
            return fail(500, "小组不存在");
        }
        if (member(g, c.account()) != null) {
            // not a join: the group chat asks this each time it opens, and only a new member's
            // success opens the group page again
            return fail(300, "已是群成员");
        }
        boolean invited = false;
        for (Map<String, Object> inv : store.filter("groupInvites", "groupId", g.get("groupId"))) {
            invited |= c.account().equals(String.valueOf(inv.get("account")));
        }
        if (Store.asLong(g.get("isValidate")) == 1 && !invited) {
            return fail(500, "该群需要验证，请先申请");
        }
        joinGroup(store, String.valueOf(g.get("groupId")), c.account());
        return ok(groupView(g, c));
    }

    private Map<String, Object> inviteToGroup(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
        if (g == null || member(g, c.account()) == null) {
            return fail(500, "你不在这个群里");
        }
        String who = c.p("toUserIds", "userIds", "accounts", "account");
        int n = 0;
        for (String one : who == null ? new String[0] : who.split(",")) {
            String account = accountOf(one.trim());
            if (userByAccount(account) != null && member(g, account) == null) {
                store.add("groupInvites", obj("groupId", g.get("groupId"), "account", account, "from", c.account(),
                        "createTime", now()));
                // 816: an invite, from the inviter (account) with the inviter's role
                notifyUser(account, 8, 816, groupPush(g, c.account(), 0, 0));
                n++;
            }
        }
        return ok(obj("count", n));
    }

    private Map<String, Object> applyToGroup(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
        if (g == null) {
            return fail(500, "小组不存在");
        }
        Map<String, Object> apply = store.add("groupApplies", obj("groupId", g.get("groupId"), "account", c.account(),
                "status", 0, "createTime", now()));
        for (Map<String, Object> m : store.filter("groupMembers", "groupId", g.get("groupId"))) {
            if (Store.asLong(m.get("roleType")) <= 1) {
                notifyUser(m.get("account"), 8, 820, groupPush(g, c.account(), apply.get("id"), 0));
            }
        }
        return ok(obj("logId", apply.get("id")));
    }

    /** A manager answers a join request: isAudit 1 lets the user in, any other value refuses. */
    private Map<String, Object> handleGroupApply(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
        String account = accountOf(c.p("userId", "account"));
        if (g == null || userByAccount(account) == null) {
            return fail(500, "申请不存在");
        }
        if (roleOf(g, c.account()) > 1) {
            return fail(500, "只有群管理员可以处理");
        }
        Map<String, Object> apply = store.find("groupApplies", "id", c.p("logId"));
        if (apply != null && Store.asLong(apply.get("status")) != 0) {
            return ok(obj("userVo", userView(userByAccount(account)), "status", apply.get("status")));
        }
        boolean agree = c.i(1, "isAudit") == 1;
        if (apply != null) {
            apply.put("status", agree ? 1 : 2);
        }
        if (agree) {
            joinGroup(store, String.valueOf(g.get("groupId")), account);
        }
        notifyUser(account, 8, 8201, groupPush(g, account, c.p("logId"), agree ? 1 : 2));
        return ok(obj("userVo", userView(userByAccount(account)), "status", agree ? 1 : 2));
    }

    /** Changes of a group by its creator or managers, and a member's own message setting. */
    private Map<String, Object> updateGroup(Call c, String name) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> g = store.find("groups", "groupId", c.p("groupId", "id"));
        if (g == null) {
            return fail(500, "小组不存在");
        }
        if (name.equals("setUpGroupMsg")) {
            Map<String, Object> m = member(g, c.account());
            if (m == null) {
                return fail(500, "你不在这个群里");
            }
            m.put("msgType", c.i(1, "msgType", "type"));
            return ok(obj());
        }
        int myRole = roleOf(g, c.account());
        if (myRole > 1) {
            return fail(500, "只有群管理员可以操作");
        }
        String target = accountOf(c.p("manageUserId", "acceptedUserId", "account", "userId", "toAccount"));
        Map<String, Object> m = target == null ? null : member(g, target);
        switch (name) {
            case "removeUser":
            case "setUpUserRole":
            case "setUpIsGag":
            case "transferGroup":
                if (m == null) {
                    return fail(500, "该用户不在群里");
                }
                if (Store.asLong(m.get("roleType")) == 0) {
                    return fail(500, "不能对群主操作");
                }
                break;
            default:
                break;
        }
        switch (name) {
            case "removeUser":
                quitGroup(store, String.valueOf(g.get("groupId")), target);
                notifyUser(target, 8, 807, groupPush(g, target, 0, 0));
                break;
            case "transferGroup":
                if (myRole != 0) {
                    return fail(500, "只有群主可以转让群");
                }
                g.put("createUserId", target);
                setRole(g, c.account(), 1);
                setRole(g, target, 0);
                notifyUser(target, 8, 810, groupPush(g, target, 0, 0));
                break;
            case "setUpUserRole":
                if (myRole != 0) {
                    return fail(500, "只有群主可以设置管理员");
                }
                setRole(g, target, c.i(2, "roleType", "role") == 1 ? 1 : 2);
                notifyUser(target, 8, 812, groupPush(g, target, 0, 0));
                break;
            case "setUpIsGag":
                m.put("isGag", c.p("isGag") == null ? "1" : c.p("isGag"));
                notifyUser(target, 8, 818, groupPush(g, target, 0, 0));
                break;
            default:
                for (String f : new String[]{"groupName", "introduce", "groupImage", "isValidate", "validateInfo"}) {
                    String v = c.p(f);
                    if (v != null) {
                        g.put(f, f.equals("isValidate") ? (Object) Store.asLong(v) : v);
                    }
                }
        }
        return ok(groupView(g, c));
    }

    private void setRole(Map<String, Object> g, String account, int role) {
        Map<String, Object> m = member(g, account);
        if (m != null) {
            m.put("roleType", role);
        }
    }

    /** Newest first by creation time. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(records);
        out.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
        return out;
    }

    private Map<String, Object> createAct(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String name = c.p("actName", "name", "title");
        if (name == null) {
            return fail(500, "请填写活动名称");
        }
        List<String> pictures = urls(c.p("actImgUrls", "imgUrls"));
        Map<String, Object> a = obj("actName", name, "actContent", c.p("actContent", "content"),
                "actAddress", c.p("actAddress", "address"), "beginTime", c.p("beginTime", "startTime"),
                "endTime", c.p("endTime"), "actImgUrls", String.join(",", pictures), "groupId", c.p("groupId"),
                "groupIds", c.p("groupIds"), "tagNames", c.p("tagNames"), "tagIds", c.p("tagIds"),
                "createUserName", c.account(), "createTime", now(), "cityName", c.p("cityName"),
                "provinceName", c.p("provinceName"), "createUserMobile", c.p("createUserMobile", "phone"),
                "createQQ", c.p("createUserQQ", "createQQ", "qq"));
        store.add("acts", a);
        String groupIds = c.i(1, "toGroup") == 0 ? null : c.p("groupIds", "groupId");
        Map<String, Object> card = obj("cardTitle", name, "cardBody", a.get("actContent"), "summary", a.get("actContent"),
                "createUserName", c.account(), "createTime", now(), "operationTime", now(), "cartType", 103,
                "communityId", c.user.get("communityId"), "belongCommunityName", c.user.get("communityName"),
                "actId", a.get("id"), "groupIds", groupIds, "groupId", groupIds == null ? null : (Object) Store.asLong(groupIds.split(",")[0]),
                "toSquare", c.i(1, "toSquare"), "toSchool", c.i(1, "toSchool"), "isEssence", 0, "isStick", 0,
                "glanceCount", 0, "images", imgInfos(pictures), "essayImage", pictures.isEmpty() ? null : pictures.get(0));
        store.add("cards", card);
        store.add("actSigns", obj("actId", a.get("id"), "account", c.account(), "name", c.user.get("nickName"),
                "contact", c.p("createUserMobile"), "remark", "", "createTime", now()));
        Map<String, Object> v = actView(a, c);
        v.put("cardId", String.valueOf(card.get("id")));
        return ok(v);
    }

    private Map<String, Object> createTopic(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String name = c.p("topicName", "title", "content");
        if (name == null) {
            return fail(500, "请填写话题");
        }
        List<String> pictures = urls(c.p("imgUrls"));
        Map<String, Object> t = obj("topicName", name, "content", c.p("topicContent", "content"),
                "groupId", Store.asLong(c.p("groupId")), "createUser", c.account(), "createTime", now(),
                "startTime", now(), "squareOpinion", c.p("squareOpinion"), "noOpinion", c.p("noOpinion"),
                "imgUrls", String.join(",", pictures), "status", 1);
        store.add("topics", t);
        Map<String, Object> card = obj("cardTitle", name, "cardBody", c.p("content"), "summary", c.p("content"),
                "createUserName", c.account(), "createTime", now(), "operationTime", now(), "cartType", 104,
                "groupId", c.p("groupId") == null ? null : (Object) Store.asLong(c.p("groupId")),
                "toSquare", c.i(1, "toSquare"), "toSchool", c.i(1, "toSchool"),
                "communityId", c.user.get("communityId"), "belongCommunityName", c.user.get("communityName"),
                "topicId", t.get("id"), "isEssence", 0, "isStick", 0, "glanceCount", 0, "images", imgInfos(pictures));
        store.add("cards", card);
        t.put("cardId", card.get("id"));
        Map<String, Object> v = topicView(t, c);
        v.put("cardId", String.valueOf(card.get("id")));
        return ok(v);
    }

    /**
     * A vote on a PK topic with an optional comment: the side comes from "side"/"opinion" (1 or
     * "square" for the first opinion, 2 or "no" for the other), a second log keeps the first side.
     */
    private Map<String, Object> writeTopicLog(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String topicId = c.p("topicId");
        Map<String, Object> topic = store.find("topics", "id", topicId);
        if (topic == null) {
            Map<String, Object> card = store.find("cards", "id", topicId);
            topic = card == null ? null : store.find("topics", "id", card.get("topicId"));
        }
        if (topic == null) {
            return fail(500, "话题不存在");
        }
        String side = c.p("side", "opinion");
        String earlier = null;
        for (Map<String, Object> log : store.filter("topicLogs", "topicId", topic.get("id"))) {
            if (c.account().equals(String.valueOf(log.get("account")))) {
                earlier = String.valueOf(log.get("side"));
            }
        }
        side = earlier != null ? earlier : ("2".equals(side) || "no".equals(side) ? "no" : "square");
        Map<String, Object> log = store.add("topicLogs", obj("topicId", topic.get("id"), "account", c.account(),
                "side", side, "content", c.p("logContent"), "replyContent", c.p("replyContent", "logContent"),
                "logId", c.p("logId"), "nickName", c.user.get("nickName"), "createTime", now()));
        Map<String, Object> card = store.find("cards", "topicId", topic.get("id"));
        if (card != null) {
            card.put("operationTime", now());
        }
        return ok(obj("id", log.get("id"), "cardId", String.valueOf(card == null ? topic.get("id") : card.get("id"))));
    }

    /** Adds the tags addTagIds (tagIds) to the user's and takes delIds away. */
    private Map<String, Object> addUserTags(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String del = c.p("delIds");
        if (del != null) {
            for (String id : del.split(",")) {
                for (Map<String, Object> t : store.filter("userTags", "account", c.account())) {
                    if (Store.sameValue(t.get("id"), id.trim())) {
                        store.remove("userTags", t);
                    }
                }
            }
        }
        String add = c.p("addTagIds", "tagIds", "tagId");
        if (add != null) {
            for (String id : add.split(",")) {
                Map<String, Object> tag = store.find("tags", "id", id.trim());
                if (tag == null) {
                    continue;
                }
                boolean has = false;
                for (Map<String, Object> t : store.filter("userTags", "account", c.account())) {
                    has |= Store.sameValue(t.get("id"), id.trim());
                }
                if (!has) {
                    Map<String, Object> t = new LinkedHashMap<String, Object>(tag);
                    t.put("account", c.account());
                    t.put("status", 1);
                    store.list("userTags").add(t);
                }
            }
        }
        return ok(store.filter("userTags", "account", c.account()));
    }

    /** A task (TaskInfo) with the app to try out (MInfo). */
    private Map<String, Object> taskView(Map<String, Object> t) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(t);
        v.put("apk", obj("id", t.get("id"), "taskId", t.get("id"), "apkName", t.get("taskName"),
                "pkName", t.get("packageName"), "apkLink", t.get("apkLink"), "headImg", t.get("headImg"),
                "price", Store.asLong(t.get("price")), "apkType", 1, "time", Store.asLong(t.get("runTime")),
                "size", Store.asLong(t.get("size"))));
        return v;
    }

    /** A point record (WkBListInfo) as the point screens read it. */
    private Map<String, Object> pointView(Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(p);
        v.put("pointsNum", String.valueOf(p.get("point")));
        v.put("pointsType", String.valueOf(p.get("pointType")));
        v.put("typeName", p.get("remark"));
        return v;
    }

    /** A finished task earns its points once (a post earns 5 points each time). */
    private Map<String, Object> completeTask(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> task = store.find("tasks", "id", c.p("taskId"));
        if (task != null) {
            for (Map<String, Object> p : store.filter("points", "account", c.account())) {
                if (Store.sameValue(task.get("id"), String.valueOf(p.get("taskId")))) {
                    return fail(500, "任务已完成");
                }
            }
        }
        long point = task == null ? 5 : Store.asLong(task.get("price"));
        store.add("points", obj("account", c.account(), "taskId", task == null ? null : task.get("id"), "point", point,
                "pointType", task == null ? 2 : 1, "remark", task == null ? "发帖奖励" : task.get("taskName"),
                "createTime", now()));
        c.user.put("point", Store.asLong(c.user.get("point")) + point);
        return ok(obj("point", point, "totalPoint", c.user.get("point")));
    }

    /** A message from the user to another, handed over as a notice. */
    private Map<String, Object> sendNotice(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String to = accountOf(c.p("userId"));
        if (userByAccount(to) == null) {
            return fail(500, "用户不存在");
        }
        notifyUser(to, 8, c.i(0, "type"), obj("id", c.p("id"), "content", c.p("content"), "account", userView(c.user)));
        return ok(obj());
    }

    // ------------------------------------------------------------------ people: photos, flags, friends

    /** An ad picture (PhotoInfos): its title, picture and link. */
    private Map<String, Object> adView(Map<String, Object> a) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(a);
        Object img = a.get("imgUrl");
        v.put("busName", a.get("title"));
        v.put("head_img", img);
        v.put("details", a.get("link"));
        v.put("photoList", images(img == null ? null : String.valueOf(img)));
        if (!v.containsKey("mouldId")) {
            v.put("mouldId", 2);
        }
        return v;
    }

    /** The banner slots of the group list screens: each slot a banner (BannerInfo) or "". */
    private Map<String, Object> bannerSlots() {
        Map<String, Object> slots = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> banners = store.all("banners");
        String[] places = {"center", "area", "school", "group"};
        for (int i = 0; i < places.length; i++) {
            Map<String, Object> b = store.find("banners", "place", places[i]);
            slots.put(places[i], b != null ? b : (Object) "");
        }
        if (!banners.isEmpty() && "".equals(slots.get("center"))) {
            slots.put("center", banners.get(0));
        }
        return slots;
    }

    /** Addresses given as a comma list or a JSON array (of addresses or pictures). */
    @SuppressWarnings("unchecked")
    static List<String> urls(String text) {
        List<String> out = new ArrayList<String>();
        if (text == null || text.trim().isEmpty()) {
            return out;
        }
        String t = text.trim();
        if (t.startsWith("[")) {
            try {
                for (Object o : (List<Object>) Json.parse(t)) {
                    if (o instanceof Map) {
                        Map<String, Object> m = (Map<String, Object>) o;
                        for (String k : new String[]{"urlOrg", "url_org", "imgUrl", "imageUrl", "fileUrl", "url"}) {
                            if (m.get(k) != null) {
                                out.add(String.valueOf(m.get(k)));
                                break;
                            }
                        }
                    } else if (o != null) {
                        out.add(String.valueOf(o));
                    }
                }
                return out;
            } catch (IllegalArgumentException e) {
                // not JSON after all: read it as a comma list
            }
        }
        for (String part : t.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /** A user's album as pictures (ImgInfo: id, imgUrl, width, height). */
    @SuppressWarnings("unchecked")
    private List<Object> photoInfos(Map<String, Object> u) {
        List<Object> out = new ArrayList<Object>();
        Object list = u == null ? null : u.get("photoList");
        if (list instanceof List) {
            int i = 1;
            for (Object url : (List<Object>) list) {
                out.add(picture(String.valueOf(url), i));
                i++;
            }
        }
        return out;
    }

    /** Replaces the album with the given addresses (photoImages or imgs), less the removed ones. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> savePhotos(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        List<String> photos = urls(c.p("photoImages", "imgs", "photos"));
        if (c.p("photoImages") == null && c.user.get("photoList") instanceof List) {
            List<String> kept = new ArrayList<String>();
            for (Object o : (List<Object>) c.user.get("photoList")) {
                kept.add(String.valueOf(o));
            }
            String removed = c.p("deletedPhotoIds");
            if (removed != null) {
                List<String> ids = java.util.Arrays.asList(removed.split(","));
                List<String> left = new ArrayList<String>();
                for (int i = 0; i < kept.size(); i++) {
                    if (!ids.contains(String.valueOf(i + 1))) {
                        left.add(kept.get(i));
                    }
                }
                kept = left;
            }
            kept.addAll(photos);
            photos = kept;
        }
        c.user.put("photoList", new ArrayList<Object>(photos));
        return ok(userView(c.user));
    }

    /** A manager silences or freezes a user (or lifts it). */
    private Map<String, Object> setUserFlag(Call c, String flag, int value) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        if (!"1".equals(String.valueOf(c.user.get("manager"))) && right(c.user, flag.toUpperCase(Locale.ROOT)) == 0) {
            return fail(500, "没有管理权限");
        }
        Map<String, Object> u = userRef(c, "userId", "account");
        if (u == null || u == c.user) {
            return fail(500, "用户不存在");
        }
        u.put(flag, value);
        return ok(userView(u));
    }

    /** A new anonymous identity for the secret board (SecretInfos). */
    private Map<String, Object> changeSecret(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String[] names = {"小树", "流星", "白云", "清风", "月光", "橘子"};
        int i = (int) (store.newId() % names.length);
        Map<String, Object> secret = obj("nikeName", "匿名" + names[i], "shortName", names[i].substring(0, 1),
                "faceUrl", "http://img.service.example/img/secret" + i + ".png", "gender", String.valueOf(i % 2),
                "createTime", now(), "belongUserId", c.account());
        c.user.put("secretInfos", secret);
        return ok(java.util.Arrays.asList(secret.get("shortName"), secret.get("nikeName"), secret.get("faceUrl"),
                secret.get("gender")));
    }

    String accountOf(String idOrAccount) {
        if (idOrAccount == null) {
            return null;
        }
        Map<String, Object> u = store.find("users", "account", idOrAccount);
        if (u == null) {
            u = store.find("users", "id", idOrAccount);
        }
        return u == null ? idOrAccount : String.valueOf(u.get("account"));
    }

    /**
     * How the user stands to another: 0 the same person, 1 no follow either way, 2 the user follows,
     * 3 only the other follows the user, 4 both follow each other.
     */
    private int relation(String me, String other) {
        if (me == null || me.isEmpty() || other == null) {
            return 1;
        }
        if (me.equals(other)) {
            return 0;
        }
        boolean mine = isFollowing(store, me, other);
        boolean theirs = isFollowing(store, other, me);
        return mine && theirs ? 4 : mine ? 2 : theirs ? 3 : 1;
    }

    private List<Map<String, Object>> fans(String account) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : store.filter("attentions", "to", account)) {
            Map<String, Object> u = userView(userByAccount(a.get("from")));
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    /** Friends: those who follow each other. */
    List<Map<String, Object>> friends(String account) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : store.filter("attentions", "from", account)) {
            String other = String.valueOf(a.get("to"));
            if (isFollowing(store, other, account)) {
                Map<String, Object> u = userView(userByAccount(other));
                if (u != null) {
                    out.add(u);
                }
            }
        }
        return out;
    }

    /** A friend request (or its acceptance): the user follows the other, who is told about it. */
    private Map<String, Object> addFriend(Call c, boolean agree) {
        String other = accountOf(agree ? c.p("friendId", "userId") : c.p("friendId", "userId"));
        if (agree && c.account().equals(other)) {
            other = accountOf(c.p("userId"));
        }
        Map<String, Object> answer = follow(c, other, true, false);
        if (Store.asLong(((Map<?, ?>) answer.get("result")).get("code")) != 200) {
            return answer;
        }
        // an acceptance tells the other who accepted, by the user's card
        int pushed = notifyOld(other, agree ? 102 : 100, agree ? userView(c.user) : obj("groupId", c.p("groupId"), "msg", c.p("message"),
                "resutStr", "", "userCardVo", userView(c.user)));
        if (!agree) {
            store.add("friendRequests", obj("from", c.account(), "to", other, "message", c.p("message"), "createTime", now(),
                    "pushId", pushed));
        }
        String groupId = c.p("groupId");
        Map<String, Object> group = groupId == null ? null : store.find("friendGroups", "id", groupId);
        if (group == null) {
            group = defaultFriendGroup(c.account());
        }
        addMember(group, other);
        return ok(userView(userByAccount(other)));
    }

    private Map<String, Object> deleteFriend(Call c) {
        String other = accountOf(c.p("friendId"));
        Map<String, Object> answer = follow(c, other, false, false);
        for (Map<String, Object> g : store.filter("friendGroups", "account", c.account())) {
            removeMember(g, other);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> group) {
        Object m = group.get("members");
        if (!(m instanceof List)) {
            m = new ArrayList<Object>();
            group.put("members", m);
        }
        return (List<Object>) m;
    }

    private static void addMember(Map<String, Object> group, String account) {
        if (account != null && !members(group).contains(account)) {
            members(group).add(account);
        }
    }

    private static void removeMember(Map<String, Object> group, String account) {
        members(group).remove(account);
    }

    /** The user's own group "我的好友", made on first use with the friends not in another group. */
    private Map<String, Object> defaultFriendGroup(String account) {
        for (Map<String, Object> g : store.filter("friendGroups", "account", account)) {
            if ("1".equals(String.valueOf(g.get("isSys"))) && g.get("type") == null) {
                return g;
            }
        }
        Map<String, Object> g = store.add("friendGroups", obj("account", account, "groupName", "我的好友", "isSys", 1,
                "members", new ArrayList<Object>()));
        for (Map<String, Object> f : friends(account)) {
            addMember(g, String.valueOf(f.get("account")));
        }
        return g;
    }

    /** The user's blacklist: a system friend group of type 0. */
    private static Map<String, Object> blacklistGroup(Store store, String account) {
        for (Map<String, Object> g : store.filter("friendGroups", "account", account)) {
            if ("0".equals(String.valueOf(g.get("type")))) {
                return g;
            }
        }
        return store.add("friendGroups", obj("account", account, "groupName", "黑名单", "isSys", 1, "type", 0,
                "members", new ArrayList<Object>()));
    }

    /** Whether the user's blacklist holds the other (shared with ImRelay, which keeps their messages from the user). */
    static boolean blocks(Store store, String account, String other) {
        for (Map<String, Object> g : store.filter("friendGroups", "account", account)) {
            if ("0".equals(String.valueOf(g.get("type"))) && members(g).contains(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The IM client's blacklist calls: in, out of the other groups, as the name card's move to the
     * blacklist group; out, out of the blacklist group, and a friend (both following) back into 我的好友.
     * False when the other is no user.
     */
    static boolean block(Store store, String account, String other, boolean add) {
        if (other == null || store.find("users", "account", other) == null) {
            return false;
        }
        boolean friend = !add && isFollowing(store, account, other) && isFollowing(store, other, account);
        for (Map<String, Object> g : store.filter("friendGroups", "account", account)) {
            if (add || "0".equals(String.valueOf(g.get("type")))) {
                removeMember(g, other);
            } else if (friend && "1".equals(String.valueOf(g.get("isSys")))) {
                addMember(g, other);
            }
        }
        if (add) {
            addMember(blacklistGroup(store, account), other);
        }
        return true;
    }

    /** The user's friends and the strangers in the blacklist, each with the id of the friend group it is in (groupId, as the contacts page files them). */
    private List<Map<String, Object>> groupedFriends(String account) {
        defaultFriendGroup(account);
        List<Map<String, Object>> out = friends(account);
        for (Object m : members(blacklistGroup(store, account))) {
            if (relation(account, String.valueOf(m)) != 4 && userByAccount(m) != null) {
                out.add(userView(userByAccount(m)));
            }
        }
        for (Map<String, Object> g : store.filter("friendGroups", "account", account)) {
            for (Map<String, Object> f : out) {
                if (members(g).contains(String.valueOf(f.get("account")))) {
                    f.put("groupId", String.valueOf(g.get("id")));
                }
            }
        }
        return out;
    }

    /**
     * Users of the user's school who are not yet their friends (nor in their blacklist), in the fields of the
     * recommended-user rows (UserRecommendVo: profile_img a JSON list of pictures).
     */
    private List<Map<String, Object>> recommendedUsers(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String account = String.valueOf(me.get("account"));
        for (Map<String, Object> u : store.filter("users", "communityId", me.get("communityId"))) {
            String other = String.valueOf(u.get("account"));
            int relation = relation(account, other);
            if (relation != 0 && relation != 4 && !"1".equals(String.valueOf(u.get("isVisitor"))) && !blocks(store, account, other)) {
                out.add(obj("userName", other, "name", u.get("nickName"), "gender", u.get("gender"), "facultyName",
                        u.get("facultyName"), "classesName", u.get("className"), "openMsg", u.get("openMsg"), "profile_img",
                        Json.write(java.util.Collections.singletonList(picture(String.valueOf(u.get("headImg")), u.get("id"))))));
            }
        }
        return out;
    }

    /** The user's friend groups (GroupNew) with their members (GroupMemberInfos). */
    private List<Map<String, Object>> friendGroupViews(Map<String, Object> owner) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (owner == null) {
            return out;
        }
        String account = String.valueOf(owner.get("account"));
        defaultFriendGroup(account);
        blacklistGroup(store, account);
        List<Map<String, Object>> groups = store.filter("friendGroups", "account", account);
        java.util.Collections.reverse(groups);
        for (Map<String, Object> g : groups) {
            List<Object> memberViews = new ArrayList<Object>();
            int rank = 0;
            for (Object m : members(g)) {
                Map<String, Object> u = userByAccount(m);
                if (u != null) {
                    memberViews.add(obj("id", u.get("id"), "user_Id", u.get("account"), "Rank", rank++,
                            "friend_Remark", u.get("nickName"), "isFriend", relation(account, String.valueOf(m)) == 4 ? 1 : 0,
                            "userVo", userView(u)));
                }
            }
            out.add(obj("id", g.get("id"), "index", g.get("id"), "userId", account, "groupName", g.get("groupName"),
                    "group_Count", memberViews.size(), "rank", g.get("id"), "isSys", g.get("isSys"),
                    "type", g.get("type") != null ? g.get("type") : "1".equals(String.valueOf(g.get("isSys"))) ? 1 : 100, // blacklist / my friends / own
                    "groupMemberList", memberViews, "bbsList", new ArrayList<Object>(), "hasNews", 0));
        }
        return out;
    }

    private Map<String, Object> createFriendGroup(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String name = c.p("groupName");
        if (name == null) {
            return fail(500, "请填写分组名称");
        }
        defaultFriendGroup(c.account());
        Map<String, Object> g = store.add("friendGroups", obj("account", c.account(), "groupName", name, "isSys", 0,
                "members", new ArrayList<Object>()));
        return ok(obj("id", g.get("id"), "userId", c.account(), "type", 100, "groupName", name, "group_Count", 0, "isSys", 0,
                "groupMemberList", new ArrayList<Object>(), "bbsList", new ArrayList<Object>()));
    }

    private Map<String, Object> deleteFriendGroup(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> g = store.find("friendGroups", "id", c.p("groupId"));
        if (g == null || !c.account().equals(String.valueOf(g.get("account"))) || "1".equals(String.valueOf(g.get("isSys")))) {
            return fail(500, "不能删除这个分组");
        }
        Map<String, Object> sys = defaultFriendGroup(c.account());
        for (Object m : new ArrayList<Object>(members(g))) {
            addMember(sys, String.valueOf(m));
        }
        store.remove("friendGroups", g);
        return ok(obj());
    }

    private Map<String, Object> moveFriend(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> to = store.find("friendGroups", "id", c.p("groupId"));
        String friend = accountOf(c.p("friendId"));
        if (to == null || !c.account().equals(String.valueOf(to.get("account")))) {
            return fail(500, "分组不存在");
        }
        for (Map<String, Object> g : store.filter("friendGroups", "account", c.account())) {
            removeMember(g, friend);
        }
        addMember(to, friend);
        return ok(obj());
    }

    private Map<String, Object> blacklist(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        String other = accountOf(c.p("friendId"));
        follow(c, other, false, false);
        for (Map<String, Object> g : store.filter("friendGroups", "account", c.account())) {
            removeMember(g, other);
        }
        addMember(blacklistGroup(store, c.account()), other);
        return ok(obj());
    }

    /** Friend requests waiting for the user, as notices (NoticeInfos). */
    private List<Map<String, Object>> friendRequests(Call c) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.filter("friendRequests", "to", c.account())) {
            Map<String, Object> from = userView(userByAccount(r.get("from")));
            // the ones not yet received: a push still waiting is taken back, so it comes this way only
            if (from != null && !isFollowing(store, c.account(), String.valueOf(r.get("from")))
                    && im.take(c.account(), (int) Store.asLong(r.get("pushId")))) {
                out.add(obj("ct", 3, "t", 100, "body", Json.write(obj("groupId", null, "msg", r.get("message"),
                        "resutStr", "", "userCardVo", from)), "date", r.get("createTime")));
            }
        }
        return out;
    }

    private Map<String, Object> recommendFriend(Call c) {
        Map<String, Object> need = needUser(c);
        if (need != null) {
            return need;
        }
        // a user's card, or a post (the post detail's 推荐帖子)
        Map<String, Object> recommended = userView(userByAccount(accountOf(c.p("recommendId"))));
        Map<String, Object> post = recommended == null ? store.find("forums", "id", c.p("recommendId")) : null;
        if (recommended == null && post == null) {
            return fail(500, "用户不存在");
        }
        String names = c.p("userNames");
        int n = 0;
        if (names != null) {
            for (String name : names.split(",")) {
                if (userByAccount(name.trim()) != null && recommended != null) {
                    notifyOld(name.trim(), 107, obj("groupId", null, "msg", c.p("content"), "resutStr", "",
                            "userCardVo", recommended));
                    n++;
                } else if (userByAccount(name.trim()) != null) {
                    store.add("recommends", obj("account", name.trim(), "from", c.account(), "forumId", post.get("id"),
                            "content", c.p("content"), "createTime", now()));
                    n++;
                }
            }
        }
        return ok(obj("count", n));
    }
}
