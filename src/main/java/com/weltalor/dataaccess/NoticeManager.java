/*
 * Does the counting off the main thread in an AsyncTask and keeps the last counts in two public
 * fields that other code can read after a check.
 */
package com.weltalor.dataaccess;

import android.content.Context;
import android.os.AsyncTask;

import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.dao.ForumDao;
import com.weltalor.global.AppContext;

/**
 * 未读提醒：回到主界面时统计当前用户未读的通知、聊天和回复消息，
 * 有未读时以KEY_UNREAD_COUNT发出页面广播（值为未读总数），页面据此显示红点。
 */
public class NoticeManager {

	/** 页面广播的键：未读总数（Integer） */
	public static final String KEY_UNREAD_COUNT = "KEY_UNREAD_COUNT";

	private static NoticeManager instance;
	private final AppContext appContext;
	/** 最近一次统计的未读通知、聊天数 */
	public int unreadNotices;
	/** 最近一次统计的未读回复数 */
	public int unreadReplies;

	private NoticeManager(Context context) {
		// Keeps the application context, not the caller's, so the singleton does not hold on to a
		// page; the application must be an AppContext or the cast fails.
		appContext = (AppContext) context.getApplicationContext();
	}

	public static synchronized NoticeManager getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeManager(context);
		}
		return instance;
	}

	/**
	 * 在后台统计未读数，有未读时发出广播
	 */
	public void checkNotice() {
		final User user = appContext.getCurrentUser();
		// With no logged-in user there is no task and no broadcast, and both counters keep their
		// previous values.
		if (user == null || user.getUserId() == null || user.getUserId().length() == 0) {
			return;
		}
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// The fields are written on the background thread; onPostExecute uses only the
				// returned sum.
				unreadNotices = ChatRecordDao.getInstance(appContext).getUnreadCount(user.getUserId());
				unreadReplies = ForumDao.getInstance(appContext)
						.getReplyMsgs(ReplyMsgInfos.NOTICE_UNREAD, ReplyMsgInfos.NOTICE_READ).size();
				return unreadNotices + unreadReplies;
			}

			@Override
			protected void onPostExecute(Integer count) {
				// With 3 unread notices and 2 unread replies the broadcast carries 5; a count of 0
				// sends nothing at all.
				if (count > 0) {
					appContext.sendExtraBroadcast(KEY_UNREAD_COUNT, count);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
