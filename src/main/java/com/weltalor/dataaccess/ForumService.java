/*
 * Sends community, weather, chat-token and post-list requests and parses the community list.
 * Answers come through the given HttpHelper under fixed codes, several carrying the day or the
 * loadMode as tag. getWeather reads the current user from the AppContext itself, while the other
 * user-based calls take the User as an argument.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.RequestManager;
import com.weltalor.bean.Community;

import java.util.List;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.User;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;

/**
 * 帖子（好友圈、校园圈）接口。
 */
public class ForumService extends RequestManager {

	private static ForumService instance;

	protected ForumService(Context context) {
		super(context);
	}

	public static synchronized ForumService getInstance(Context context) {
		if (instance == null) {
			instance = new ForumService(context);
		}
		return instance;
	}

	public List<Community> parseCommunities(String json) {
		return parseDataList(json, null, Community.class);
	}

	/**
	 * 用户可以切换的学校列表；结果1100
	 */
	public void pullCommunities(User user, HttpHelper httpHelper) {
		// community_ids is sent exactly as stored on the user; the answer comes under 1100.
		post("community/getUserCommunityList.d", new String[] { "userId", user.getUserId(), "communityIds", user.getCommunity_ids() }, 1100, null, false, httpHelper);
	}

	/**
	 * 当前用户所在城市的天气，day为0今天、1明天、2后天；结果205，附带day
	 */
	public void getWeather(int day, HttpHelper httpHelper) {
		User user = ((AppContext) context).getCurrentUser();
		// All three days answer under 205, so the day passed back as the tag is what tells today,
		// tomorrow and the day after apart.
		post("weather/getWeather.d", new String[] { "day", String.valueOf(day), "cityId", user.getCityId() }, 205, day, false, httpHelper);
	}

	/**
	 * 当前用户的聊天（IM）token，rand为随机数；结果1104，data为token
	 */
	public void requestChatToken(User user, String rand, HttpHelper httpHelper) {
		post("im/getChatToken.d", new String[] { "userId", user.getUserId(), "rand", rand }, 1104, null, false, httpHelper);
	}

	/**
	 * 学校圈子的帖子；结果400，附带loadMode
	 */
	public void getCirclePosts(int loadMode, int pageNo, String communityId, HttpHelper httpHelper) {
		post("forum/getCircleForumList.d", new String[] { "pageNo", String.valueOf(pageNo), "communityId", communityId }, 400, loadMode, false, httpHelper);
	}

	/**
	 * 删除自己的帖子；结果1102，附带帖子
	 */
	public void deleteForum(int forumId, ForumInfos forum, HttpHelper httpHelper) {
		// Only the id is sent; the ForumInfos is the tag, so the 1102 handler knows which post to
		// take out of its list.
		post("forum/deleteForum.d", new String[] { "forumId", String.valueOf(forumId) }, 1102, forum, true, httpHelper);
	}

	/**
	 * 好友的帖子；结果410，附带loadMode
	 */
	public void getFriendPosts(int loadMode, int pageNo, HttpHelper httpHelper) {
		// Answers under 410, the same code as loadPostList, so a 410 handler gets only the
		// loadMode tag and not which list answered.
		post("forum/getFriendForumList.d", new String[] { "pageNo", String.valueOf(pageNo) }, 410, loadMode, false, httpHelper);
	}

	/**
	 * 秘密区的帖子（communityId为null时为当前学校）；结果410，附带loadMode
	 */
	public void loadPostList(String communityId, int loadMode, int pageNo, HttpHelper httpHelper) {
		// A null communityId is passed through as given.
		post("forum/getSecretForumList.d", new String[] { "communityId", communityId, "pageNo", String.valueOf(pageNo) }, 410, loadMode, false, httpHelper);
	}
}
