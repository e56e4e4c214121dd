/*
 * Wraps most forum, reply, praise, promotion and account endpoints as one-line calls to the
 * inherited post method. Each call passes an endpoint path, a flat array of alternating parameter
 * names and values, a request code, a tag object, a progress flag and the caller's HttpHelper.
 * Many methods are aliases that forward to another method here with the same arguments.
 * Secret-area identity comes from nickImg, which reads the current secret role from AppContext and
 * only adds it for cartType 5. The protected constructor lets ForwardApi extend this class.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.PromotionInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.UserProperty;
import com.weltalor.bean.VideoInfos;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;

import java.util.List;
import android.text.TextUtils;

/**
 * 帖子、回复、点赞、用户管理等接口。
 */
public class RequestManager extends ApiParser {

	/**
	 * Holds only this class's own instance; ForwardApi keeps a separate static field of its own
	 * even though it extends this class.
	 */
	private static RequestManager instance;

	protected RequestManager(Context context) {
		super(context);
	}

	/**
	 * Static methods are not overridden, so calling this through a subclass name still yields a
	 * RequestManager; ForwardApi therefore declares its own getInstance.
	 */
	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	public void getSignList(String keyword, int pageNo, int loadMode, int promotionId, HttpHelper httpHelper) {
		// Sends the same endpoint, parameters and request code 1120 as requestSignUpMembers;
		// pageNo and promotionId become decimal strings and loadMode is the tag.
		post("forum/getSignList.d", new String[] { "keyword", keyword, "pageNo", String.valueOf(pageNo), "promotionId", String.valueOf(promotionId) }, 1120, loadMode, false, httpHelper);
	}

	public void getForumList(int loadMode, int pageNo, String pageCursor, HttpHelper httpHelper) {
		// Request code 400 is shared by every forum list call in this class except
		// requestUserForums, which uses 420; pageCursor is sent as given.
		post("forum/getForumList.d", new String[] { "pageNo", String.valueOf(pageNo), "pageCursor", pageCursor }, 400, loadMode, false, httpHelper);
	}

	/** 朋友圈（同学圈）的帖子；结果400，附带loadMode */
	public void getForumListByPage(int loadMode, int pageNo, HttpHelper httpHelper) {
		post("forum/getFriendForumList.d", new String[] { "pageNo", String.valueOf(pageNo) }, 400, loadMode, false, httpHelper);
	}

	/** 嘻游圈（秘密区）的帖子，communityId为null时为当前学校；结果400，附带loadMode */
	public void getForumListByType(String communityId, int loadMode, int pageNo, HttpHelper httpHelper) {
		post("forum/getSecretForumList.d", new String[] { "communityId", communityId, "pageNo", String.valueOf(pageNo) }, 400, loadMode, false, httpHelper);
	}

	public void requestFollowedForums(int loadMode, int pageNo, String forumIds, HttpHelper httpHelper) {
		// forumIds is sent as one string whose format the caller decides.
		post("forum/getFollowedForumList.d", new String[] { "pageNo", String.valueOf(pageNo), "forumIds", forumIds }, 400, loadMode, false, httpHelper);
	}

	public void requestCollectedForums(int loadMode, int pageNo, String userId, HttpHelper httpHelper) {
		post("forum/getCollectedForumList.d", new String[] { "pageNo", String.valueOf(pageNo), "userId", userId }, 400, loadMode, false, httpHelper);
	}

	public void requestReplies(int forumId, int pageSize, int pageNo, int loadMode, HttpHelper httpHelper) {
		// Reply list under code 700; together with getPraiseList this is one of two calls here
		// that send a caller-chosen pageSize.
		post("forum/getReplyList.d", new String[] { "forumId", String.valueOf(forumId), "pageSize", String.valueOf(pageSize), "pageNo", String.valueOf(pageNo) }, 700, loadMode, false, httpHelper);
	}

	public void getPraiseList(String forumId, String pageNo, String pageSize, int loadMode, boolean showProgress, HttpHelper httpHelper) {
		// The showProgress argument travels as a request parameter holding "true" or "false"; the
		// progress argument of post is fixed at false.
		post("forum/getPraiseList.d", new String[] { "forumId", forumId, "pageNo", pageNo, "pageSize", pageSize, "showProgress", String.valueOf(showProgress) }, 1108, loadMode, false, httpHelper);
	}

	public void requestSignUpMembers(String keyword, int pageNo, int loadMode, int promotionId, HttpHelper httpHelper) {
		post("forum/getSignList.d", new String[] { "keyword", keyword, "pageNo", String.valueOf(pageNo), "promotionId", String.valueOf(promotionId) }, 1120, loadMode, false, httpHelper);
	}

	public void requestVoteMembers(int cartType, int pageNo, int loadMode, int promotionId, HttpHelper httpHelper) {
		// Uses request code 1120, the same as the two sign-up list calls; cartType is sent in
		// decimal.
		post("forum/getVoteMembers.d", new String[] { "cartType", String.valueOf(cartType), "pageNo", String.valueOf(pageNo), "promotionId", String.valueOf(promotionId) }, 1120, loadMode, false, httpHelper);
	}

	public void praise(String forumId, ForumInfos forum, HttpHelper httpHelper) {
		// The forum is the tag, and nickImg reads forum.getCartType(), so forum must be non-null
		// even outside the secret area.
		post("forum/praise.d", new String[] { "forumId", forumId, "nickImg", nickImg(forum.getCartType()) }, 1105, forum, false, httpHelper);
	}

	public void cancelPraise(String forumId, ForumInfos forum, HttpHelper httpHelper) {
		// Cancelling uses code 1112 and, unlike praise, sends no nickImg.
		post("forum/cancelPraise.d", new String[] { "forumId", forumId }, 1112, forum, false, httpHelper);
	}

	public void recordView(String forumId, Object forum, HttpHelper httpHelper) {
		// forum is typed Object here, so any bean can serve as the tag.
		post("forum/recordView.d", new String[] { "forumId", forumId }, 1106, forum, false, httpHelper);
	}

	/**
	 * Another name for recordView with identical arguments.
	 */
	public void saveData(String forumId, Object forum, HttpHelper httpHelper) {
		recordView(forumId, forum, httpHelper);
	}

	/**
	 * getMusicInfos and requestMusicInfo send the same request under code 1116; requestMusicInfo
	 * accepts any Object as the tag.
	 */
	public void getMusicInfos(String forumId, ForumInfos forum, HttpHelper httpHelper) {
		post("forum/getMusicInfo.d", new String[] { "forumId", forumId }, 1116, forum, false, httpHelper);
	}

	public void requestMusicInfo(String forumId, Object forum, HttpHelper httpHelper) {
		post("forum/getMusicInfo.d", new String[] { "forumId", forumId }, 1116, forum, false, httpHelper);
	}

	public void deleteReply(int replyId, ReplyInfos reply, int requestCode, HttpHelper httpHelper) {
		// The int replyId is sent in decimal with the caller's request code; the String overload
		// below also sends userId and fixes the code at 1107.
		post("forum/deleteReply.d", new String[] { "replyId", String.valueOf(replyId) }, requestCode, reply, true, httpHelper);
	}

	/**
	 * 当前用户删除自己的回复；结果码 1107
	 */
	public void deleteReply(String userId, String replyId, ReplyInfos reply, HttpHelper httpHelper) {
		post("forum/deleteReply.d", new String[] { "userId", userId, "replyId", replyId }, 1107, reply, true, httpHelper);
	}

	public void replyForum(int forumId, String content, int replyId, String atUserId, String atUserName, String imgUrl, int cartType, ReplyInfos reply, HttpHelper httpHelper) {
		// Example: with cartType 5 and a secret role loaded, the role is sent as JSON under
		// nickImg, while cartType 3 sends nickImg as null. Code 600 is shared by every reply call
		// in this class.
		post("forum/reply.d", new String[] { "forumId", String.valueOf(forumId), "content", content, "replyId", String.valueOf(replyId), "atUserId", atUserId, "atUserName", atUserName, "imgUrl", imgUrl, "cartType", String.valueOf(cartType), "nickImg", nickImg(cartType) }, 600, reply, true, httpHelper);
	}

	public void replyForumWithVoice(int forumId, String content, int replyId, String atUserId, String atUserName, String speechUrl, String speechTime, String imgUrl, int cartType, HttpHelper httpHelper) {
		// Voice variant of replyForum that adds speechUrl and speechTime but takes no reply
		// object, so its tag is null.
		post("forum/reply.d", new String[] { "forumId", String.valueOf(forumId), "content", content, "replyId", String.valueOf(replyId), "atUserId", atUserId, "atUserName", atUserName, "speechUrl", speechUrl, "speechTime", speechTime, "imgUrl", imgUrl, "cartType", String.valueOf(cartType), "nickImg", nickImg(cartType) }, 600, null, true, httpHelper);
	}

	/**
	 * reply and sendReply both forward unchanged to replyForum.
	 */
	public void reply(int forumId, String content, int replyId, String atUserId, String atUserName, String imgUrl, int cartType, ReplyInfos reply, HttpHelper httpHelper) {
		replyForum(forumId, content, replyId, atUserId, atUserName, imgUrl, cartType, reply, httpHelper);
	}

	public void sendReply(int forumId, String content, int replyId, String atUserId, String atUserName, String imgUrl, int cartType, ReplyInfos reply, HttpHelper httpHelper) {
		replyForum(forumId, content, replyId, atUserId, atUserName, imgUrl, cartType, reply, httpHelper);
	}

	/**
	 * replyVoice, sendSpeechReply, sendVoiceReply, replySpeech and the replyForumVoice overload
	 * without a reply all forward unchanged to replyForumWithVoice.
	 */
	public void replyVoice(int forumId, String content, int replyId, String atUserId, String atUserName, String speechUrl, String speechTime, String imgUrl, int cartType, HttpHelper httpHelper) {
		replyForumWithVoice(forumId, content, replyId, atUserId, atUserName, speechUrl, speechTime, imgUrl, cartType, httpHelper);
	}

	public void sendSpeechReply(int forumId, String content, int replyId, String atUserId, String atUserName, String speechUrl, String speechTime, String imgUrl, int cartType, HttpHelper httpHelper) {
		replyForumWithVoice(forumId, content, replyId, atUserId, atUserName, speechUrl, speechTime, imgUrl, cartType, httpHelper);
	}

	public void createPost(String bbsId, String imgs, String content, String speechUrl, String speechTime, int cartType, String isCallBbs, String isShowBbs, String callUsers, VideoInfos video, MusicInfos music, PromotionInfos promotion, HttpHelper httpHelper) {
		// video, music and promotion must all be non-null, because their getters are called
		// without checks. An id of 0 or below sends videoId or musicId as null, while the url,
		// duration and size fields are still sent, durations and sizes in decimal. promotionInfos
		// is the Gson JSON of the whole promotion only when its title is non-empty, so a title of
		// "" or null yields null.
		post("forum/createPost.d", new String[] { "bbsId", bbsId, "imgs", imgs, "content", content, "speechUrl", speechUrl, "speechTime", speechTime, "cartType", String.valueOf(cartType), "isCallBbs", isCallBbs, "isShowBbs", isShowBbs, "callUsers", callUsers,
				"videoId", video.getId() > 0 ? String.valueOf(video.getId()) : null, "videoUrl", video.getVideoUrl(), "videoImgUrl", video.getVideoImgUrl(), "videoTag", video.getVideoTag(), "videoDuration", String.valueOf(video.getVideoDuration()), "videoSize", String.valueOf(video.getVideoSize()),
				"musicId", music.getId() > 0 ? String.valueOf(music.getId()) : null, "musicUrl", music.getMusicUrl(), "musicImgUrl", music.getMusicImgUrl(), "musicName", music.getMusicName(), "singerName", music.getSingerName(), "musicDuration", String.valueOf(music.getMusicDuration()), "musicSize", String.valueOf(music.getMusicSize()),
				"promotionInfos", TextUtils.isEmpty(promotion.getTitle()) ? null : gson.toJson(promotion), "nickImg", nickImg(cartType) }, 200, null, true, httpHelper);
	}

	/** 嘻游圈（cartType 5）里发帖、回复、点赞用的角色身份：简称、昵称、头像、性别 */
	private String nickImg(int cartType) {
		// Both conditions must hold: cartType 5 and a non-null loadSecret result. loadSecret is
		// called twice, once to check and once for the value. context is cast to AppContext, so
		// any other Context type throws ClassCastException.
		return cartType == 5 && ((AppContext) context).loadSecret() != null ? gson.toJson(((AppContext) context).loadSecret().getNickNameImg()) : null;
	}

	public void forwardForum(String bbsId, String sourceId, String type, String forumId, String communityIds, String id, String userId, String content, HttpHelper httpHelper) {
		// forwardForum and transpondForum call the same endpoint with different parameters:
		// communityIds plus sourceId under 1114, against cityId plus communityId under 1110.
		post("forum/forward.d", new String[] { "bbsId", bbsId, "sourceId", sourceId, "type", type, "forumId", forumId, "communityIds", communityIds, "id", id, "userId", userId, "content", content }, 1114, null, true, httpHelper);
	}

	public void transpondForum(String cityId, String bbsId, String type, String forumId, String communityId, String id, String userId, String content, HttpHelper httpHelper) {
		post("forum/forward.d", new String[] { "cityId", cityId, "bbsId", bbsId, "type", type, "forumId", forumId, "communityId", communityId, "id", id, "userId", userId, "content", content }, 1110, null, true, httpHelper);
	}

	public void changeCommunity(String cityId, String communityId, String communityName, HttpHelper httpHelper) {
		// Changing school uses code 1050 and shows progress.
		post("user/changeCommunity.d", new String[] { "cityId", cityId, "communityId", communityId, "communityName", communityName }, 1050, null, true, httpHelper);
	}

	public void submitVote(String nickImg, String promotionId, String voteId, int voteIndex, HttpHelper httpHelper) {
		// voiceIndex is boxed to an Integer to serve as the tag and is also sent as a string; code
		// 1121 is shared with send().
		post("forum/vote.d", new String[] { "nickImg", nickImg, "promotionId", promotionId, "voteId", voteId, "voteIndex", String.valueOf(voteIndex) }, 1121, voteIndex, true, httpHelper);
	}

	public void bannedToSpeak(int requestCode, String userId, HttpHelper httpHelper) {
		// This call and the three after it take their request code from the caller and pass no
		// tag.
		post("user/bannedToSpeak.d", new String[] { "userId", userId }, requestCode, null, true, httpHelper);
	}

	public void recoverToSpeak(int requestCode, String userId, HttpHelper httpHelper) {
		post("user/recoverToSpeak.d", new String[] { "userId", userId }, requestCode, null, true, httpHelper);
	}

	public void bannedToFrozen(int requestCode, String userId, HttpHelper httpHelper) {
		post("user/bannedToFrozen.d", new String[] { "userId", userId }, requestCode, null, true, httpHelper);
	}

	public void recoverToFrozen(int requestCode, String userId, HttpHelper httpHelper) {
		post("user/recoverToFrozen.d", new String[] { "userId", userId }, requestCode, null, true, httpHelper);
	}

	/**
	 * 禁言（1123）或冻结（1125）用户
	 */
	public void postUserStatus(int requestCode, String userId, HttpHelper httpHelper) {
		// Only 1125 selects freezing; any other code, 1123 or not, falls through to a speaking ban
		// and is passed on unchanged.
		if (requestCode == 1125) {
			bannedToFrozen(requestCode, userId, httpHelper);
		} else {
			bannedToSpeak(requestCode, userId, httpHelper);
		}
	}

	/**
	 * 解除禁言
	 */
	public void postUserRestore(int requestCode, String userId, HttpHelper httpHelper) {
		recoverToSpeak(requestCode, userId, httpHelper);
	}

	/**
	 * 解除冻结
	 */
	public void postUserUnfreeze(int requestCode, String userId, HttpHelper httpHelper) {
		recoverToFrozen(requestCode, userId, httpHelper);
	}

	public void fetchUserInfo(String userId, HttpHelper httpHelper) {
		// fetchUserInfo uses 1101, while fetchUserDetail and loadAlbum both use 800.
		post("user/getUserInfo.d", new String[] { "userId", userId }, 1101, null, false, httpHelper);
	}

	public void fetchUserDetail(String id, HttpHelper httpHelper) {
		post("user/getUserDetail.d", new String[] { "id", id }, 800, null, false, httpHelper);
	}

	public void updateCollegeInfo(long collegeId, String collegeName, String className, String studentNo, HttpHelper httpHelper) {
		// collegeId is a long sent in decimal, under code 1051 with progress shown.
		post("user/updateCollegeInfo.d", new String[] { "collegeId", String.valueOf(collegeId), "collegeName", collegeName, "className", className, "studentNo", studentNo }, 1051, null, true, httpHelper);
	}

	public List<UserProperty> parseSignUpMembers(String json) {
		// Same call as parseVoteMembers in ResponseParser: parseDataList with a null second
		// argument and UserProperty as the element type.
		return parseDataList(json, null, UserProperty.class);
	}

	/**
	 * convertReplyMsg and convertToReplyInfos both return the inherited toReplyInfos result for
	 * the same message.
	 */
	public ReplyInfos convertReplyMsg(ReplyMsgInfos msg) {
		return toReplyInfos(msg);
	}

	public ReplyInfos convertToReplyInfos(ReplyMsgInfos msg) {
		return toReplyInfos(msg);
	}

	public void updateUserInfo(String email, String profileImgs, String nickName, String phone, String birthday, String star, String signature, long collegeId, String collegeName, String className, String studentNo, HttpHelper httpHelper) {
		// This path sits under account/, unlike the user/ endpoints above; collegeId is sent in
		// decimal, so 0 goes out as "0".
		post("account/user/updateUserInfo.d", new String[] { "email", email, "profileImgs", profileImgs, "nickName", nickName, "phone", phone, "birthday", birthday, "star", star, "signature", signature, "collegeId", String.valueOf(collegeId), "collegeName", collegeName, "className", className, "studentNo", studentNo }, 1000, null, true, httpHelper);
	}

	/**
	 * 删除帖子；reason 为管理员删除时填写的理由（作者自己删除时为空）
	 */
	public void deletePost(int forumId, String reason, int requestCode, HttpHelper httpHelper) {
		// forumId is sent in decimal and reason as given; the caller's request code is used.
		post("forum/deleteForum.d", new String[] { "forumId", String.valueOf(forumId), "reason", reason }, requestCode, null, true, httpHelper);
	}

	/**
	 * 删除帖子下的回复，replyIds 以逗号分隔
	 */
	public void deleteReplies(int forumId, String replyIds, int requestCode, HttpHelper httpHelper) {
		// replyIds travels as one comma-separated string, such as "12,15", with no splitting here.
		post("forum/deleteReplies.d", new String[] { "forumId", String.valueOf(forumId), "replyIds", replyIds }, requestCode, null, true, httpHelper);
	}

	/**
	 * 举报帖子
	 */
	public void reportForum(int forumId, String reason, int requestCode, HttpHelper httpHelper) {
		// The caller's request code is used and progress is shown.
		post("forum/reportForum.d", new String[] { "forumId", String.valueOf(forumId), "reason", reason }, requestCode, null, true, httpHelper);
	}

	/**
	 * 收藏帖子
	 */
	public void collectForum(int forumId, int requestCode, HttpHelper httpHelper) {
		post("forum/collectForum.d", new String[] { "forumId", String.valueOf(forumId) }, requestCode, null, true, httpHelper);
	}

	/**
	 * 修改帖子的展示范围
	 */
	public void changeScope(int forumId, int cartType, int requestCode, HttpHelper httpHelper) {
		// cartType, the new scope, is sent in decimal.
		post("forum/changeForumScope.d", new String[] { "forumId", String.valueOf(forumId), "cartType", String.valueOf(cartType) }, requestCode, null, true, httpHelper);
	}

	/**
	 * 报名参加活动
	 */
	public void signUp(int promotionId, String name, String contact, String remark, HttpHelper httpHelper) {
		// Sign-up uses 1117, the same code as getPromotionInfos.
		post("act/signUpPromotion.d", new String[] { "promotionId", String.valueOf(promotionId), "name", name, "contact", contact, "remark", remark }, 1117, null, true, httpHelper);
	}

	/**
	 * 学校（communityIds）的帖子；结果400，附带loadMode
	 */
	public void getForumListByCommunity(int loadMode, int pageNo, String communityIds, String pageCursor, HttpHelper httpHelper) {
		// Same endpoint as getForumList, with communityIds added.
		post("forum/getForumList.d", new String[] { "pageNo", String.valueOf(pageNo), "communityIds", communityIds, "pageCursor", pageCursor }, 400, loadMode, false, httpHelper);
	}

	/**
	 * 用户发的帖子（pageUserId为被查看的用户）；结果420，附带loadMode
	 */
	public void requestUserForums(int loadMode, int pageNo, String userId, String pageUserId, HttpHelper httpHelper) {
		post("forum/getUserForumList.d", new String[] { "pageNo", String.valueOf(pageNo), "userId", userId, "pageUserId", pageUserId }, 420, loadMode, false, httpHelper);
	}

	/**
	 * 推广帖（活动、投票）的详情，data为数组；结果1117，附带帖子
	 */
	public void getPromotionInfos(String forumId, String userId, ForumInfos forum, HttpHelper httpHelper) {
		post("forum/getPromotionInfo.d", new String[] { "forumId", forumId, "userId", userId }, 1117, forum, false, httpHelper);
	}

	/**
	 * Alias of getPromotionInfos.
	 */
	public void requestPromotionInfo(String forumId, String userId, ForumInfos forum, HttpHelper httpHelper) {
		getPromotionInfos(forumId, userId, forum, httpHelper);
	}

	/**
	 * 回复帖子或其中的回复（replyId为0时回复帖子）；结果600，附带被回复的回复
	 */
	public void replyCard(int forumId, String content, int replyId, String replyUserId, String nickName, String atUserId, int cartType, ReplyInfos reply, HttpHelper httpHelper) {
		// Unlike replyForum, this sends replyUserId and nickName and no atUserName or imgUrl; a
		// post-level reply sends replyId as "0".
		post("forum/reply.d", new String[] { "forumId", String.valueOf(forumId), "content", content, "replyId", String.valueOf(replyId), "replyUserId", replyUserId, "nickName", nickName, "atUserId", atUserId, "cartType", String.valueOf(cartType), "nickImg", nickImg(cartType) }, 600, reply, true, httpHelper);
	}

	public void postReply(int forumId, String content, int replyId, String replyUserId, String nickName, String atUserId, int cartType, ReplyInfos reply, HttpHelper httpHelper) {
		replyCard(forumId, content, replyId, replyUserId, nickName, atUserId, cartType, reply, httpHelper);
	}

	/**
	 * 语音回复；结果600，附带被回复的回复
	 */
	public void replyForumVoice(int forumId, String content, int replyId, String atUserId, String atUserName, String speechUrl, String speechTime, String imgUrl, int cartType, ReplyInfos reply, HttpHelper httpHelper) {
		// Same parameters as replyForumWithVoice, but the reply is the tag; the overload without a
		// reply uses a null tag.
		post("forum/reply.d", new String[] { "forumId", String.valueOf(forumId), "content", content, "replyId", String.valueOf(replyId), "atUserId", atUserId, "atUserName", atUserName, "speechUrl", speechUrl, "speechTime", speechTime, "imgUrl", imgUrl, "cartType", String.valueOf(cartType), "nickImg", nickImg(cartType) }, 600, reply, true, httpHelper);
	}

	public void replyForumVoice(int forumId, String content, int replyId, String atUserId, String atUserName, String speechUrl, String speechTime, String imgUrl, int cartType, HttpHelper httpHelper) {
		replyForumWithVoice(forumId, content, replyId, atUserId, atUserName, speechUrl, speechTime, imgUrl, cartType, httpHelper);
	}

	public void sendVoiceReply(int forumId, String content, int replyId, String atUserId, String atUserName, String speechUrl, String speechTime, String imgUrl, int cartType, HttpHelper httpHelper) {
		replyForumWithVoice(forumId, content, replyId, atUserId, atUserName, speechUrl, speechTime, imgUrl, cartType, httpHelper);
	}

	public void replySpeech(int forumId, String content, int replyId, String atUserId, String atUserName, String speechUrl, String speechTime, String imgUrl, int cartType, HttpHelper httpHelper) {
		replyForumWithVoice(forumId, content, replyId, atUserId, atUserName, speechUrl, speechTime, imgUrl, cartType, httpHelper);
	}

	/**
	 * 把用户recommendId推荐给好友（用户名以逗号分隔）；结果1115
	 */
	public void recommendFriends(String recommendId, String userId, String userNames, String content, HttpHelper httpHelper) {
		// userNames is passed through as one string.
		post("friend/recommendFriend.d", new String[] { "recommendId", recommendId, "userId", userId, "userNames", userNames, "content", content }, 1115, null, true, httpHelper);
	}

	/**
	 * 用户相册的图片；结果码 800
	 */
	public void loadAlbum(String userId, HttpHelper httpHelper) {
		post("user/getAlbum.d", new String[] { "userId", userId }, 800, null, false, httpHelper);
	}

	/**
	 * 保存个人相册：imgs为新增的图片，deletedPhotoIds为删除的图片id；结果900
	 */
	public void saveAlbum(List imgs, List<String> deletedPhotoIds, HttpHelper httpHelper) {
		// imgs becomes a Gson JSON array and deletedPhotoIds a comma-joined string, so ["3","8"]
		// becomes "3,8". A null list sends null, while an empty list sends "[]" or ""
		// respectively.
		post("user/updateAlbum.d", new String[] { "imgs", imgs == null ? null : gson.toJson(imgs), "deletedPhotoIds", deletedPhotoIds == null ? null : TextUtils.join(",", deletedPhotoIds) }, 900, null, true, httpHelper);
	}

	/**
	 * 换一个秘密区的角色：data为[简称, 昵称, 头像地址, 性别]；结果1121
	 */
	public void send(HttpHelper httpHelper) {
		// Sends an empty parameter array and shares code 1121 with submitVote.
		post("secret/changeRole.d", new String[] {}, 1121, null, true, httpHelper);
	}

	/**
	 * 更换个人主页的封面
	 */
	public void updateCover(String userId, String backgroundImg, String smallImg, int requestCode, HttpHelper httpHelper) {
		// backgroundImg and smallImg are sent as given, under the caller's request code.
		post("user/updateCover.d", new String[] { "userId", userId, "backgroundImg", backgroundImg, "smallImg", smallImg }, requestCode, null, true, httpHelper);
	}
}
