/*
 * Provides getToken, which returns the global AppConstants.token, and getFriendRequest, which
 * fetches pending friend requests and writes them into the local notice store. The fetch installs
 * its own result listener on the passed HttpHelper before posting, so the answer is handled here
 * rather than by the caller.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.User;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;

/**
 * 其他接口（IM令牌等）。
 */
public class ExtraService extends ApiParser {

	private static ExtraService instance;

	protected ExtraService(Context context) {
		super(context);
	}

	public static synchronized ExtraService getInstance(Context context) {
		if (instance == null) {
			instance = new ExtraService(context);
		}
		return instance;
	}

	/**
	 * 当前登录的凭据，处理好友申请时随消息带给对方
	 */
	public String getToken() {
		return AppConstants.token;
	}

	/**
	 * 取回还没有收到的好友申请（data为通知数组：ct、t、body、date），存入消息中心
	 */
	public void getFriendRequest(final String userId, HttpHelper httpHelper) {
		httpHelper.setResultListener(new HttpHelper.ResultListener() {
			@Override
			public void onResult(String json, int requestCode, Object tag) {
				User user = ((AppContext) context).getCurrentUser();
				// The reply is dropped unless it succeeded and the logged-in user is still the one
				// asked about, so a reply that arrives after a user switch is not stored under the
				// new user.
				if (!isSuccess(json) || user == null || !userId.equals(user.getUserId())) {
					return;
				}
				ChatRecordDao recordDao = ChatRecordDao.getInstance(context);
				for (NoticeInfos notice : parseDataList(json, null, NoticeInfos.class)) {
					notice.setBelong_user(userId);
					// in_out 0 is the same value SyncService sets on notices it receives.
					notice.setIn_out(0);
					recordDao.saveNotice(notice);
				}
			}
		});
		post("friend/getFriendRequest.d", new String[] { "userId", userId }, 1901, null, false, httpHelper);
	}
}
