package com.weltalor.data.cache;

import android.content.ContentValues;
import android.content.Context;

import com.weltalor.bean.NoticeInfo;

import java.util.List;

/**
 * 消息中心通知的本地保存（所属账号为登录账号）。
 * ct为10001的是逐条保存的推送（回复、点赞、关注、群通知、系统消息），其余类型同一会话（ct、t、key相同；单聊、群聊的t是消息类型，不分t）只保留一条。
 */
public class NoticeDao extends CacheDao<NoticeInfo> {

	/** 逐条保存的推送 */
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
	 * 保存通知：推送逐条插入；其余类型已有同一会话的通知时更新其内容并把未读数加一，否则插入。返回保存后的通知
	 */
	public NoticeInfo save(NoticeInfo notice) {
		if (notice == null) {
			return null;
		}
		notice.setBelongAccount(currentAccount());
		if (notice.getCt() == CT_PUSH) {
			notice.setUnReadedCount(1);
			notice.setState(0);
			insert(notice);
			return notice;
		}
		NoticeInfo exist = queryFirst("belongAccount = ? AND ct = ? AND (t = ? OR ct IN (100, 200)) AND noticeKey = ?", new String[] {
				currentAccount(), String.valueOf(notice.getCt()), String.valueOf(notice.getT()),
				notice.getKey() == null ? "" : notice.getKey() }, null);
		if (exist != null) {
			notice.setIndex(exist.getIndex());
			notice.setUnReadedCount(exist.getUnReadedCount() + 1);
			notice.setState(0);
			update(notice);
		} else {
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
	 * 消息列表（不含逐条推送），新的在前
	 */
	public List<NoticeInfo> getAllNotices() {
		return query("belongAccount = ? AND ct <> ?", new String[] { currentAccount(), String.valueOf(CT_PUSH) },
				"date DESC, _index DESC");
	}

	/**
	 * 某一类通知（ct为大类，t为类型，如8/801关注、8/815订单）的逐条推送，新的在前。
	 * 各类通知的逐条推送都以ct为10001保存，所以按t查找。
	 */
	public List<NoticeInfo> getTypedNotices(int ct, int t) {
		return query("belongAccount = ? AND ct = ? AND t = ?", new String[] { currentAccount(),
				String.valueOf(CT_PUSH), String.valueOf(t) }, "_index DESC");
	}

	/** 回复推送 */
	public List<NoticeInfo> getPush601Notices() {
		return getTypedNotices(CT_PUSH, 601);
	}

	/** 点赞推送 */
	public List<NoticeInfo> getPush701Notices() {
		return getTypedNotices(CT_PUSH, 701);
	}

	/**
	 * 群相关的推送（群通知的类型803~820，不含801关注、815订单）
	 */
	public List<NoticeInfo> getGroupNotices() {
		return query("belongAccount = ? AND ct = ? AND t >= 803 AND t <> 815 AND t <= 8201", new String[] {
				currentAccount(), String.valueOf(CT_PUSH) }, "_index DESC");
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
	public NoticeInfo getNotice(int ct, String key) {
		return queryFirst("belongAccount = ? AND ct = ? AND noticeKey = ?", new String[] { currentAccount(),
				String.valueOf(ct), key == null ? "" : key }, "_index DESC");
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
		for (NoticeInfo notice : getAllNotices()) {
			count += notice.getUnReadedCount();
		}
		return count;
	}

	public int getUnreadCount() {
		return countUnread();
	}
}
