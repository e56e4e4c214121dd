/*
 * Part of the server stand-in (see StubServer): the answers about circles ("bbs": clubs, faculties,
 * classes and interest circles with their members, rights, applications, invitations and album),
 * the notice board ("nb": notices with sign-ups, praises and comments), the personal block ("pb":
 * posts, second-hand goods, rentals and car pooling with their replies and collections) and the
 * school's own lists (the user's schools, ads, modules, weather). Same conventions as Api.
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Circles, notice board, personal block and school lists.
 */
final class Boards {

    /** Roles in a circle (BbsInfos.bbsUserAuth, BbsUserInfos.isSys): creator, manager, member, none. */
    static final int CREATOR = 0;
    static final int MANAGER = 1;
    static final int MEMBER = 2;
    static final int NONE = 3;

    /** The block of each post type (blockType 0 to 6), paired as the app's post lists pair them. */
    private static final long[] POST_BLOCKS = {15003, 15002, 15006, 15010, 15011, 15012, 15015};

    /** Days a notice that names no time of its own takes sign-ups for, from publishing. */
    private static final int SIGN_UP_DAYS = 30;

    private final Api api;
    private final Store store;

    Boards(Api api) {
        this.api = api;
        this.store = api.store;
    }

    Map<String, Object> answer(String dir, String name, Api.Call c) {
        switch (dir + "/" + name) {
            // ---------------- circles
            case "bbs/getInterestBbsList":
            case "bbs/getOrgBbsList":
            case "bbs/getClassBbsList":
            case "bbs/getDepartmentBbsList":
            case "bbs/getMusicBbsList":
                return bbsList(c, name);
            case "bbs/getMyBbsList": {
                String account = api.target(c);
                List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> b : store.all("bbs")) {
                    if (role(b, account) != NONE) {
                        mine.add(bbsView(b, c));
                    }
                }
                return api.array(c, mine);
            }
            case "bbs/getBbsInfo": {
                Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
                return b == null ? Api.fail(500, "圈子不存在") : Api.ok(bbsView(b, c));
            }
            case "bbs/saveBbs":
                return saveBbs(c);
            case "bbs/followBbs":
            case "bbs/applyInBbs":
                return joinBbs(c);
            case "bbs/quitBbs":
                return quitBbs(c);
            case "bbs/getBbsMembers":
                return bbsMembers(c);
            case "bbs/getUserRole": {
                Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
                String who = api.accountOf(c.p("userId"));
                int role = role(b, who == null ? c.account() : who);
                Map<String, Object> out = role == NONE ? Api.fail(500, "用户不在该圈子中") : Api.ok(role);
                out.put("bbsAuth", role);
                return out;
            }
            case "bbs/updateBbsUserAuth":
                return bbsAuth(c);
            case "bbs/replyBbsApply":
                return replyApply(c);
            case "bbs/inviteFriends":
                return inviteFriends(c);
            case "bbs/replyBbsInvite":
                return replyInvite(c);
            case "bbs/removeMembers":
                return removeMembers(c);
            case "bbs/dismissBbs": {
                Map<String, Object> b = managed(c, true);
                if (b == null) {
                    return Api.fail(500, "只有圈主可以解散圈子");
                }
                store.remove("bbs", b);
                for (Map<String, Object> m : store.filter("bbsMembers", "bbsId", b.get("id"))) {
                    store.remove("bbsMembers", m);
                    if (!c.account().equals(m.get("account"))) {
                        api.notifyOld(m.get("account"), 206, Api.obj("msg", "圈子已解散", "bbs_proprerty", noticeBbs(b)));
                    }
                }
                return Api.ok(Api.obj());
            }
            case "bbs/updateBbsCover": {
                Map<String, Object> b = managed(c, false);
                if (b == null) {
                    return Api.fail(500, "只有圈主和管理员可以修改");
                }
                List<Object> cover = api.images(c.p("backgroundImg"));
                if (!cover.isEmpty()) {
                    b.put("backgroundImg", ((Map<?, ?>) cover.get(0)).get("url_org"));
                }
                return Api.ok(bbsView(b, c));
            }
            case "bbs/getBbsAlbum":
                return api.array(c, Api.newestFirst(store.filter("bbsPhotos", "bbsId", c.p("bbsId"))));
            case "bbs/updateBbsAlbum":
                return updateAlbum(c);
            case "bbs/checkBbsUpdate":
                return checkBbs(c);
            case "photo/getPhotoList": {
                String type = c.p("type");
                String target = c.p("targetId");
                List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
                if ("32".equals(type)) {
                    photos = store.filter("bbsPhotos", "bbsId", target);
                } else if ("33".equals(type)) {
                    Map<String, Object> nb = store.find("nbs", "id", target);
                    photos = nb == null ? photos : pictures(nb.get("photosImg"));
                } else {
                    photos = store.filter("merchantPhotos", "merchantId", target);
                }
                return api.array(c, photos);
            }

            // ---------------- notice board
            case "nb/publishNotice":
                return publishNotice(c);
            case "nb/getNbList":
            case "nb/getMyNbList":
            case "nb/getMyJoinedNbList":
            case "nb/getBbsNbList":
                return nbList(c, name);
            case "nb/getNbDetail": {
                Map<String, Object> nb = store.find("nbs", "id", c.p("nbId", "id"));
                if (nb == null) {
                    return Api.fail(500, "公告不存在");
                }
                nb.put("browseNum", Store.asLong(nb.get("browseNum")) + 1);
                return Api.ok(nbView(nb, c));
            }
            case "nb/shareNb": {
                Map<String, Object> nb = store.find("nbs", "id", c.p("nbId"));
                if (nb == null) {
                    return Api.fail(500, "公告不存在");
                }
                String shared = c.p("communityIds");
                nb.put("sharedTo", shared == null ? nb.get("sharedTo") : shared);
                return Api.ok(nbView(nb, c));
            }
            case "nb/getPraiseList":
            case "nb/getCommentList":
                return nbActions(c, name.equals("getCommentList") && c.p("type") == null ? "0" : c.p("type"));
            case "nb/sendAction":
                return nbAction(c);
            case "nb/signUp":
                return nbSignUp(c);
            case "nb/getSignList":
                return signList(c);
            case "nb/handleSignIns":
                return handleSigns(c);

            // ---------------- personal block
            case "pb/getPostList":
            case "pb/getMyPostList":
                return pbList(c, "pbPosts", name.equals("getMyPostList"));
            case "pb/getCollectedPostList":
                return pbCollected(c, "pbPosts");
            case "pb/getPostDetail":
                return pbDetail(c, "pbPosts", c.p("postId", "id"));
            case "pb/savePost":
                return pbSave(c, "pbPosts", c.p("postId", "id"));
            case "pb/deletePost":
                return pbDelete(c, "pbPosts", c.p("postId", "id"));
            case "pb/replyPost":
                return pbReply(c, "pbPosts", c.p("postId"));
            case "pb/getReplyList":
                return pbReplies(c, c.p("postId", "infoId"));
            case "pb/collectPost":
            case "pb/cancelCollectPost":
                return pbCollect(c, "pbPosts", c.p("postId"), name.startsWith("collect"));
            case "pb/getSecondHandList":
            case "pb/getMySecondHandList":
                return pbList(c, "secondHand", name.equals("getMySecondHandList"));
            case "pb/getCollectedSecondHandList":
                return pbCollected(c, "secondHand");
            case "pb/getSecondHandDetail":
                return pbDetail(c, "secondHand", c.p("secondHandId", "id"));
            case "pb/saveSecondHand":
                return pbSave(c, "secondHand", c.p("secondHandId", "id"));
            case "pb/deleteSecondHand":
                return pbDelete(c, "secondHand", c.p("secondHandId", "id"));
            case "pb/replySecondHand":
                return pbReply(c, "secondHand", c.p("secondHandId"));
            case "pb/getSecondHandReplyList":
                return pbReplies(c, c.p("secondHandId"));
            case "pb/collectSecondHand":
            case "pb/cancelCollectSecondHand":
                return pbCollect(c, "secondHand", c.p("secondHandId"), name.startsWith("collect"));
            case "pb/updateSellState": {
                Map<String, Object> p = store.find("secondHand", "id", c.p("secondHandId"));
                if (p == null || !c.account().equals(String.valueOf(p.get("createUserName")))) {
                    return Api.fail(500, "不能修改这条信息");
                }
                p.put("isSell", c.i(1, "sellState"));
                return Api.ok(pbView(p, c));
            }
            case "pb/getRentList":
            case "pb/getMyRentList":
                return pbList(c, "rents", name.equals("getMyRentList"));
            case "pb/getJoinedRentList":
                return pbCollected(c, "rents");
            case "pb/getRentDetail":
                return pbDetail(c, "rents", c.p("rentId", "id"));
            case "pb/saveRent":
                return pbSave(c, "rents", c.p("id", "rentId"));
            case "pb/deleteRent":
                return pbDelete(c, "rents", c.p("rentId", "id"));
            case "pb/getBaoCheList":
            case "pb/getMyBaoCheList":
                return pbList(c, "baoChe", name.equals("getMyBaoCheList"));
            case "pb/getCollectedBaoCheList":
                return pbCollected(c, "baoChe");
            case "pb/getBaoCheDetail":
                return pbDetail(c, "baoChe", c.p("infoId", "id"));
            case "pb/saveBaoChe":
                return pbSave(c, "baoChe", c.p("infoId", "id"));
            case "pb/deleteBaoChe":
                return pbDelete(c, "baoChe", c.p("infoId", "id"));
            case "pb/getInfoReplyList":
                return pbReplies(c, c.p("infoId"));
            case "pb/replyInfo": {
                String id = c.p("infoId");
                return pbReply(c, store.find("rents", "id", id) != null ? "rents" : "baoChe", id);
            }
            case "pb/collectInfo":
            case "pb/cancelCollectInfo": {
                String id = c.p("infoId");
                return pbCollect(c, store.find("rents", "id", id) != null ? "rents" : "baoChe", id, name.startsWith("collect"));
            }

            // ---------------- the school's lists
            case "community/getUserCommunityList": {
                String ids = c.p("communityIds");
                if (ids == null && c.user != null) {
                    ids = String.valueOf(c.user.get("communityId"));
                }
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (String id : Api.urls(ids)) {
                    Map<String, Object> community = store.find("communities", "id", id);
                    if (community != null) {
                        out.add(community);
                    }
                }
                return api.array(c, out);
            }
            case "community/getAdList":
                return api.array(c, inCommunities(store.all("newsAds"), c.p("communityIds")));
            case "community/getModuleList":
                return api.array(c, inCommunities(store.all("modules"), c.p("communityIds")));
            case "weather/getWeather": {
                Map<String, Object> w = store.find("weather", "cityId", c.p("cityId"));
                if (w == null && !store.all("weather").isEmpty()) {
                    w = store.all("weather").get(0);
                }
                return w == null ? Api.fail(500, "暂无天气信息") : Api.ok(w);
            }
            default:
                return null;
        }
    }

    /** Records of the given schools (all when none is named; those without a school count for every one). */
    private static List<Map<String, Object>> inCommunities(List<Map<String, Object>> records, String ids) {
        List<String> wanted = Api.urls(ids);
        if (wanted.isEmpty()) {
            return records;
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) {
            Object community = r.get("communityId");
            if (community == null || wanted.contains(String.valueOf(Store.asLong(community)))) {
                out.add(r);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ circles

    /** A user's role in a circle. */
    int role(Map<String, Object> b, String account) {
        if (b == null || account == null) {
            return NONE;
        }
        for (Map<String, Object> m : store.filter("bbsMembers", "bbsId", b.get("id"))) {
            if (account.equals(String.valueOf(m.get("account")))) {
                return (int) Store.asLong(m.get("auth"));
            }
        }
        return NONE;
    }

    /** A circle (BbsInfos) as the user sees it. */
    Map<String, Object> bbsView(Map<String, Object> b, Api.Call c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(b);
        String id = String.valueOf(b.get("id"));
        v.put("peopleNum", store.filter("bbsMembers", "bbsId", id).size());
        v.put("cardNum", String.valueOf(store.filter("forums", "bbsId", id).size()));
        v.put("bbsUserAuth", role(b, c.account()));
        v.put("group_id", id);
        Object head = b.get("headImg");
        if (!(b.get("faceImg") instanceof Map) && head != null) {
            v.put("faceImg", Api.picture(String.valueOf(head), "9" + id));
        }
        return v;
    }

    /** A circle as notices carry it (NoticeBbsBody). */
    private Map<String, Object> noticeBbs(Map<String, Object> b) {
        List<Object> face = new ArrayList<Object>();
        if (b.get("faceImg") != null) {
            face.add(b.get("faceImg"));
        }
        return Api.obj("id", String.valueOf(b.get("id")), "bbsId", String.valueOf(b.get("id")), "bbsName", b.get("bbsName"),
                "headImg", b.get("headImg"), "faceImg", face);
    }

    /** A circle member (BbsUserInfos). */
    private Map<String, Object> memberView(Map<String, Object> b, String account) {
        return Api.obj("isSys", role(b, account), "userName", account, "selected", false,
                "userBbsVo", api.userView(api.userByAccount(account)));
    }

    private Map<String, Object> bbsList(Api.Call c, String name) {
        String kind = name.replace("get", "").replace("BbsList", "").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String school = c.p("targetId", "communityId");
        for (Map<String, Object> b : store.all("bbs")) {
            if (kind.equals(String.valueOf(b.get("kind")))
                    && (school == null || store.find("communities", "id", school) == null
                    || Store.sameValue(b.get("communityId"), school))) {
                out.add(b);
            }
        }
        for (String[] filter : new String[][]{{"bbsType", "bbsType"}, {"auth", "auth"}, {"orgId", "collegeId"},
                {"categoryId", "categoryId"}}) {
            if (c.p(filter[0]) != null) {
                out = Api.filterBy(out, filter[1], c.p(filter[0]));
            }
        }
        if ("1".equals(c.p("type"))) {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> b : out) {
                if (role(b, c.account()) != NONE) {
                    mine.add(b);
                }
            }
            out = mine;
        }
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : Api.keyword(out, c.p("keyword"), "bbsName", "bbsSign")) {
            views.add(bbsView(b, c));
        }
        return api.list(c, views);
    }

    private Map<String, Object> saveBbs(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        boolean created = b == null;
        if (created) {
            String name = c.p("bbsName");
            if (name == null) {
                return Api.fail(500, "请填写圈子名称");
            }
            int type = c.i(10001, "bbsType");
            b = Api.obj("bbsName", name, "kind", type < 10000 ? "org" : type < 20000 ? "interest" : type < 30000 ? "class"
                            : type < 31000 ? "music" : type < 32000 ? "magic" : "department",
                    "bbsType", type, "createUserName", c.account(), "communityId", c.user.get("communityId"),
                    "isAudit", c.i(0, "isAudit"), "auth", 0, "hasNews", 0, "createTime", Api.now());
        } else if (role(b, c.account()) > MANAGER) {
            return Api.fail(500, "只有圈主和管理员可以修改");
        }
        for (String f : new String[]{"bbsName", "bbsSign", "bbsSmark", "jobName", "applyPhone", "applyName", "grades",
                "cardNum", "collegeId", "classId", "categoryId"}) {
            String v = c.p(f);
            if (v != null) {
                b.put(f, v);
            }
        }
        if (c.p("isAudit") != null) {
            b.put("isAudit", c.i(0, "isAudit"));
        }
        for (String f : new String[]{"faceImg", "backgroundImg", "idCardImg"}) {
            List<Object> pictures = api.images(c.p(f));
            if (!pictures.isEmpty()) {
                Map<?, ?> p = (Map<?, ?>) pictures.get(0);
                b.put(f, f.equals("faceImg") ? p : p.get("url_org"));
                if (f.equals("faceImg")) {
                    b.put("headImg", p.get("url_org"));
                }
            }
        }
        if (created) {
            store.add("bbs", b);
            store.add("bbsMembers", Api.obj("bbsId", b.get("id"), "account", c.account(), "auth", CREATOR));
        }
        return Api.ok(bbsView(b, c));
    }

    /** Joining a circle: at once when it needs no approval (or the user was invited), else an application. */
    private Map<String, Object> joinBbs(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        if (b == null) {
            return Api.fail(500, "圈子不存在");
        }
        if (role(b, c.account()) != NONE) {
            return Api.ok(bbsView(b, c));
        }
        boolean invited = false;
        for (Map<String, Object> inv : store.filter("bbsInvites", "bbsId", b.get("id"))) {
            invited |= c.account().equals(String.valueOf(inv.get("account")));
        }
        if (Store.asLong(b.get("isAudit")) == 0 || invited) {
            store.add("bbsMembers", Api.obj("bbsId", b.get("id"), "account", c.account(), "auth", MEMBER));
            return Api.ok(bbsView(b, c));
        }
        store.add("bbsApplies", Api.obj("bbsId", b.get("id"), "account", c.account(), "msg", c.p("msg"), "status", 0,
                "createTime", Api.now()));
        for (Map<String, Object> m : store.filter("bbsMembers", "bbsId", b.get("id"))) {
            if (Store.asLong(m.get("auth")) <= MANAGER) {
                api.notifyOld(m.get("account"), 202, Api.obj("result", "", "msg", c.p("msg"), "bbs_proprerty", noticeBbs(b),
                        "user_property", api.userView(c.user)));
            }
        }
        return Api.okMsg(null, "已提交申请，请等待圈子管理员审核");
    }

    private Map<String, Object> quitBbs(Api.Call c) {
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        if (b == null || c.user == null) {
            return Api.fail(500, "圈子不存在");
        }
        if (role(b, c.account()) == CREATOR) {
            return Api.fail(500, "圈主不能退出圈子");
        }
        for (Map<String, Object> m : store.filter("bbsMembers", "bbsId", b.get("id"))) {
            if (c.account().equals(String.valueOf(m.get("account")))) {
                store.remove("bbsMembers", m);
            }
        }
        return Api.ok(bbsView(b, c));
    }

    private Map<String, Object> bbsMembers(Api.Call c) {
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        if (b == null) {
            return Api.fail(500, "圈子不存在");
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if ("true".equals(c.p("isAudit"))) {
            for (Map<String, Object> a : store.filter("bbsApplies", "bbsId", b.get("id"))) {
                if (Store.asLong(a.get("status")) == 0) {
                    out.add(memberView(b, String.valueOf(a.get("account"))));
                }
            }
        } else {
            List<Map<String, Object>> members = store.filter("bbsMembers", "bbsId", b.get("id"));
            members.sort((x, y) -> Long.compare(Store.asLong(x.get("auth")), Store.asLong(y.get("auth"))));
            for (Map<String, Object> m : members) {
                out.add(memberView(b, String.valueOf(m.get("account"))));
            }
        }
        return api.array(c, out);
    }

    /** The circle the call names, if the user is its creator (or, unless onlyCreator, a manager). */
    private Map<String, Object> managed(Api.Call c, boolean onlyCreator) {
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        int role = role(b, c.account());
        return b != null && (role == CREATOR || (!onlyCreator && role == MANAGER)) ? b : null;
    }

    /** The creator makes a member a manager (isSys 1) or a plain member again (isSys 2). */
    private Map<String, Object> bbsAuth(Api.Call c) {
        String account = api.accountOf(c.p("userName", "userId"));
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        if (b == null || role(b, c.account()) != CREATOR) {
            return Api.fail(500, "只有圈主可以设置管理员");
        }
        for (Map<String, Object> m : store.filter("bbsMembers", "bbsId", b.get("id"))) {
            if (String.valueOf(m.get("account")).equals(account) && Store.asLong(m.get("auth")) != CREATOR) {
                m.put("auth", "1".equals(c.p("isSys")) ? MANAGER : MEMBER);
            }
        }
        return Api.ok(memberView(b, account));
    }

    private Map<String, Object> replyApply(Api.Call c) {
        Map<String, Object> b = managed(c, false);
        String account = api.accountOf(c.p("applicant", "userId"));
        if (b == null) {
            return Api.fail(500, "只有圈主和管理员可以处理");
        }
        boolean agree = c.i(1, "isAgree") == 1;
        for (Map<String, Object> a : store.filter("bbsApplies", "bbsId", b.get("id"))) {
            if (String.valueOf(a.get("account")).equals(account) && Store.asLong(a.get("status")) == 0) {
                a.put("status", agree ? 1 : 2);
                a.put("reason", c.p("reason"));
            }
        }
        if (agree && role(b, account) == NONE) {
            store.add("bbsMembers", Api.obj("bbsId", b.get("id"), "account", account, "auth", MEMBER));
        }
        Map<String, Object> joined = bbsView(b, c);
        joined.put("bbsUserAuth", role(b, account));
        api.notifyOld(account, agree ? 203 : 204, agree ? joined : Api.obj("result", "0", "msg", c.p("reason"),
                "bbs_proprerty", noticeBbs(b), "user_property", api.userView(c.user)));
        return Api.ok(bbsView(b, c));
    }

    private Map<String, Object> inviteFriends(Api.Call c) {
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        if (b == null || role(b, c.account()) == NONE) {
            return Api.fail(500, "你不在这个圈子里");
        }
        int n = 0;
        for (String name : Api.urls(c.p("userNames"))) {
            String account = api.accountOf(name);
            if (api.userByAccount(account) != null && role(b, account) == NONE) {
                store.add("bbsInvites", Api.obj("bbsId", b.get("id"), "account", account, "from", c.account(),
                        "createTime", Api.now()));
                api.notifyOld(account, 207, Api.obj("result", "", "msg", c.p("content"), "bbs_proprerty", noticeBbs(b),
                        "user", api.userView(c.user)));
                n++;
            }
        }
        return Api.ok(Api.obj("count", n));
    }

    private Map<String, Object> replyInvite(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        if (b == null) {
            return Api.fail(500, "圈子不存在");
        }
        Map<String, Object> invite = null;
        for (Map<String, Object> inv : store.filter("bbsInvites", "bbsId", b.get("id"))) {
            if (c.account().equals(String.valueOf(inv.get("account")))) {
                invite = inv;
            }
        }
        if (invite == null) {
            return Api.fail(500, "邀请已失效");
        }
        store.remove("bbsInvites", invite);
        boolean agree = c.i(1, "isAgree") == 1;
        if (agree && role(b, c.account()) == NONE) {
            store.add("bbsMembers", Api.obj("bbsId", b.get("id"), "account", c.account(), "auth", MEMBER));
        }
        api.notifyOld(invite.get("from"), agree ? 208 : 209, Api.obj("result", agree ? "1" : "0", "smark", c.p("reason"),
                "bbsVo", noticeBbs(b), "userVo", api.userView(c.user)));
        return Api.ok(bbsView(b, c));
    }

    private Map<String, Object> removeMembers(Api.Call c) {
        Map<String, Object> b = managed(c, false);
        if (b == null) {
            return Api.fail(500, "只有圈主和管理员可以移除成员");
        }
        int n = 0;
        for (String name : Api.urls(c.p("userNames"))) {
            String account = api.accountOf(name);
            for (Map<String, Object> m : store.filter("bbsMembers", "bbsId", b.get("id"))) {
                if (String.valueOf(m.get("account")).equals(account) && Store.asLong(m.get("auth")) == MEMBER) {
                    store.remove("bbsMembers", m);
                    n++;
                }
            }
        }
        return Api.ok(Api.obj("count", n));
    }

    /** Adds the uploaded pictures (photoIds) to the album and takes deletedPhotoIds away; answers the added ones. */
    private Map<String, Object> updateAlbum(Api.Call c) {
        Map<String, Object> b = store.find("bbs", "id", c.p("bbsId"));
        if (b == null || role(b, c.account()) == NONE) {
            return Api.fail(500, "只有圈子成员可以上传");
        }
        for (String id : Api.urls(c.p("deletedPhotoIds"))) {
            for (Map<String, Object> p : store.filter("bbsPhotos", "bbsId", b.get("id"))) {
                if (id.equals(String.valueOf(p.get("photo_id"))) || id.equals(String.valueOf(p.get("id")))) {
                    store.remove("bbsPhotos", p);
                }
            }
        }
        List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
        for (Object p : api.images(c.p("photoIds"))) {
            @SuppressWarnings("unchecked")
            Map<String, Object> photo = new LinkedHashMap<String, Object>((Map<String, Object>) p);
            photo.put("bbsId", b.get("id"));
            photo.put("createTime", Api.now());
            store.add("bbsPhotos", photo);
            added.add(photo);
        }
        return api.array(c, added);
    }

    /** Whether each circle asked about (checkItems: JSON array of {bbsId,...} or ids) still exists. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> checkBbs(Api.Call c) {
        List<Object> out = new ArrayList<Object>();
        String items = c.p("checkItems");
        List<String> ids = new ArrayList<String>();
        if (items != null && items.trim().startsWith("[")) {
            for (Object o : (List<Object>) Json.parse(items)) {
                ids.add(o instanceof Map ? String.valueOf(((Map<String, Object>) o).get("bbsId")) : String.valueOf(o));
            }
        } else {
            ids = Api.urls(items);
        }
        for (String id : ids) {
            out.add(Api.obj("bbsId", id, "isExist", store.find("bbs", "id", id) != null ? 1 : 0));
        }
        return Api.ok(out);
    }

    // ------------------------------------------------------------------ notice board

    /** A notice (NbInfos) with its counts and the user's praise and sign-up. */
    private Map<String, Object> nbView(Map<String, Object> nb, Api.Call c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(nb);
        String id = String.valueOf(nb.get("id"));
        Map<String, Object> poster = api.userByAccount(nb.get("createUserName"));
        v.put("userVo", api.userView(poster));
        v.put("headImg", poster == null ? null : poster.get("headImg"));
        int praises = 0;
        int comments = 0;
        boolean praised = false;
        for (Map<String, Object> a : store.filter("nbActions", "annId", id)) {
            if (Store.asLong(a.get("type")) == 1) {
                praises++;
                praised |= c.account().equals(String.valueOf(a.get("createUserName")));
            } else {
                comments++;
            }
        }
        int signs = 0;
        for (Map<String, Object> s : store.filter("nbSigns", "annId", id)) {
            if (Store.asLong(s.get("status")) >= 0) {
                signs++;
            }
            if (c.account().equals(String.valueOf(s.get("userName")))) {
                v.put("signStatus", s.get("status"));
                v.put("refuseSmark", s.get("refuseSmark"));
            }
        }
        v.put("superbNum", praises);
        v.put("commentNum", comments);
        v.put("checkPraise", praised);
        v.put("signNum", signs);
        v.put("isPreview", false);
        Map<String, Object> b = store.find("bbs", "id", nb.get("bbsId"));
        v.put("bbsInfos", b == null ? null : bbsView(b, c));
        List<Map<String, Object>> cover = pictures(nb.get("coverImg"));
        v.put("coverImg", cover);
        v.put("photosImg", pictures(nb.get("photosImg")));
        v.put("faceImg", cover.isEmpty() ? Api.picture(String.valueOf(v.get("headImg")), "9" + id) : cover.get(0));
        return v;
    }

    /** The body of a sign-up notice (NoticeNbInfosBody). */
    private Map<String, Object> nbNotice(Map<String, Object> nb, Map<String, Object> sign) {
        List<Map<String, Object>> cover = pictures(nb.get("coverImg"));
        return Api.obj("signVo", sign, "userCardVo", api.userView(api.userByAccount(sign.get("userName"))),
                "bbsName", nb.get("bbsName"), "annId", Store.asLong(nb.get("id")), "annHeanImg", nb.get("headImg"),
                "annName", nb.get("organizer"), "annTitle", nb.get("title"), "faceImg", cover.isEmpty() ? null : cover.get(0),
                "refuseSmark", sign.get("refuseSmark"));
    }

    /** Pictures kept as a list of pictures, or as addresses. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> pictures(Object value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (value instanceof List) {
            for (Object o : (List<Object>) value) {
                if (o instanceof Map) {
                    out.add((Map<String, Object>) o);
                } else if (o != null) {
                    out.add(Api.picture(String.valueOf(o), store.newId()));
                }
            }
        } else if (value != null) {
            for (Object o : api.images(String.valueOf(value))) {
                out.add((Map<String, Object>) o);
            }
        }
        return out;
    }

    private Map<String, Object> publishNotice(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        if (c.p("title") == null) {
            return Api.fail(500, "请填写公告标题");
        }
        Map<String, Object> nb = Api.obj("createUserName", c.account(), "updateUserName", c.account(),
                "createTime", Api.now(), "communityId", c.user.get("communityId"), "status", 1, "browseNum", 0,
                "type", c.i(16, "type"), "isOpen", c.i(0, "isOpen"), "maxPeopleNum", c.i(-1, "maxPeopleNum"),
                "bbsId", c.i(0, "bbsId"), "bbsType", c.i(0, "bbsType"), "coverImg", api.images(c.p("coverImg")),
                "photosImg", api.images(c.p("photosImg")));
        for (String f : new String[]{"title", "startTime", "endTime", "address", "signStartTime", "signEndTime", "smark",
                "participationMethod", "organizer", "coOrganizer", "linkman", "linkPhone", "additional", "bbsName",
                "callUserIds", "callSmark"}) {
            nb.put(f, c.p(f));
        }
        if (c.i(0, "isOpen") == 0) {
            // a notice that takes sign-ups (isOpen 0) keeps a sign-up window: from the asked start, else from
            // publishing, until the asked end, else until the notice starts (or ends), else for SIGN_UP_DAYS
            if (nb.get("signStartTime") == null) {
                nb.put("signStartTime", nb.get("createTime"));
            }
            if (nb.get("signEndTime") == null) {
                String until = c.p("startTime", "endTime");
                nb.put("signEndTime", until != null ? until : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(System.currentTimeMillis() + SIGN_UP_DAYS * 24L * 3600 * 1000)));
            }
        }
        store.add("nbs", nb);
        return Api.ok(nbView(nb, c));
    }

    /**
     * Notices of the user's school (getNbList), of the user (getMyNbList), those the user signed up
     * for (getMyJoinedNbList) or of one circle (getBbsNbList).
     */
    private Map<String, Object> nbList(Api.Call c, String name) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String community = c.p("communityId");
        if (community == null && c.user != null && c.user.get("communityId") != null) {
            community = String.valueOf(c.user.get("communityId"));
        }
        for (Map<String, Object> nb : Api.newestFirst(store.all("nbs"))) {
            boolean here = community == null || Store.sameValue(nb.get("communityId"), community)
                    || Api.urls(String.valueOf(nb.get("sharedTo"))).contains(community);
            boolean wanted = name.equals("getMyNbList") ? c.account().equals(String.valueOf(nb.get("createUserName")))
                    : name.equals("getMyJoinedNbList") ? signOf(nb, c.account()) != null
                    : name.equals("getBbsNbList") || here;
            if (wanted
                    && (c.p("type") == null || Store.sameValue(nb.get("type"), c.p("type")))
                    && (c.p("bbsId") == null || Store.sameValue(nb.get("bbsId"), c.p("bbsId")))) {
                out.add(nb);
            }
        }
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> nb : Api.keyword(out, c.p("keyword"), "title", "smark")) {
            views.add(nbView(nb, c));
        }
        return api.array(c, views);
    }

    /** The user's sign-up to a notice, if any. */
    private Map<String, Object> signOf(Map<String, Object> nb, String account) {
        for (Map<String, Object> s : store.filter("nbSigns", "annId", nb.get("id"))) {
            if (account.equals(String.valueOf(s.get("userName")))) {
                return s;
            }
        }
        return null;
    }

    /** Sign-ups of a notice (SignVoInfos), all or of one state (0 waiting, 1 accepted, -1 refused). */
    private Map<String, Object> signList(Api.Call c) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : Api.newestFirst(store.filter("nbSigns", "annId", c.p("nbId")))) {
            if (c.p("state") == null || Store.sameValue(s.get("status"), c.p("state"))) {
                Map<String, Object> v = new LinkedHashMap<String, Object>(s);
                v.put("userVo", api.userView(api.userByAccount(s.get("userName"))));
                out.add(v);
            }
        }
        return api.array(c, out);
    }

    /** Praises (type 1) or comments (type 0) of a notice (PraiseCommentInfos). */
    private Map<String, Object> nbActions(Api.Call c, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : Api.newestFirst(store.filter("nbActions", "annId", c.p("nbId")))) {
            if (type == null || Store.sameValue(a.get("type"), type)) {
                Map<String, Object> v = new LinkedHashMap<String, Object>(a);
                v.put("userVo", api.userView(api.userByAccount(a.get("createUserName"))));
                out.add(v);
            }
        }
        return api.array(c, out);
    }

    /** A praise (type 1: once, again takes it back) or a comment on a notice. */
    private Map<String, Object> nbAction(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> nb = store.find("nbs", "id", c.p("nbId"));
        if (nb == null) {
            return Api.fail(500, "公告不存在");
        }
        int type = c.i(1, "type");
        if (type == 1) {
            for (Map<String, Object> a : store.filter("nbActions", "annId", nb.get("id"))) {
                if (Store.asLong(a.get("type")) == 1 && c.account().equals(String.valueOf(a.get("createUserName")))) {
                    return Api.fail(500, "每人只能赞一次");
                }
            }
        } else if (c.p("content") == null) {
            return Api.fail(500, "评论不能为空");
        }
        store.add("nbActions", Api.obj("annId", nb.get("id"), "type", type, "content", type == 1 ? "赞" : c.p("content"),
                "createUserName", c.account(), "createTime", Api.now()));
        return Api.ok(nbView(nb, c));
    }

    /** A sign-up (SignVoInfos): approved at once for open notices (isOpen 1), else waiting (0). */
    private Map<String, Object> nbSignUp(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> nb = store.find("nbs", "id", c.p("nbId"));
        if (nb == null) {
            return Api.fail(500, "公告不存在");
        }
        Object end = nb.get("signEndTime");
        if (end != null && String.valueOf(end).compareTo(Api.now()) < 0) {
            return Api.fail(500, "报名已截止");
        }
        int taken = 0;
        for (Map<String, Object> s : store.filter("nbSigns", "annId", nb.get("id"))) {
            if (c.account().equals(String.valueOf(s.get("userName"))) && Store.asLong(s.get("status")) >= 0) {
                return Api.fail(500, "你已经报过名了");
            }
            taken += Store.asLong(s.get("status")) >= 0 ? 1 : 0;
        }
        long max = Store.asLong(nb.get("maxPeopleNum"));
        if (max > 0 && taken >= max) {
            return Api.fail(500, "报名人数已满");
        }
        Map<String, Object> sign = Api.obj("annId", nb.get("id"), "userName", c.account(), "name", c.p("name"),
                "userGender", c.user.get("gender"), "smallFaceUrl", c.user.get("headImg"), "linkPhone", c.p("phone"),
                "linkEmail", c.p("email"), "college", c.p("college"), "linkGrades", c.p("className"),
                "studentNo", c.p("studentNo"), "smark", c.p("remark"), "createUserName", c.account(),
                "status", Store.asLong(nb.get("isOpen")) == 1 ? 1 : 0, "createTime", Api.now());
        store.add("nbSigns", sign);
        sign.put("userVo", api.userView(c.user));
        if (!c.account().equals(nb.get("createUserName"))) {
            api.notifyOld(nb.get("createUserName"), 302, nbNotice(nb, sign));
        }
        return Api.ok(sign);
    }

    /** The publisher accepts (state 1) or refuses (-1) sign-ups. */
    private Map<String, Object> handleSigns(Api.Call c) {
        Map<String, Object> nb = store.find("nbs", "id", c.p("nbId"));
        if (nb == null || !c.account().equals(String.valueOf(nb.get("createUserName")))) {
            return Api.fail(500, "只有发布者可以处理报名");
        }
        int state = c.i(1, "state");
        int n = 0;
        for (String id : Api.urls(c.p("signIds"))) {
            Map<String, Object> s = store.find("nbSigns", "id", id);
            if (s != null && Store.sameValue(s.get("annId"), String.valueOf(nb.get("id")))) {
                s.put("status", state);
                s.put("refuseSmark", c.p("reason"));
                api.notifyOld(s.get("userName"), state == 1 ? 303 : 304, nbNotice(nb, s));
                n++;
            }
        }
        return Api.ok(Api.obj("count", n));
    }

    // ------------------------------------------------------------------ personal block

    private static String replyField(String collection) {
        return collection.equals("pbPosts") ? "postId" : collection.equals("secondHand") ? "secondHandId" : "infoId";
    }

    private static String replyCollection(String collection) {
        return collection.equals("pbPosts") ? "pbReplies" : collection.equals("secondHand") ? "secondHandReplies" : "infoReplies";
    }

    /**
     * An entry of the personal block in the fields of its beans (PbInfos, PbSecondHandInfos,
     * PbRentInfos, PbBaoCheInfos): poster, pictures, reply count and the user's collection.
     */
    private Map<String, Object> pbView(Map<String, Object> p, Api.Call c, String collection) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(p);
        Map<String, Object> poster = api.userView(api.userByAccount(p.get("createUserName")));
        v.put("userVo", poster);
        v.put("userBbsVo", poster);
        v.put("createUserId", p.get("createUserName"));
        v.put("createTIme", p.get("createTime"));
        v.put("isOpen", p.get("isOpen") == null ? "1" : String.valueOf(p.get("isOpen"))); // open (1) unless closed (0)
        int type = (int) Store.asLong(p.get("blockType"));
        if (collection.equals("pbPosts") && type >= 0 && type < POST_BLOCKS.length) {
            v.put("blockId", POST_BLOCKS[type]);
        }
        String id = String.valueOf(p.get("id"));
        v.put("replyNum", store.filter(replyCollection(collection), replyField(collection), id).size());
        boolean collected = false;
        for (Map<String, Object> col : store.filter("collects", "objId", id)) {
            collected |= c.account().equals(String.valueOf(col.get("account"))) && collection.equals(col.get("type"));
        }
        v.put("isCollected", collected);
        v.put("collectId", collected ? p.get("id") : 0);
        List<Map<String, Object>> photos = pictures(p.get("photoList"));
        v.put("photoList", photos);
        v.put("faceImg", photos.isEmpty() ? pictures(p.get("faceImg")) : photos);
        Object cover = p.get("coverImg") != null ? p.get("coverImg") : p.get("coverPic");
        if (cover == null && !photos.isEmpty()) {
            cover = photos.get(0).get("url_org");
        }
        v.put("coverImg", cover);
        v.put("coverPic", cover);
        v.put("headPicImg", cover);
        return v;
    }

    private Map<String, Object> pbView(Map<String, Object> p, Api.Call c) {
        return pbView(p, c, "secondHand");
    }

    private Map<String, Object> pbList(Api.Call c, String collection, boolean mine) {
        List<Map<String, Object>> items = Api.newestFirst(store.all(collection));
        String owner = mine ? c.account() : (c.p("userId") == null ? null : api.accountOf(c.p("userId")));
        if (owner != null) {
            items = Api.filterBy(items, "createUserName", owner);
        }
        for (String[] filter : new String[][]{{"blockType", "blockType"}, {"postType", "postType"},
                {"categoryId", "categoryId"}, {"sellState", "isSell"}, {"communityId", "communityId"}, {"cityId", "cityId"}, {"type", "type"}}) {
            String v = c.p(filter[0]);
            if (v != null && filter[0].equals("cityId")) {
                items = inCity(items, v);
            } else if (v != null && !(filter[0].equals("communityId") && owner != null)) {
                items = Api.filterBy(items, filter[1], v);
            }
        }
        items.sort((a, b) -> Long.compare(Store.asLong(b.get("isTop")), Store.asLong(a.get("isTop"))));
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : Api.keyword(items, c.p("keyword"), "title", "content", "productName", "smark", "address")) {
            views.add(pbView(p, c, collection));
        }
        return api.array(c, views);
    }

    /** Entries of a city: by their own cityId, else by their community's. */
    private List<Map<String, Object>> inCity(List<Map<String, Object>> items, String cityId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : items) {
            Map<String, Object> community = store.find("communities", "id", p.get("communityId"));
            Object city = p.get("cityId") != null ? p.get("cityId") : community == null ? null : community.get("cityId");
            if (cityId.equals(String.valueOf(city))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The entries the user collected, newest collection first. */
    private Map<String, Object> pbCollected(Api.Call c, String collection) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> col : Api.newestFirst(store.filter("collects", "account", c.account()))) {
            Map<String, Object> p = collection.equals(col.get("type")) ? store.find(collection, "id", col.get("objId")) : null;
            if (p != null) {
                items.add(p);
            }
        }
        if (c.p("blockType") != null) {
            items = Api.filterBy(items, "blockType", c.p("blockType"));
        }
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : Api.keyword(items, c.p("keyword"), "title", "smark")) {
            views.add(pbView(p, c, collection));
        }
        return api.array(c, views);
    }

    private Map<String, Object> pbDetail(Api.Call c, String collection, String id) {
        Map<String, Object> p = store.find(collection, "id", id);
        return p == null ? Api.fail(500, "信息已删除") : Api.ok(pbView(p, c, collection));
    }

    /** Publishes (no id) or edits an entry; pictures come as addresses or upload ids, removed ones drop out. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> pbSave(Api.Call c, String collection, String id) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> p = id == null || "0".equals(id) ? null : store.find(collection, "id", id);
        if (p != null && !c.account().equals(String.valueOf(p.get("createUserName")))) {
            return Api.fail(500, "不能修改别人的信息");
        }
        boolean created = p == null;
        if (created) {
            if (c.p("title", "content", "smark", "productName") == null) {
                return Api.fail(500, "请填写内容");
            }
            p = Api.obj("createUserName", c.account(), "createTime", Api.now(), "communityId", c.user.get("communityId"),
                    "cityId", c.user.get("cityId"), "status", 1, "isSell", 0, "photoList", new ArrayList<Object>());
        }
        for (String f : new String[]{"title", "content", "phone", "smark", "productName", "priceUnit", "unit", "address",
                "expectedPrice", "videoUrl", "callUsers", "callContent", "callSmark"}) {
            String v = c.p(f);
            if (v != null) {
                p.put(f, v);
            }
        }
        for (String f : new String[]{"price", "secondPrice", "blockType", "postType", "isTop", "number", "type", "area",
                "identityType", "renovationType", "singleFamilyType", "categoryId", "dealType", "oldType", "sellOffType",
                "openType", "sex"}) {
            String v = c.p(f);
            if (v != null) {
                p.put(f, Store.asLong(v));
            }
        }
        List<Object> photos = new ArrayList<Object>(pictures(p.get("photoList")));
        List<String> removed = Api.urls(c.p("removedPhotoIds", "deletedPhotoIds"));
        photos.removeIf(o -> removed.contains(String.valueOf(((Map<String, Object>) o).get("photo_id"))));
        for (String key : new String[]{"faceImgIds", "faceImg", "photoList", "coverImg", "imgs"}) {
            for (Object pic : api.images(c.p(key))) {
                String url = String.valueOf(((Map<String, Object>) pic).get("url_org"));
                boolean known = false;
                for (Object o : photos) {
                    known |= url.equals(String.valueOf(((Map<String, Object>) o).get("url_org")));
                }
                if (!known) {
                    photos.add(pic);
                }
            }
        }
        p.put("photoList", photos);
        p.put("updateTime", Api.now());
        if (created) {
            store.add(collection, p);
        }
        return Api.ok(pbView(p, c, collection));
    }

    private Map<String, Object> pbDelete(Api.Call c, String collection, String id) {
        Map<String, Object> p = store.find(collection, "id", id);
        if (p == null || c.user == null || (!c.account().equals(String.valueOf(p.get("createUserName")))
                && !"1".equals(String.valueOf(c.user.get("manager"))))) {
            return Api.fail(500, "不能删除这条信息");
        }
        store.remove(collection, p);
        return Api.ok(Api.obj("id", p.get("id")));
    }

    private Map<String, Object> pbReply(Api.Call c, String collection, String id) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> p = store.find(collection, "id", id);
        if (p == null) {
            return Api.fail(500, "信息已删除");
        }
        String content = c.p("content");
        if (content == null) {
            return Api.fail(500, "回复内容不能为空");
        }
        Map<String, Object> reply = store.add(replyCollection(collection), Api.obj(replyField(collection), p.get("id"),
                "cardId", p.get("id"), "activityId", p.get("id"), "content", content, "createUserName", c.account(),
                "createUserId", c.account(), "status", 1, "createTime", Api.now()));
        if (collection.equals("secondHand")) {
            reply.put("secondHandId", p.get("id"));
        }
        return Api.ok(replyView(reply));
    }

    /** A reply in the personal block (PbReplyInfos). */
    private Map<String, Object> replyView(Map<String, Object> reply) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(reply);
        Map<String, Object> u = api.userView(api.userByAccount(reply.get("createUserName")));
        v.put("userVo", u);
        v.put("usreVo", u);
        return v;
    }

    private Map<String, Object> pbReplies(Api.Call c, String id) {
        List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
        for (String collection : new String[]{"pbReplies", "secondHandReplies", "infoReplies"}) {
            String field = collection.equals("pbReplies") ? "postId" : collection.equals("secondHandReplies") ? "secondHandId" : "infoId";
            for (Map<String, Object> r : store.filter(collection, field, id)) {
                replies.add(replyView(r));
            }
        }
        return api.array(c, replies);
    }

    private Map<String, Object> pbCollect(Api.Call c, String collection, String id, boolean on) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> p = store.find(collection, "id", id);
        if (p == null) {
            return Api.fail(500, "信息已删除");
        }
        for (Map<String, Object> col : store.filter("collects", "objId", id)) {
            if (c.account().equals(String.valueOf(col.get("account"))) && collection.equals(col.get("type"))) {
                store.remove("collects", col);
            }
        }
        if (on) {
            store.add("collects", Api.obj("type", collection, "objId", Store.asLong(id), "account", c.account(),
                    "createTime", Api.now()));
        }
        return Api.ok(pbView(p, c, collection));
    }
}
