/*
 * The message center's notice list, scoped to the logged-in account. save handles notices in two
 * ways. Any ct other than 100, 200 and CT_PUSH is inserted every time with one unread. Those three
 * are merged into one row per conversation key, or per type for a CT_PUSH with t 20000, and that
 * row's unread count grows. Reads return either the merged list or per-type rows newest first, and
 * opening a conversation marks its row read.
 */
package com.weltalor.data.cache;

import android.content.ContentValues;
import android.content.Context;

import com.weltalor.bean.NoticeInfo;

import java.util.List;

/**
 * 消息中心通知的本地保存（所属账号为登录账号）。
 * 单聊（100）、群聊（200）和消息列表里各类推送的汇总（10001，按key：回复、点赞、被关注、群消息、积分兑换、通知）
 * 同一会话只保留一条；逐条的推送（6回复、7点赞、8通知按t、10000系统消息）每条都保存。
 */
public class NoticeDao extends CacheDao<NoticeInfo> {

	/** 消息列表里推送的汇总 */
	public static final int CT_PUSH = 10001;

	private static NoticeDao instance;

	protected NoticeDao(Context context) {
		super(context, NoticeInfo.class);
	}

	public static synchronized NoticeDao getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeDao(context);
		}
		return instance;
	}

	/**
	 * 保存通知：逐条的推送插入；单聊、群聊和汇总已有同一会话的通知时更新其内容并把未读数加一，否则插入。返回保存后的通知
	 */
	public NoticeInfo save(NoticeInfo notice) {
		if (notice == null) {
			return null;
		}
		// The owner is always set to the current login, replacing any value the caller set.
		notice.setBelongAccount(currentAccount());
		if (notice.getCt() != 100 && notice.getCt() != 200 && notice.getCt() != CT_PUSH) {
			notice.setUnReadedCount(1);
			notice.setState(0);
			insert(notice);
			return notice;
		}
		// 系统消息的汇总只有一条
		NoticeInfo exist = notice.getCt() == CT_PUSH && notice.getT() == 20000 ? findLatest(CT_PUSH, 20000)
				: find(notice.getCt(), notice.getKey());
		if (exist != null) {
			// The notice takes the stored row's index, so update overwrites that row. For example,
			// a stored unread count of 3 becomes 4, whatever count the new notice carried.
			notice.setIndex(exist.getIndex());
			notice.setUnReadedCount(exist.getUnReadedCount() + 1);
			notice.setState(0);
			update(notice);
		} else {
			// A new merged row keeps its own count, but at least 1; for example, 0 becomes 1 and 5
			// stays 5.
			notice.setUnReadedCount(Math.max(1, notice.getUnReadedCount()));
			notice.setState(0);
			insert(notice);
		}
		return notice;
	}

	public int updateNotice(NoticeInfo notice) {
		return update(notice);
	}

	/**
	 * 消息列表（单聊、群聊和推送的汇总），新的在前
	 */
	public List<NoticeInfo> getAllNotices() {
		// Rows are ordered by date, and rows with equal dates by insertion id.
		return query("belongAccount = ? AND ct IN (100, 200, ?)", new String[] { currentAccount(), String.valueOf(CT_PUSH) },
				"date DESC, _index DESC");
	}

	/**
	 * 某一类通知（ct为大类，t为类型，如8/801关注、8/815订单）的逐条推送，新的在前
	 */
	public List<NoticeInfo> getTypedNotices(int ct, int t) {
		return query("belongAccount = ? AND ct = ? AND t = ?", new String[] { currentAccount(),
				String.valueOf(ct), String.valueOf(t) }, "_index DESC");
	}

	/** 系统消息（ct为10000，各种t），新的在前 */
	public List<NoticeInfo> getSysNotices() {
		return query("belongAccount = ? AND ct = 10000", new String[] { currentAccount() }, "_index DESC");
	}

	/** 回复推送 */
	public List<NoticeInfo> getPush601Notices() {
		return getTypedNotices(6, 601);
	}

	/** 点赞推送 */
	public List<NoticeInfo> getPush701Notices() {
		return getTypedNotices(7, 701);
	}

	/**
	 * 群相关的推送（ct为8，群通知的各个类型）
	 */
	public List<NoticeInfo> getGroupNotices() {
		// Only these t values count as group notices, so a new group notice type has to be added
		// to this list.
		return query("belongAccount = ? AND ct = 8 AND t IN (806, 807, 810, 812, 816, 8161, 818, 820, 8201)", new String[] {
				currentAccount() }, "_index DESC");
	}

	/**
	 * 某一类最新的通知，没有时返回null
	 */
	public NoticeInfo findLatest(int ct, int t) {
		return queryFirst("belongAccount = ? AND ct = ? AND t = ?", new String[] { currentAccount(),
				String.valueOf(ct), String.valueOf(t) }, "_index DESC");
	}

	/**
	 * 某个会话（ct为大类，key为对方账号、群id等）的通知，没有时返回null
	 */
	private NoticeInfo find(int ct, String key) {
		// A null key is matched as an empty string.
		return queryFirst("belongAccount = ? AND ct = ? AND noticeKey = ?", new String[] { currentAccount(),
				String.valueOf(ct), key == null ? "" : key }, "_index DESC");
	}

	/**
	 * 打开会话时清除通知：把某个会话的通知标为已读，返回清除前的通知，没有时返回null
	 */
	public NoticeInfo getNotice(int ct, String key) {
		NoticeInfo notice = find(ct, key);
		if (notice != null) {
			ContentValues values = new ContentValues();
			values.put("state", 1);
			values.put("unReadedCount", 0);
			// Only state and unread count change. The object returned still holds the values from
			// before clearing.
			update(values, "_index = ?", new String[] { String.valueOf(notice.getIndex()) });
		}
		return notice;
	}

	public NoticeInfo queryNotice(int ct, String key) {
		return getNotice(ct, key);
	}

	public NoticeInfo findByCtAndT(int ct, int t) {
		return findLatest(ct, t);
	}

	/**
	 * 把某一类的通知标为已读
	 */
	public int updateNoticeState(int ct, int t) {
		ContentValues values = new ContentValues();
		values.put("state", 1);
		values.put("unReadedCount", 0);
		// Clears every row of this ct and t for the current account and returns the number of rows
		// changed.
		return update(values, "belongAccount = ? AND ct = ? AND t = ?", new String[] { currentAccount(),
				String.valueOf(ct), String.valueOf(t) });
	}

	public int deleteNotice(int index) {
		return deleteById(index);
	}

	/**
	 * 消息列表的未读总数
	 */
	public int countUnread() {
		int count = 0;
		// Sums unread counts over the merged list only, so per-item pushes are not counted. For
		// example, rows with 2, 0 and 5 unread give 7.
		for (NoticeInfo notice : getAllNotices()) {
			count += notice.getUnReadedCount();
		}
		return count;
	}

	public int getUnreadCount() {
		return countUnread();
	}
}
