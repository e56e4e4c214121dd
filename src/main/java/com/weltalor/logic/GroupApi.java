/*
 * Builds request parameters for the campus server's group, topic, banner and group-card endpoints
 * and hands each request to a caller-supplied HttpRequestHelper, passing along the caller's
 * requestId. Apart from getInstance and hasCachedGroup, each method fills one RequestParams and
 * makes one request call. A single lazily created instance holds the application context, and that
 * context is read only by the local cache lookup in hasCachedGroup. The name, image and introduce
 * setters all route through updateGroupInfo, and loadGroupCards routes through
 * loadGroupCardsByUpDate, so a change to either shared method changes every wrapper that uses it.
 */
package com.weltalor.logic;

import android.content.Context;
import android.text.TextUtils;

import com.weltalor.bean.GroupInfo;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.global.App;
import com.weltalor.global.Constants;

import java.util.List;

import wk.frame.app.AppConfig;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;

public class GroupApi {
    /**
     * Shared instance created on the first getInstance call; later calls return it and ignore
     * their context argument.
     */
    private static GroupApi instance;
    private Context context;
    private App app;

    public static GroupApi getInstance(Context context) {
        if (instance == null) {
            instance = new GroupApi(context);
        }
        return instance;
    }

    private GroupApi(Context context) {
        // Stores the application context instead of the one passed in, so the static instance does
        // not keep an Activity or other short-lived context alive.
        this.context = context.getApplicationContext();
        // The cast requires the application object to be an App; any other Application class makes
        // construction throw ClassCastException.
        this.app = (App) context.getApplicationContext();
    }

    public boolean hasCachedGroup(GroupInfo groupInfo) {
        // The group id is turned into text with + "" before the DAO lookup, and a null result
        // means the group is not in the local cache. A null groupInfo throws NullPointerException
        // here.
        return GroupDao.getInstance(context).findGroup(groupInfo.getGroupId() + "") != null;
    }

    /**
     * 查询banner
     */
    public void loadBannerList(int requestId, long rangeId, Object source, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/act/getBnanerList.d";
        RequestParams params = new RequestParams();
        // position and isGroup are the same on every call; only rangeId comes from the caller.
        params.put("position", 2);
        params.put("isGroup", 1);
        params.put("rangeId", rangeId);

        httpRequestHelper.request(url, params, requestId, source, false);
    }

    /**
     * 创建小组话题
     */
    public void createTopic(int requestId, String groupId, String title, String voteLeft,
                            String voteRight, List<String> img, int isToSquare, int isToSchool, Object source,
                            HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/topic/createTopic.d";
        RequestParams params = new RequestParams();
        params.put("content", title);
        // Each vote option is sent only when it is non-null and non-empty, so a topic without one
        // side leaves that key out instead of sending a blank value.
        if (!TextUtils.isEmpty(voteLeft)) {
            params.put("squareOpinion", voteLeft);
        }
        if (!TextUtils.isEmpty(voteRight)) {
            params.put("noOpinion", voteRight);
        }

        // Joins the image URLs with commas, e.g. [a.jpg, b.jpg, c.jpg] becomes
        // "a.jpg,b.jpg,c.jpg". A null or empty list leaves imgUrls out entirely.
        if (img != null && img.size() != 0) {
            String urlList = img.get(0);
            // The loop starts at index 1 because the first URL already seeds the string, which
            // keeps a leading comma out. A single-item list skips the loop.
            for (int i = 1; i < img.size(); i++) {
                urlList += "," + img.get(i);
            }
            params.put("imgUrls", urlList);
        }

        params.put("groupId", groupId);
        params.put("toSquare", isToSquare);
        params.put("toSchool", isToSchool);

        httpRequestHelper.request(url, params, requestId, source, false);
    }

    /**
     * 在h5环境下创建话题
     */
    public void createTopicH5(int requestId, String title, String voteLeft,
                              String voteRight, List<String> img, int isToSquare, int isToSchool, Object source,
                              HttpRequestHelper httpRequestHelper) {
        // Builds the same parameters as createTopic, except that no groupId is sent and isH5 is
        // added with the value 0.
        String url = "http://api.campus.example/school/mobile/api/topic/createTopicH5.d";
        RequestParams params = new RequestParams();
        params.put("content", title);
        if (!TextUtils.isEmpty(voteLeft)) {
            params.put("squareOpinion", voteLeft);
        }
        if (!TextUtils.isEmpty(voteRight)) {
            params.put("noOpinion", voteRight);
        }

        // Same comma join as in createTopic, so a change to the separator has to be made in both
        // methods.
        if (img != null && img.size() != 0) {
            String urlList = img.get(0);
            for (int i = 1; i < img.size(); i++) {
                urlList += "," + img.get(i);
            }
            params.put("imgUrls", urlList);
        }

        params.put("toSquare", isToSquare);
        params.put("toSchool", isToSchool);
        params.put("isH5", 0);

        httpRequestHelper.request(url, params, requestId, source, false);
    }

    /**
     * 写话题评论
     */
    public void writeTopicLog(int requestId, String topicId, String inputData, String replyId, String replyName,
                              String topicLogType, Object source, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/topic/writeTopicLog.d";
        RequestParams params = new RequestParams();
        // The logContent key carries topicLogType, while the text the user typed goes under
        // replyContent below.
        params.put("logContent", topicLogType);
        params.put("topicId", topicId);
        // A null or empty reply text, reply id or nickname is each sent as an empty string, so
        // unlike the optional keys in createTopic these three keys are present on every call.
        params.put("replyContent", TextUtils.isEmpty(inputData) ? "" : inputData);
        params.put("logId", TextUtils.isEmpty(replyId) ? "" : replyId);
        params.put("nickName", TextUtils.isEmpty(replyName) ? "" : replyName);
        params.put("isH5", 0);
        httpRequestHelper.request(url, params, requestId, source, true);
    }

    /**
     * 获取群计
     */
    public void loadGroupCards(int requestId, int page, int reqType, long groupId, boolean isRefresh,
                               HttpRequestHelper httpRequestHelper) {
        // Passes null for upDate, so this variant's card request never carries an upDate key.
        loadGroupCardsByUpDate(requestId, page, reqType, groupId, null, isRefresh, httpRequestHelper);
    }

    /**
     * 获取群计，upDate不为空时一并提交
     */
    public void loadGroupCardsByUpDate(int requestId, int page, int reqType, long groupId,
                                       String upDate, boolean isRefresh, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/wkscard/getGroupCardList.d";
        RequestParams params = new RequestParams();
        // page and pageSize are sent as strings here, while the member and hot-group lists put
        // ints. Each page holds a fixed 10 cards.
        params.put("page", page + "");
        params.put("pageSize", "10");
        params.put("groupId", groupId);
        // Coordinates are read from the shared Constants fields when the call runs, so the request
        // carries whatever location was last stored there.
        params.put("lon", Constants.longitude);
        params.put("lat", Constants.latitude);
        // Only null skips the key; an empty upDate string is still sent.
        if (null != upDate) {
            params.put("upDate", upDate);
        }

        // 用户未登陆, 传token
        if (TextUtils.isEmpty(AppConfig.userKey)) {
            params.put("userToken", "GUEST_TOKEN_PLACEHOLDER");
        }
        // The last argument is true only when a userKey is set, the opposite of the guest check
        // above. reqType and isRefresh pass through unchanged.
        httpRequestHelper.request(url, params, requestId, reqType, isRefresh, true, !TextUtils.isEmpty(AppConfig.userKey));
    }

    /**
     * 创建小组
     */
    public void createGroup(int requestId, int isValidate, String groupName, String introduce,
                            String groupImage, String tagIds, HttpRequestHelper
                                    httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/createGroup.d";
        RequestParams params = new RequestParams();
        params.put("groupName", groupName);
        params.put("introduce", introduce);
        params.put("groupImage", groupImage);
        params.put("tagIds", tagIds);
        // isValidate is turned into text with + "" here, while updateGroupValidate sends the same
        // flag as an int.
        params.put("isValidate", isValidate + "");
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 获取小组信息
     */
    public void loadGroupInfo(int requestId, long groupId, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/loadGroupInfoForApp.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        httpRequestHelper.request(url, params, requestId, null, true);

    }

    /**
     * 获取成员列表
     */
    public void loadGroupUsers(int requestId, long groupId, int page, int reqType, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/getGroupUserList.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        params.put("page", page);
        // Members are fetched 20 per page, twice the page size used for group cards.
        params.put("pageSize", 20);
        // reqType goes in the position where most other calls here pass a source object or null.
        httpRequestHelper.request(url, params, requestId, reqType, true);

    }

    /**
     * 获取成员信息
     */
    public void loadGroupUserInfo(int requestId, long groupId, String userId, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/getGroupUserInfo.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        params.put("userId", userId);
        // pageSize is sent with this single-member lookup as well, with the same value as the
        // member list.
        params.put("pageSize", 20);
        httpRequestHelper.request(url, params, requestId, null, true);

    }

    /**
     * 踢人
     */
    public void removeGroupUser(int requestId, long groupId, long manageUserId, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/removeUser.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        params.put("manageUserId", manageUserId);
        // Like the other member-management calls, this passes a null source and true as the last
        // argument.
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 设置成员角色
     */
    public void setUserRole(int requestId, long groupId, long manageUserId, int roleType, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/setUpUserRole.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        params.put("manageUserId", manageUserId);
        // roleType is passed through unchecked; its allowed values are not limited here.
        params.put("roleType", roleType);
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 设置禁言
     */
    public void setGag(int requestId, long groupId, long manageUserId, int isGag, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/setUpIsGag.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        params.put("manageUserId", manageUserId);
        // isGag is sent as given, so the same method is used for both setting and lifting a gag.
        params.put("isGag", isGag);
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 修改小组资料
     */
    public void updateGroupInfo(int requestId, String groupName, String image, String introduce,
                                long id, HttpRequestHelper
                                        httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/updateGroupInfo.d";
        RequestParams params = new RequestParams();
        // Each field is added only when non-null, so each single-field wrapper below sends just
        // its own field plus id. An empty string is still sent.
        if (null != groupName) {
            params.put("groupName", groupName);
        }
        if (null != image) {
            params.put("groupImage", image);
        }
        if (null != introduce) {
            params.put("introduce", introduce);
        }

        // The group key here is id rather than groupId, unlike most other group calls in this
        // class.
        params.put("id", id);
        // Passes false as the last argument, where most group management calls pass true.
        httpRequestHelper.request(url, params, requestId, null, false);
    }

    /**
     * 修改小组名称
     */
    public void updateGroupName(int requestId, String groupName, long id, HttpRequestHelper
            httpRequestHelper) {
        // Passes null for image and introduce, so the request holds only groupName and id.
        updateGroupInfo(requestId, groupName, null, null, id, httpRequestHelper);
    }

    /**
     * 修改小组头像
     */
    public void updateGroupImage(int requestId, String image, long id, HttpRequestHelper
            httpRequestHelper) {
        // Passes null for name and introduce, so only groupImage and id are sent.
        updateGroupInfo(requestId, null, image, null, id, httpRequestHelper);
    }

    /**
     * 修改小组简介
     */
    public void updateGroupIntroduce(int requestId, String introduce, long id,
                                     HttpRequestHelper httpRequestHelper) {
        // Passes null for name and image, so only introduce and id are sent.
        updateGroupInfo(requestId, null, null, introduce, id, httpRequestHelper);
    }

    /**
     * 转让小组
     */
    public void transferGroup(int requestId, long groupId, String acceptedUserId,
                              HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/transferGroup.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        // The receiving user id is sent as a String while the group id stays a long.
        params.put("acceptedUserId", acceptedUserId);
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 举报
     */
    public void reportGroup(int requestId, long groupId, String content,
                            HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/reportGroup.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        // The report text is sent as given, including null or empty.
        params.put("content", content);
        httpRequestHelper.request(url, params, requestId, null, true);
    }


    /**
     * 退群
     */
    public void leaveGroup(int requestId, long groupId, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/backGroup.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        // Sends only the group id.
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 设置消息类型
     */
    public void setGroupMsgType(int requestId, long groupId, int msgType, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/setUpGroupMsg.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        // msgType is passed through as given; no values are checked here.
        params.put("msgType", msgType);
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 加群
     */
    public void addToGroup(int requestId, long groupId, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/addToGroup.d";
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        // Passes false as the last argument, unlike leaveGroup and most other membership calls.
        httpRequestHelper.request(url, params, requestId, null, false);
    }

    /**
     * 给好友消息，邀请
     */
    public void sendGroupInvite(int requestId, String toUserIds, long groupId, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/sendGroupInviteMsg.d";
        RequestParams params = new RequestParams();
        // toUserIds is a single String sent as one parameter; the caller builds any list format.
        params.put("toUserIds", toUserIds);
        params.put("groupId", groupId);
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 发送入群审核消息
     */
    public void sendInGroupAudit(int requestId, String searchGroup, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/sendInGroupAuditMsg.d";
        RequestParams params = new RequestParams();
        // The searchGroup argument is sent under the groupId key.
        params.put("groupId", searchGroup);
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 处理入群消息
     */
    public void handleInGroupMsg(int requestId, String userId, String groupId, String groupName, String logId, int isAudit, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/handleInGroupMsg.d";
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("logId", logId);
        // isAudit is passed through as given, and the group name is sent together with its id.
        params.put("isAudit", isAudit);
        httpRequestHelper.request(url, params, requestId, null, true);
    }

    /**
     * 获取热门群
     */
    public void loadGroupListForSentiment(int requestId, String key, int page, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/getGroupListForSentiment.d";
        RequestParams params = new RequestParams();
        params.put("key", key);
        // page is sent as an int here, unlike the string page in loadGroupCardsByUpDate.
        params.put("page", page);
        params.put("pageSize", 20);
        // 第一页传100，其余页传200
        httpRequestHelper.request(url, params, requestId, page == 1 ? 100 : 200, true);
    }

    /**
     * 设置群是否需要认证
     */
    public void updateGroupValidate(int requestId, String groupId, int isValidate, HttpRequestHelper httpRequestHelper) {
        String url = "http://api.campus.example/school/mobile/api/group/updateGroupValidate.d";
        RequestParams params = new RequestParams();
        // The group id goes under the id key, as in updateGroupInfo, and is taken as a String
        // here.
        params.put("id", groupId);
        params.put("isValidate", isValidate);
        // isValidate is also passed in the source position, so the same value travels with the
        // request.
        httpRequestHelper.request(url, params, requestId, isValidate, true);
    }

}
