/*
 * Parsing helpers built on ApiParser, plus a blacklist lookup. Its static getInstance methods do
 * not create this class but return the com.weltalor.data.ResponseParser instance. isBlacklisted
 * combines the current user from AppContext with two DAO lookups. The parse methods delegate to
 * the inherited parseImg, parseDataObject and parseDataList.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.GroupNew;
import com.weltalor.bean.Img;
import com.weltalor.bean.User;
import com.weltalor.bean.UserProperty;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppContext;

import java.util.List;

/**
 * 接口数据的请求与解析。各处的ResponseParser是同一个实例（com.weltalor.data.ResponseParser）。
 */
public class ResponseParser extends ApiParser {

	protected ResponseParser(Context context) {
		super(context);
	}

	/**
	 * 只做解析时使用
	 */
	public static com.weltalor.data.ResponseParser getInstance() {
		// Casting null to Context selects the Context overload.
		return com.weltalor.data.ResponseParser.getInstance((Context) null);
	}

	public static com.weltalor.data.ResponseParser getInstance(Context context) {
		return com.weltalor.data.ResponseParser.getInstance(context);
	}

	/**
	 * 对方是否在当前用户的黑名单分组中
	 */
	public boolean isBlacklisted(String userId) {
		// getCurrentUser must be non-null; the blacklist group is found by its type in decimal and
		// the current user's id.
		String me = ((AppContext) context).getCurrentUser().getUserId();
		String blacklistId = GroupNewDAO.getInstance(context).findIdByTypeAndUser(String.valueOf(GroupNew.GROUP_TYPE_BLACKLIST), me);
		// With no blacklist group, nobody counts as blacklisted.
		if (blacklistId == null) {
			return false;
		}
		User user = UserDAO.getInstance(context).findByUserIdAndBelongUser(userId, me);
		// True only when the other user's record stored under the current user exists and its
		// groupId equals the blacklist group's id.
		return user != null && blacklistId.equals(user.getGroupId());
	}

	/**
	 * 通讯录长按菜单用：为true时对方在黑名单中（菜单只给出"移出黑名单"）
	 */
	public boolean isFriend(String userId) {
		// Returns exactly the isBlacklisted result.
		return isBlacklisted(userId);
	}

	/**
	 * 头像字段解析成头像图片
	 */
	public Img parseFace(String profileImgs) {
		// parseFace and parseFirstImg both return the inherited parseImg result unchanged.
		return parseImg(profileImgs);
	}

	/**
	 * 图片字段中的第一张图片
	 */
	public Img parseFirstImg(String imgs) {
		return parseImg(imgs);
	}

	public User parseUser(String json) {
		return parseDataObject(json, null, User.class);
	}

	/**
	 * 投票的用户列表
	 */
	public List<UserProperty> parseVoteMembers(String json) {
		return parseDataList(json, null, UserProperty.class);
	}
}
