/*
 * Holds reply notifications in a local table and the cached first page of the campus forum list.
 * saveReplyMsg inserts an unread row for the current user and posts it to up to three single-slot
 * listeners on the main thread; updates, deletes and markRead post onUpdate to Callback only. The
 * forum cache goes through DataCacheInfoDAO under type TYPE_SCHOOL, keyed by community and user:
 * getCachedResult decides whether a fetched result replaces it, and queryForums parses it back.
 */
package com.weltalor.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.DataCacheInfo;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;
import com.weltalor.global.AppContext;
import com.weltalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子相关的本地数据：收到的回复消息（本地表t_reply_msg，每页20条）和帖子列表的缓存。
 * 收到新回复时在主线程通知回复页面、主界面和校园页。
 */
public class ForumDao extends TemplateDAO<ReplyMsgInfos> {

	/** 每页的回复消息条数 */
	public static final int PAGE_SIZE = 20;

	private static ForumDao instance;
	/**
	 * Every listener call is posted here, so it runs later even when the write happens on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AppContext appContext;
	private final DataCacheInfoDAO cacheDao;

	/**
	 * Each of these three slots holds one listener, and its setter replaces the previous one.
	 */
	private ReplyMsgDaoListener replyMsgListener;
	private OnReplyMsgListener onReplyMsgListener;
	private Callback callback;

	private ForumDao(Context context) {
		super(new DBHelper(context));
		appContext = (AppContext) context.getApplicationContext();
		cacheDao = DataCacheInfoDAO.getInstance(context);
	}

	public static synchronized ForumDao getInstance(Context context) {
		if (instance == null) {
			instance = new ForumDao(context);
		}
		return instance;
	}

	public void setReplyMsgListener(ReplyMsgDaoListener listener) {
		this.replyMsgListener = listener;
	}

	public void setOnReplyMsgListener(OnReplyMsgListener listener) {
		this.onReplyMsgListener = listener;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	private String currentUserId() {
		// With no logged-in user, an empty id is used, so queries then match only rows with an
		// empty belong_user.
		return appContext.getCurrentUser() == null ? "" : appContext.getCurrentUser().getUserId();
	}

	// ------------------------------------------------------------------ 回复消息

	/**
	 * 保存收到的回复消息（未读），然后通知各页面
	 */
	public void saveReplyMsg(final ReplyMsgInfos msg) {
		if (TextUtils.isEmpty(msg.getBelong_user())) {
			msg.setBelong_user(currentUserId());
		}
		if (TextUtils.isEmpty(msg.getDate())) {
			msg.setDate(DateUtil.getCurrentDataStr());
		}
		// Forced to unread even if the caller set another status.
		msg.setNoticeStatus(ReplyMsgInfos.NOTICE_UNREAD);
		msg.setIndex((int) insert(msg));
		// The listener fields are read when the runnable runs, so a listener set or cleared after
		// the insert decides whether it is called.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (replyMsgListener != null) {
					replyMsgListener.onReplyMsg(msg);
				}
				if (onReplyMsgListener != null) {
					onReplyMsgListener.onReplyMsgIn(msg);
				}
				if (callback != null) {
					callback.onReplyMsg(msg);
				}
			}
		});
	}

	/**
	 * 当前用户某一类（ct：3 校园，5 秘密）的回复消息，最新的在前，第pageNum页（从0起）
	 */
	public List<ReplyMsgInfos> queryReplyMsgs(int pageNum, int ct) {
		// The page becomes the limit "pageNum*20 , 20": page 2 gives "40 , 20", rows 41 to 60
		// counted from the newest _index.
		return find(null, "belong_user=? and ct=?", new String[] { currentUserId(), String.valueOf(ct) }, null, null,
				"_index desc", (pageNum * PAGE_SIZE) + " , " + PAGE_SIZE);
	}

	/**
	 * 当前用户状态在[fromStatus, toStatus)之间的回复消息（如0到2为未读的），最新的在最后
	 */
	public List<ReplyMsgInfos> getReplyMsgs(int fromStatus, int toStatus) {
		// Half-open range: with 0 and 2, statuses 0 and 1 match and 2 does not; oldest first by
		// _index.
		return find(null, "belong_user=? and notice_status>=? and notice_status<?",
				new String[] { currentUserId(), String.valueOf(fromStatus), String.valueOf(toStatus) }, null, null,
				"_index asc", null);
	}

	public void updateReplyMsg(ReplyMsgInfos msg) {
		update(msg);
		notifyUpdate(msg);
	}

	public void deleteReplyMsg(ReplyMsgInfos msg) {
		delete(msg.getIndex());
		notifyUpdate(msg);
	}

	/**
	 * 把用户某一类（ct）的回复消息全部设为已读
	 */
	public void markRead(String userId, String ct) {
		// Any status below NOTICE_READ counts as unread here, and each row is rewritten on its
		// own.
		List<ReplyMsgInfos> unread = find(null, "belong_user=? and ct=? and notice_status<?",
				new String[] { userId, ct, String.valueOf(ReplyMsgInfos.NOTICE_READ) }, null, null, null, null);
		for (ReplyMsgInfos msg : unread) {
			msg.setNoticeStatus(ReplyMsgInfos.NOTICE_READ);
			update(msg);
		}
		if (!unread.isEmpty()) {
			// One onUpdate with the whole list, whereas updateReplyMsg and deleteReplyMsg pass one
			// message, so Callback must handle both kinds of object.
			notifyUpdate(unread);
		}
	}

	private void notifyUpdate(final Object obj) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onUpdate(obj);
				}
			}
		});
	}

	// ------------------------------------------------------------------ 缓存

	/**
	 * 校园页拿到的帖子列表结果：第一页的存为当前社区缓存的校园帖子列表（queryForums读的那个），原样返回。
	 * 还没有缓存时什么结果都存，没有帖子的结果（失败、空页）也存；已有缓存时，之后各页的第一条不比已存列表的最后一条新
	 * （刷新结果的第一条比它新）：这样的页和没有帖子的结果不存
	 */
	public String getCachedResult(String result) {
		String communityId = appContext.getCommunityId(appContext.getCurrentUser());
		List<ForumInfos> cached = queryForums(communityId);
		List<ForumInfos> got = ApiParser.parseDataList(result, "forumList", ForumInfos.class);
		// Update times are compared as strings, which is lexical order: a new first item of "1600"
		// against a cached last item of "1500" compares greater, so the result is stored. No
		// existing cache means the result is always stored.
		if (!cached.isEmpty() && (got.isEmpty() || String.valueOf(got.get(0).getUpdateTime())
				.compareTo(String.valueOf(cached.get(cached.size() - 1).getUpdateTime())) <= 0)) {
			return result;
		}
		DataCacheInfo cache = new DataCacheInfo();
		cache.setType(ForumInfos.TYPE_SCHOOL);
		cache.setCommId(communityId);
		cache.setBelongUserId(currentUserId());
		cache.setCache(result);
		// The cache date is wall-clock milliseconds at save time.
		cache.setDate(System.currentTimeMillis());
		cacheDao.save(cache, communityId);
		// The result is returned unchanged whether or not it was cached.
		return result;
	}

	/**
	 * 某个社区缓存的校园帖子列表（校园页第一页的结果），没有时返回空列表
	 */
	public List<ForumInfos> queryForums(String communityId) {
		DataCacheInfo cache = cacheDao.findByTypeCommunityUser(ForumInfos.TYPE_SCHOOL, communityId, currentUserId());
		// A missing or empty cache gives a new empty list, never null.
		if (cache == null || TextUtils.isEmpty(cache.getCache())) {
			return new ArrayList<ForumInfos>();
		}
		return ApiParser.parseDataList(cache.getCache(), "forumList", ForumInfos.class);
	}

	/**
	 * 回复消息页面：收到新回复
	 */
	public interface ReplyMsgDaoListener {
		void onReplyMsg(ReplyMsgInfos msgForm);
	}

	/**
	 * 主界面：收到新回复
	 */
	public interface OnReplyMsgListener {
		void onReplyMsgIn(ReplyMsgInfos replyMsgInfos);
	}

	/**
	 * 校园页：收到新回复，回复消息有改变（已读、删除）
	 */
	public interface Callback {
		void onReplyMsg(ReplyMsgInfos replyMsg);

		void onUpdate(Object obj);
	}
}
