/*
 * Adds circle actions on top of BbsApi: leaving a circle, and copying the current user's circles
 * from the server into the local circle table. Leaving uses the caller's HttpHelper and returns
 * the circle as the tag. Syncing builds its own helper and listener, so it needs nothing from the
 * caller and reports nothing back.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.User;
import com.weltalor.dao.BbsDAO;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper.ResultListener;
import com.weltalor.global.HttpHelper;

/**
 * 圈子管理接口。
 */
public class BbsManager extends BbsApi {

	private static BbsManager instance;

	protected BbsManager(Context context) {
		super(context);
	}

	/**
	 * The context kept from the first call must be an AppContext, because syncBbs casts it and
	 * would throw ClassCastException otherwise.
	 */
	public static synchronized BbsManager getInstance(Context context) {
		if (instance == null) {
			instance = new BbsManager(context);
		}
		return instance;
	}

	/** 同步圈子列表的请求编号 */
	public static final int REQUEST_SYNC_BBS = 3143;

	/**
	 * 退出圈子（createUserName为圈子的创建者）；结果3134，附带圈子
	 */
	public void quitBbs(String bbsId, String createUserName, String userId, BbsInfos bbs, HttpHelper httpHelper) {
		// The circle bean is the tag of the 3134 result, so the handler gets back the object it
		// asked to leave.
		post("bbs/quitBbs.d", new String[] { "bbsId", bbsId, "createUserName", createUserName, "userId", userId }, 3134, bbs, true, httpHelper);
	}

	public void shareBbs(String bbsId, String createUserName, String userId, BbsInfos bbs, HttpHelper httpHelper) {
		quitBbs(bbsId, createUserName, userId, bbs, httpHelper);
	}

	/**
	 * 从服务器取当前用户加入的圈子，保存到本地的圈子表（通讯录的圈子分组下）
	 */
	public void syncBbs() {
		final AppContext appContext = (AppContext) context;
		final User user = appContext.getCurrentUser();
		// With no logged-in user, or a null or empty user id, nothing is synced and no request is
		// sent.
		if (user == null || user.getUserId() == null || user.getUserId().length() == 0) {
			return;
		}
		HttpHelper httpHelper = new HttpHelper(appContext);
		// The listener is attached before post is called, and it uses the user read above, not
		// whoever is current when the answer arrives.
		httpHelper.setResultListener(new ResultListener() {
			@Override
			public void onResult(String json, int requestCode, Object tag) {
				if (!isSuccess(json)) {
					return;
				}
				// A failed result returns before this point and leaves the table untouched;
				// otherwise every returned circle gets the same owner and the same looked-up group
				// id before it is saved.
				String groupId = GroupNewDAO.getInstance(appContext).findIdByTypeAndUser("2", user.getUserId());
				BbsDAO bbsDao = BbsDAO.getInstance(appContext);
				for (BbsInfos bbs : parseDataList(json, null, BbsInfos.class)) {
					bbs.setBelongUser(user.getUserId());
					bbs.setGroup_id(groupId);
					bbsDao.save(bbs);
				}
			}
		});
		post("bbs/getMyBbsList.d", new String[] { "userId", user.getUserId() }, REQUEST_SYNC_BBS, null, false, httpHelper);
	}
}
