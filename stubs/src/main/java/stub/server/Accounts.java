/*
 * Part of the server stand-in for the app's backend (no published server is available).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts and people: login (checked against the password the account was registered with),
 * visitor and third-party login, registration, profile and password changes, provinces, cities,
 * schools and faculties, follows and friends, friend groups, labels, points and tasks, and the
 * start-up calls (version, start pages, server time, patches).
 */
class Accounts extends Area {

    Accounts(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("account/login.d", r -> login(r));
        routes.put("account/visitorLogin.d", r -> visitor(r));
        routes.put("account/register.d", r -> registerUser(r));
        routes.put("account/outerLogin.d", r -> outerLogin(r, r.get("type", "openType", "regType")));
        routes.put("account/qqLoginForApp.d", r -> outerLogin(r, "1"));
        routes.put("account/wechatLoginForApp.d", r -> outerLogin(r, "2"));
        routes.put("account/microblogLoginForApp.d", r -> outerLogin(r, "3"));
        routes.put("account/updateAccountPwd.d", r -> changePassword(r));
        routes.put("account/resetPassword.d", r -> resetPassword(r));
        routes.put("user/updateFindPassWord.d", r -> resetPassword(r));
        routes.put("account/user/updateUserInfo.d", r -> updateUser(r));
        routes.put("user/updateUserInfo.d", r -> updateUser(r));
        routes.put("account/user/updateUserNickName.d", r -> updateUser(r));
        routes.put("account/user/updateUserHeadImg.d", r -> updateUser(r));
        routes.put("wkm_music/updateUser.d", r -> updateUser(r));
        routes.put("user/updateCollegeInfo.d", r -> updateUser(r));
        routes.put("user/changeCommunity.d", r -> updateUser(r));
        routes.put("user/getUserInfo.d", r -> userInfo(r));
        routes.put("user/getUserDetail.d", r -> userInfo(r));
        routes.put("user/getUserPhotos.d", r -> photos(r));
        routes.put("user/uploadUserPhotos.d", r -> savePhotos(r));
        routes.put("user/getUserStaticInfo.d", r -> statistics(r));
        routes.put("attention/loadUserStatistics.d", r -> statistics(r));
        routes.put("user/searchUserList.d", r -> searchUsers(r));
        routes.put("user/setOpenMsg.d", r -> setFlag(r, "openMsg", r.i("openMsg", r.i("isOpen", 1))));
        routes.put("user/bannedToSpeak.d", r -> setOther(r, "silenced", 1));
        routes.put("user/recoverToSpeak.d", r -> setOther(r, "silenced", 0));
        routes.put("user/bannedToFrozen.d", r -> setOther(r, "frozen", 1));
        routes.put("user/recoverToFrozen.d", r -> setOther(r, "frozen", 0));
        routes.put("user/upLbs.d", r -> location(r));
        routes.put("user/addFeedBack.d", r -> feedback(r));
        routes.put("user/loadTagList.d", r -> ok(tagList(store.all("tags"), r.i("type", 0))));
        routes.put("user/loadUserTagList.d", r -> userTags(r));
        routes.put("user/addUserTag.d", r -> addUserTags(r));
        routes.put("user/getSysTime.d", r -> ok(System.currentTimeMillis()));
        routes.put("user/getFirstScreen.d", r -> ok(view(store.all("startPages"), p -> startPage(p))));
        routes.put("user/getSysVersion.d", r -> version());
        routes.put("user/getPatch.d", r -> ok(view(store.all("patches"), p -> p)));
        routes.put("user/getAppQrCode.d", r -> ok(Store.FILE_BASE + "app_qrcode.png"));
        routes.put("user/getUserTotalPoint.d", r -> totalPoints(r));
        routes.put("point/getUserPointRecordByTime.d", r -> pointRecords(r));
        routes.put("point/getUserPointTypeTask.d", r -> pointTasks(r));
        routes.put("task/getTaskList.d", r -> tasks(r));
        routes.put("task/compTask.d", r -> completeTask(r));
        routes.put("task/compCard.d", r -> completeTask(r));
        routes.put("task/getEncrypt.d", r -> ok(o("encry", md5(r.get("cardId") + ":" + me(r)), "sign", md5("s" + r.get("cardId")))));
        routes.put("community/getProvinceList.d", r -> ok(view(store.all("provinces"), p -> province(p))));
        routes.put("community/getCityList.d", r -> cities(r));
        routes.put("community/getCommunityList.d", r -> schools(r));
        routes.put("community/searchCommunityList.d", r -> schools(r));
        routes.put("community/getCollegeList.d", r -> colleges(r));
        routes.put("community/getFacultyList.d", r -> colleges(r));
        routes.put("attention/addAttention.d", r -> follow(r, true));
        routes.put("attention/deleteAttention.d", r -> follow(r, false));
        routes.put("attention/getAttentionStatus.d", r -> followStatus(r));
        routes.put("attention/getAttentionList.d", r -> followList(r, false));
        routes.put("attention/getAttentionListByUser.d", r -> followList(r, false));
        routes.put("attention/getFansList.d", r -> followList(r, true));
        routes.put("attention/getFreindList.d", r -> friendList(r));
        routes.put("friend/addFriend.d", r -> addFriend(r));
        routes.put("friend/agreeFriend.d", r -> addFriend(r));
        routes.put("friend/deleteFriend.d", r -> deleteFriend(r));
        routes.put("friend/getGroupList.d", r -> friendGroups(r));
        routes.put("friend/createGroup.d", r -> createFriendGroup(r));
        routes.put("friend/moveToGroup.d", r -> moveFriend(r));
    }

    // ------------------------------------------------------------------ views

    /** The signed-in user's view with the tokens the app keeps (session token and IM token). */
    JsonObject loginView(JsonObject u, String token) {
        JsonObject v = user(u);
        v.addProperty("token", token);
        v.addProperty("userToken", token);
        v.addProperty("ryToken", Store.str(u, "ryToken"));
        return v;
    }

    static JsonObject province(JsonObject p) {
        return o("id", Store.num(p, "id"), "index", Store.num(p, "id"), "name", Store.str(p, "name"),
                "provinceName", Store.str(p, "name"), "upId", 0, "remark", 0);
    }

    JsonObject city(JsonObject c) {
        return o("id", Store.num(c, "id"), "index", Store.num(c, "id"), "cityId", Store.num(c, "id"),
                "cityName", Store.str(c, "name"), "name", Store.str(c, "name"), "up_id", Store.num(c, "provinceId"),
                "provinceId", Store.num(c, "provinceId"));
    }

    JsonObject school(JsonObject s) {
        JsonObject c = store.get("cities", Store.num(s, "cityId"));
        JsonObject p = store.get("provinces", Store.num(c, "provinceId"));
        return o("id", Store.num(s, "id"), "commId", Store.num(s, "id"), "commName", Store.str(s, "name"),
                "communityName", Store.str(s, "name"), "institutionName", Store.str(s, "name"),
                "name", Store.str(s, "name"), "communityUpId", Store.str(s, "cityId"),
                "cityId", Store.str(s, "cityId"), "cityName", Store.str(c, "name"),
                "provinceId", Store.str(c, "provinceId"), "provinceName", Store.str(p, "name"),
                "address", Store.str(p, "name") + Store.str(c, "name"));
    }

    static JsonObject college(JsonObject f) {
        return o("id", Store.num(f, "id"), "facultyName", Store.str(f, "name"), "name", Store.str(f, "name"),
                "collegeName", Store.str(f, "name"), "communityId", Store.num(f, "schoolId"));
    }

    static JsonObject startPage(JsonObject p) {
        return o("id", Store.num(p, "id"), "index", Store.num(p, "id"), "imgUrl", abs(Store.str(p, "imgUrl")),
                "link", Store.str(p, "link"), "time", Store.num(p, "time"), "beginTime", Store.str(p, "beginTime"),
                "endTime", Store.str(p, "endTime"));
    }

    static JsonArray tagList(List<JsonObject> tags, int type) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tags) {
            if (type == 0 || Store.num(t, "type") == 0 || Store.num(t, "type") == type) {
                out.add(tag(t));
            }
        }
        return out;
    }

    static JsonObject tag(JsonObject t) {
        return o("id", Store.num(t, "id"), "tagName", Store.str(t, "name"), "name", Store.str(t, "name"),
                "tagImgUrl", abs(Store.str(t, "img")), "type", Store.num(t, "type"), "status", 1);
    }

    // ------------------------------------------------------------------ login and registration

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the request carries the user's password (plain, or as the MD5 digest the newer screens send). */
    static boolean passwordMatches(JsonObject u, Req r, String plainKey, String digestKey) {
        String stored = Store.str(u, "password");
        String plain = r.get(plainKey, "psw");
        String digest = r.get(digestKey);
        return (plain.length() > 0 && (plain.equals(stored) || plain.equalsIgnoreCase(md5(stored))))
                || (digest.length() > 0 && (digest.equalsIgnoreCase(md5(stored)) || digest.equals(stored)));
    }

    private JsonObject findAccount(String name) {
        if (name.length() == 0) {
            return null;
        }
        JsonObject u = store.find("users", "account", name);
        if (u == null) {
            u = store.find("users", "email", name);
        }
        if (u == null) {
            u = store.find("users", "phone", name);
        }
        return u;
    }

    private Reply login(Req r) {
        JsonObject u = findAccount(r.get("account", "userName", "accountName", "email"));
        if (u == null || Store.num(u, "isVisitor") == 1) {
            return fail("账号不存在");
        }
        if (!passwordMatches(u, r, "password", "pwd")) {
            return fail("账号或密码错误");
        }
        if (Store.num(u, "frozen") == 1) {
            return fail("账号已被冻结");
        }
        if (r.has("deviceId")) {
            u.addProperty("deviceId", r.get("deviceId"));
        }
        u.addProperty("lastLoginTime", Store.now());
        return ok(loginView(u, store.openSession(u)));
    }

    private Reply visitor(Req r) {
        String device = r.get("deviceId", "imei");
        JsonObject u = null;
        if (device.length() > 0) {
            for (JsonObject x : store.where("users", x -> Store.num(x, "isVisitor") == 1)) {
                if (device.equals(Store.str(x, "deviceId"))) {
                    u = x;
                }
            }
        }
        if (u == null) {
            long n = store.nextId("visitors");
            u = new JsonObject();
            u.addProperty("account", "visitor" + n);
            u.addProperty("nickName", "游客" + n);
            u.addProperty("isVisitor", 1);
            u.addProperty("gender", 1);
            u.addProperty("deviceId", device);
            u.addProperty("schoolId", defaultSchool());
            u.addProperty("ryToken", "im-visitor" + n);
            store.add("users", u);
        }
        return ok(loginView(u, store.openSession(u)));
    }

    private long defaultSchool() {
        List<JsonObject> schools = store.all("schools");
        return schools.isEmpty() ? 0 : Store.num(schools.get(0), "id");
    }

    private Reply registerUser(Req r) {
        String account = r.get("account", "accountName", "userName", "email", "phone");
        String password = r.get("password", "psw", "pwd");
        if (account.length() == 0 || password.length() == 0) {
            return fail("账号和密码不能为空");
        }
        if (findAccount(account) != null || (r.has("email") && findAccount(r.get("email")) != null)) {
            return fail("该账号已被注册");
        }
        JsonObject u = new JsonObject();
        u.addProperty("account", account);
        u.addProperty("password", password);
        u.addProperty("nickName", r.get("nickName", "name").length() > 0 ? r.get("nickName", "name") : account);
        u.addProperty("gender", r.i("gender", 1));
        u.addProperty("email", r.get("email"));
        u.addProperty("phone", r.get("phone"));
        u.addProperty("headImg", firstUrl(r.get("profileImgs", "headImg")));
        List<String> schools = r.list("communityIds");
        long school = schools.isEmpty() ? r.num("communityId", r.num("schoolId", defaultSchool())) : Long.parseLong(schools.get(0));
        setSchool(u, school);
        store.add("users", u);
        u.addProperty("ryToken", "im-" + Store.num(u, "id") + "-" + account.hashCode());
        return ok(loginView(u, store.openSession(u)));
    }

    private Reply outerLogin(Req r, String type) {
        String openId = r.get("openId", "openid", "uid", "accessToken");
        if (openId.length() == 0) {
            return fail("缺少第三方账号");
        }
        JsonObject u = store.find("users", "openId", type + ":" + openId);
        if (u == null) {
            u = new JsonObject();
            long n = store.nextId("outer");
            u.addProperty("account", "outer" + n + "_" + Math.abs(openId.hashCode()));
            u.addProperty("openId", type + ":" + openId);
            u.addProperty("nickName", r.get("nickName", "name").length() > 0 ? r.get("nickName", "name") : "新用户" + n);
            u.addProperty("headImg", r.get("headImg", "figureurl", "profileImgs"));
            u.addProperty("gender", r.i("gender", 1));
            setSchool(u, defaultSchool());
            store.add("users", u);
            u.addProperty("ryToken", "im-" + Store.num(u, "id") + "-outer");
        }
        return ok(loginView(u, store.openSession(u)));
    }

    private void setSchool(JsonObject u, long school) {
        JsonObject s = store.get("schools", school);
        u.addProperty("schoolId", school);
        if (s != null) {
            JsonObject c = store.get("cities", Store.num(s, "cityId"));
            u.addProperty("cityId", Store.num(s, "cityId"));
            u.addProperty("provinceId", Store.num(c, "provinceId"));
        }
    }

    private static String firstUrl(String text) {
        JsonArray a = urls(text);
        return a.size() == 0 ? "" : a.get(0).getAsString();
    }

    private Reply changePassword(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        if (!passwordMatches(r.user, r, "oldPassword", "oldPwd")) {
            return fail("原密码错误");
        }
        String pw = r.get("newPassword", "password", "pwd");
        if (pw.length() == 0) {
            return fail("新密码不能为空");
        }
        r.user.addProperty("password", pw);
        return ok(user(r.user));
    }

    private Reply resetPassword(Req r) {
        JsonObject u = findAccount(r.get("email", "account", "phone"));
        if (u == null) {
            return fail("该邮箱未注册");
        }
        String pw = r.get("password", "newPassword", "pwd");
        if (pw.length() > 0) {
            u.addProperty("password", pw);
        }
        return ok(o("email", Store.str(u, "email")));
    }

    // ------------------------------------------------------------------ profile

    private Reply updateUser(Req r) {
        JsonObject u = r.user;
        if (u == null) {
            return needLogin();
        }
        String[][] fields = { { "nickName", "nickName", "name" }, { "signature", "signature", "description" },
                { "email", "email" }, { "phone", "phone" }, { "birthday", "birthday" }, { "star", "star", "userStar" },
                { "className", "className", "classesName" }, { "studentNo", "studentNo" },
                { "backgroundImg", "backgroundImg", "background_img" } };
        for (String[] f : fields) {
            String v = r.get(java.util.Arrays.copyOfRange(f, 1, f.length));
            if (v.length() > 0) {
                u.addProperty(f[0], v);
            }
        }
        String head = firstUrl(r.get("headImg", "profileImgs", "headImage"));
        if (head.length() > 0) {
            u.addProperty("headImg", head);
        }
        if (r.has("gender")) {
            u.addProperty("gender", r.i("gender", 1));
        }
        if (r.has("accountName") && !r.get("accountName").equals(Store.str(u, "account"))
                && findAccount(r.get("accountName")) == null && Store.num(u, "isVisitor") == 1) {
            u.addProperty("account", r.get("accountName"));
            u.addProperty("isVisitor", 0);
        }
        if (r.has("password") && Store.num(u, "isVisitor") == 1) {
            u.addProperty("password", r.get("password"));
            u.addProperty("isVisitor", 0);
        }
        long faculty = r.num("facultyId", r.num("collegeId", 0));
        if (faculty > 0) {
            u.addProperty("facultyId", faculty);
            JsonObject f = store.get("colleges", faculty);
            u.addProperty("facultyName", f != null ? Store.str(f, "name") : r.get("facultyName", "collegeName"));
        }
        long school = r.num("communityId", r.num("schoolId", 0));
        if (school > 0) {
            setSchool(u, school);
        }
        return ok(user(u));
    }

    /** The user a query names (account, userId or id), else the signed-in user. */
    private JsonObject target(Req r) {
        JsonObject u = store.user(r.get("account", "otherAccount", "userId", "id", "userName"));
        return u != null ? u : r.user;
    }

    private Reply userInfo(Req r) {
        JsonObject u = target(r);
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject v = user(u);
        v.addProperty("attentionStatus", relation(r.user, u));
        v.addProperty("isFriend", isFriend(r.user, u) ? 1 : 0);
        return ok(v);
    }

    private Reply photos(Req r) {
        JsonObject u = target(r);
        if (u == null) {
            return fail("用户不存在");
        }
        JsonArray all = new JsonArray();
        JsonArray p = Store.arr(u, "photos");
        for (int i = 0; i < p.size(); i++) {
            all.add(img(p.get(i).getAsString(), i + 1));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : all) {
            list.add(e.getAsJsonObject());
        }
        JsonObject page = pageOf(list, r, 20);
        page.add("photos", page.get("pageData"));
        return ok(page);
    }

    private Reply savePhotos(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        r.user.add("photos", urls(r.get("photoImages", "photos", "imgs")));
        return ok(user(r.user));
    }

    private Reply statistics(Req r) {
        JsonObject u = target(r);
        if (u == null) {
            return fail("用户不存在");
        }
        final long id = Store.num(u, "id");
        int groups = store.where("groups", g -> Store.contains(g, "members", id)).size();
        int acts = store.where("cards", c -> Store.num(c, "kind") == 5
                && (Store.num(c, "userId") == id || Store.contains(c, "signUps", id))).size();
        int cards = store.where("cards", c -> Store.num(c, "userId") == id).size();
        return ok(o("attentionCount", Store.arr(u, "follows").size(), "fansCount", fans(id).size(),
                "friendCount", friends(u).size(), "groupCount", groups, "actCount", acts, "cardCount", cards,
                "point", Store.num(u, "points")));
    }

    private Reply searchUsers(Req r) {
        final String key = r.get("keyword", "key", "keyWords", "name").toLowerCase();
        final long school = r.num("communityId", 0);
        List<JsonObject> found = store.where("users", u -> Store.num(u, "isVisitor") == 0
                && (key.length() == 0 || Store.str(u, "nickName").toLowerCase().contains(key)
                        || Store.str(u, "account").toLowerCase().contains(key))
                && (school == 0 || Store.num(u, "schoolId") == school));
        return ok(view(slice(found, r, 20), u -> user(u)));
    }

    private Reply setFlag(Req r, String field, int value) {
        if (r.user == null) {
            return needLogin();
        }
        r.user.addProperty(field, value);
        return ok(user(r.user));
    }

    private Reply setOther(Req r, String field, int value) {
        if (r.user == null) {
            return needLogin();
        }
        if (Store.num(r.user, "admin") != 1) {
            return fail("没有管理权限");
        }
        JsonObject u = store.user(r.get("userId", "account"));
        if (u == null) {
            return fail("用户不存在");
        }
        u.addProperty(field, value);
        return ok(user(u));
    }

    private Reply location(Req r) {
        if (r.user != null) {
            r.user.addProperty("position", r.get("position"));
            r.user.addProperty("lat", r.get("lat"));
            r.user.addProperty("lon", r.get("lon"));
        }
        return ok();
    }

    private Reply feedback(Req r) {
        String content = r.get("content", "msg");
        if (content.length() == 0) {
            return fail("反馈内容不能为空");
        }
        store.add("feedbacks", o("userId", me(r), "content", content, "email", r.get("email", "linkInfo")));
        return ok();
    }

    private Reply userTags(Req r) {
        JsonObject u = target(r);
        List<JsonObject> tags = new ArrayList<JsonObject>();
        if (u != null) {
            for (JsonElement id : Store.arr(u, "tags")) {
                JsonObject t = store.get("tags", id.getAsString());
                if (t != null) {
                    tags.add(t);
                }
            }
        }
        return ok(tagList(tags, 0));
    }

    private Reply addUserTags(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        for (String id : r.list("delIds")) {
            Store.toggle(r.user, "tags", Long.parseLong(id), false);
        }
        for (String id : r.list("addTagIds")) {
            if (store.get("tags", id) != null) {
                Store.toggle(r.user, "tags", Long.parseLong(id), true);
            }
        }
        return userTags(r);
    }

    private Reply version() {
        List<JsonObject> v = store.all("versions");
        JsonObject last = v.isEmpty() ? o("versionCode", 0) : v.get(v.size() - 1);
        return ok(o("id", Store.num(last, "id"), "versionCode", Store.num(last, "versionCode"),
                "isMandatory", Store.num(last, "isMandatory"), "smark", Store.str(last, "smark"),
                "link", abs(Store.str(last, "link")), "clientType", "1", "versionName", Store.str(last, "versionName")));
    }

    // ------------------------------------------------------------------ points and tasks

    private Reply totalPoints(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        return ok(o("point", Store.num(r.user, "points"), "totalPoint", Store.num(r.user, "points"),
                "money", Store.num(r.user, "points") / 100.0));
    }

    private Reply pointRecords(Req r) {
        final long id = me(r);
        List<JsonObject> mine = newestFirst(since(store.where("points", p -> Store.num(p, "userId") == id), r));
        return ok(view(slice(mine, r, 20), p -> o("id", Store.num(p, "id"), "point", Store.num(p, "point"),
                "pointType", Store.num(p, "pointType"), "title", Store.str(p, "title"), "price", Store.num(p, "point"),
                "createTime", Store.str(p, "createTime"))));
    }

    private Reply pointTasks(Req r) {
        final long id = me(r);
        JsonArray out = new JsonArray();
        for (JsonObject t : store.all("tasks")) {
            final long tid = Store.num(t, "id");
            boolean done = !store.where("points", p -> Store.num(p, "userId") == id && Store.num(p, "taskId") == tid).isEmpty();
            out.add(o("id", tid, "taskName", Store.str(t, "taskName"), "point", Store.num(t, "price"),
                    "status", done ? 1 : 0));
        }
        return ok(out);
    }

    private JsonObject task(JsonObject t) {
        return o("id", Store.num(t, "id"), "taskName", Store.str(t, "taskName"), "synopsis", Store.str(t, "synopsis"),
                "price", Store.str(t, "price"), "headImg", abs(Store.str(t, "headImg")),
                "apk", o("taskId", Store.num(t, "id"), "apkName", Store.str(t, "taskName"),
                        "apkUrl", abs(Store.str(t, "apkUrl")), "packageName", Store.str(t, "packageName"),
                        "price", Store.str(t, "price")));
    }

    private Reply tasks(Req r) {
        JsonObject page = pageOf(store.all("tasks"), r, 20);
        JsonArray items = view(slice(store.all("tasks"), r, 20), t -> task(t));
        page.add("pageData", items);
        page.add("rows", items);
        return ok(page);
    }

    private Reply completeTask(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject t = store.get("tasks", r.get("taskId", "id"));
        long point = t == null ? 10 : Long.parseLong(Store.str(t, "price").replaceAll("[^0-9]", "0"));
        final long id = me(r);
        final long tid = t == null ? 0 : Store.num(t, "id");
        if (t != null && !store.where("points", p -> Store.num(p, "userId") == id && Store.num(p, "taskId") == tid).isEmpty()) {
            return fail("任务已完成");
        }
        store.add("points", o("userId", id, "taskId", tid, "point", point,
                "title", t == null ? "发帖奖励" : Store.str(t, "taskName"), "pointType", t == null ? 2 : 1));
        r.user.addProperty("points", Store.num(r.user, "points") + point);
        return ok(o("point", point, "totalPoint", Store.num(r.user, "points")));
    }

    // ------------------------------------------------------------------ places

    private Reply cities(Req r) {
        final long p = r.num("provinceId", r.num("id", 0));
        return ok(view(store.where("cities", c -> p == 0 || Store.num(c, "provinceId") == p), c -> city(c)));
    }

    private Reply schools(Req r) {
        final long c = r.num("cityId", r.num("id", 0));
        final String key = r.get("keyword", "key", "name");
        List<JsonObject> list = store.where("schools", s -> (c == 0 || Store.num(s, "cityId") == c)
                && (key.length() == 0 || Store.str(s, "name").contains(key)));
        return ok(view(list, s -> school(s)));
    }

    private Reply colleges(Req r) {
        final long s = r.num("communityId", r.num("schoolId", r.num("id", r.user == null ? 0 : Store.num(r.user, "schoolId"))));
        return ok(view(store.where("colleges", f -> s == 0 || Store.num(f, "schoolId") == s), f -> college(f)));
    }

    // ------------------------------------------------------------------ follows and friends

    List<JsonObject> fans(final long id) {
        return store.where("users", u -> Store.contains(u, "follows", id));
    }

    /** Friends: those added as friends, and those who follow each other. */
    List<JsonObject> friends(JsonObject u) {
        Set<Long> ids = new LinkedHashSet<Long>();
        long me = Store.num(u, "id");
        for (JsonElement e : Store.arr(u, "friends")) {
            ids.add(e.getAsLong());
        }
        for (JsonElement e : Store.arr(u, "follows")) {
            JsonObject other = store.get("users", e.getAsLong());
            if (other != null && Store.contains(other, "follows", me)) {
                ids.add(e.getAsLong());
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Long id : ids) {
            JsonObject f = store.get("users", id);
            if (f != null) {
                out.add(f);
            }
        }
        return out;
    }

    boolean isFriend(JsonObject a, JsonObject b) {
        if (a == null || b == null) {
            return false;
        }
        for (JsonObject f : friends(a)) {
            if (Store.num(f, "id") == Store.num(b, "id")) {
                return true;
            }
        }
        return false;
    }

    /**
     * How the viewer stands to another user: 0 the same person, 1 no follow either way, 2 the
     * viewer follows, 3 only the other follows the viewer, 4 both follow each other.
     */
    static int relation(JsonObject viewer, JsonObject other) {
        if (viewer == null || other == null) {
            return 1;
        }
        long a = Store.num(viewer, "id");
        long b = Store.num(other, "id");
        if (a == b) {
            return 0;
        }
        boolean mine = Store.contains(viewer, "follows", b);
        boolean theirs = Store.contains(other, "follows", a);
        return mine && theirs ? 4 : mine ? 2 : theirs ? 3 : 1;
    }

    private Reply follow(Req r, boolean on) {
        if (r.user == null || Store.num(r.user, "isVisitor") == 1) {
            return needLogin();
        }
        JsonObject other = store.user(r.get("attentionUser", "attentionAccount", "account", "userId"));
        if (other == null || other == r.user) {
            return fail("用户不存在");
        }
        Store.toggle(r.user, "follows", Store.num(other, "id"), on);
        if (on) {
            server.notify(other, 3, "关注", Store.str(r.user, "nickName") + " 关注了你", user(r.user));
        }
        return ok(relation(r.user, other));
    }

    private Reply followStatus(Req r) {
        JsonObject other = store.user(r.get("attentionAccount", "attentionUser", "account", "userId"));
        return ok(relation(r.user, other));
    }

    private Reply followList(Req r, boolean fansOf) {
        JsonObject u = target(r);
        if (u == null) {
            return ok(new JsonArray());
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (fansOf) {
            list = fans(Store.num(u, "id"));
        } else {
            for (JsonElement e : Store.arr(u, "follows")) {
                JsonObject f = store.get("users", e.getAsLong());
                if (f != null) {
                    list.add(f);
                }
            }
        }
        return ok(view(slice(keyword(list, r), r, 50), f -> user(f)));
    }

    private static List<JsonObject> keyword(List<JsonObject> users, Req r) {
        String key = r.get("key", "keyword", "keyWords");
        if (key.length() == 0) {
            return users;
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject u : users) {
            if (Store.str(u, "nickName").contains(key) || Store.str(u, "account").contains(key)) {
                out.add(u);
            }
        }
        return out;
    }

    private Reply friendList(Req r) {
        if (r.user == null) {
            return ok(new JsonArray());
        }
        List<JsonObject> list = friends(r.user);
        if (r.has("groupId")) {
            JsonObject g = store.get("friendGroups", r.get("groupId"));
            List<JsonObject> in = new ArrayList<JsonObject>();
            for (JsonObject f : list) {
                if (g != null && Store.contains(g, "members", Store.num(f, "id"))) {
                    in.add(f);
                }
            }
            list = in;
        }
        return ok(view(slice(keyword(list, r), r, 100), f -> user(f)));
    }

    /** The user's friend groups; the system group "我的好友" is made on first use. */
    private List<JsonObject> groupsOf(JsonObject u) {
        final long id = Store.num(u, "id");
        List<JsonObject> groups = store.where("friendGroups", g -> Store.num(g, "userId") == id);
        if (groups.isEmpty()) {
            JsonObject g = store.add("friendGroups", o("userId", id, "groupName", "我的好友", "isSys", 1));
            for (JsonObject f : friends(u)) {
                Store.arr(g, "members").add(Store.num(f, "id"));
            }
            groups.add(g);
        }
        return groups;
    }

    private JsonObject friendGroup(JsonObject g, JsonObject owner) {
        JsonArray members = new JsonArray();
        int rank = 0;
        for (JsonElement e : Store.arr(g, "members")) {
            JsonObject f = store.get("users", e.getAsLong());
            if (f != null) {
                members.add(o("id", Store.num(f, "id"), "user_Id", Store.str(f, "id"), "Rank", rank++,
                        "friend_Remark", Store.str(f, "nickName"), "isFriend", isFriend(owner, f) ? 1 : 0,
                        "userVo", user(f)));
            }
        }
        return o("id", Store.num(g, "id"), "index", Store.num(g, "id"), "userId", Store.str(g, "userId"),
                "groupName", Store.str(g, "groupName"), "group_Count", members.size(), "rank", Store.num(g, "id"),
                "isSys", Store.num(g, "isSys"), "type", 0, "groupMemberList", members, "bbsList", new JsonArray(),
                "hasNews", 0);
    }

    private Reply friendGroups(Req r) {
        JsonObject u = store.user(r.get("userId"));
        if (u == null) {
            u = r.user;
        }
        if (u == null) {
            return ok(new JsonArray());
        }
        final JsonObject owner = u;
        return ok(view(groupsOf(u), g -> friendGroup(g, owner)));
    }

    private Reply createFriendGroup(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        String name = r.get("groupName");
        if (name.length() == 0) {
            return fail("分组名不能为空");
        }
        groupsOf(r.user);
        return ok(friendGroup(store.add("friendGroups", o("userId", me(r), "groupName", name, "isSys", 0)), r.user));
    }

    private Reply addFriend(Req r) {
        if (r.user == null || Store.num(r.user, "isVisitor") == 1) {
            return needLogin();
        }
        JsonObject other = store.user(r.get("friendId", "userId"));
        if (other == null || other == r.user) {
            other = store.user(r.get("userId"));
        }
        if (other == null || other == r.user) {
            return fail("用户不存在");
        }
        boolean agree = r.key.endsWith("agreeFriend.d");
        if (!agree) {
            server.notify(other, 1, "好友请求", Store.str(r.user, "nickName") + " 请求加你为好友: " + r.get("message"),
                    user(r.user));
            store.add("friendRequests", o("from", me(r), "to", Store.num(other, "id"), "message", r.get("message")));
        }
        Store.toggle(r.user, "friends", Store.num(other, "id"), true);
        if (agree) {
            Store.toggle(other, "friends", me(r), true);
        }
        JsonObject g = r.has("groupId") ? store.get("friendGroups", r.get("groupId")) : null;
        if (g == null || Store.num(g, "userId") != me(r)) {
            g = groupsOf(r.user).get(0);
        }
        Store.toggle(g, "members", Store.num(other, "id"), true);
        return ok(user(other));
    }

    private Reply deleteFriend(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject other = store.user(r.get("friendId"));
        if (other == null) {
            return fail("用户不存在");
        }
        long oid = Store.num(other, "id");
        Store.toggle(r.user, "friends", oid, false);
        Store.toggle(other, "friends", me(r), false);
        Store.toggle(r.user, "follows", oid, false);
        for (JsonObject g : groupsOf(r.user)) {
            Store.toggle(g, "members", oid, false);
        }
        return ok(r.get("friendId"));
    }

    private Reply moveFriend(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject to = store.get("friendGroups", r.get("groupId"));
        JsonObject from = store.get("friendGroups", r.get("oldGroupId"));
        JsonObject friend = store.user(r.get("friendId"));
        if (to == null || friend == null || Store.num(to, "userId") != me(r)) {
            return fail("分组不存在");
        }
        if (from != null && Store.num(from, "userId") == me(r)) {
            Store.toggle(from, "members", Store.num(friend, "id"), false);
        }
        Store.toggle(to, "members", Store.num(friend, "id"), true);
        return ok(friendGroup(to, r.user));
    }
}
