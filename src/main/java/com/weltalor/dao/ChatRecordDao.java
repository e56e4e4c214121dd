/*
 * Keeps the message center's rows: one conversation row per belong_user, chat_with_user and ct,
 * refreshed from chat messages, plus one row per received notice. Listeners of three interface
 * types are held weakly in a static list and reached through dispatch, which moves to the main
 * thread first; an object implementing several interfaces receives each matching callback. Event
 * codes are 0 update, 1 delete, 2 new notice and 3 full reload. Writes made through super.update
 * skip dispatch, so bulk methods send a single reload event once they finish.
 */
package com.weltalor.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;
import com.weltalor.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的记录（本地表t_notice_infos）：每个聊天对象一条会话记录（ct为0、2、5），
 * 以及系统通知（ct为3）和商家消息（ct为4）。记录改变后在主线程通知已登记的页面。
 */
public class ChatRecordDao extends TemplateDAO<NoticeInfos> {

	private static ChatRecordDao instance;
	/** 已登记的页面，弱引用，页面销毁后自动失效 */
	private static final List<WeakReference<Object>> listeners = new ArrayList<WeakReference<Object>>();
	/**
	 * Static handler on the main looper, used by dispatch to move callbacks off worker threads.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ChatRecordDao(Context context) {
		super(new DBHelper(context));
	}

	public static synchronized ChatRecordDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChatRecordDao(context);
		}
		return instance;
	}

	// ------------------------------------------------------------------ 监听

	public void setNoticeListener(NoticeListener listener) {
		addListener(listener);
	}

	public void registerListener(RecordListener listener) {
		addListener(listener);
	}

	/**
	 * Scans from the end so that removing cleared references does not shift entries not yet
	 * visited; an identical object already present returns early, so registering twice still
	 * yields one callback per event.
	 */
	static void addListener(Object listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			for (int i = listeners.size() - 1; i >= 0; i--) {
				Object l = listeners.get(i).get();
				if (l == null) {
					listeners.remove(i);
				} else if (l == listener) {
					return;
				}
			}
			listeners.add(new WeakReference<Object>(listener));
		}
	}

	/** 事件：0 记录更新，1 记录删除，2 收到新通知，3 需要全部重新加载 */
	private static void dispatch(final int event, final NoticeInfos notice) {
		// Off the main thread the call posts itself and returns; on the main thread it runs at
		// once, so a write made on the main thread calls listeners before it returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(event, notice);
				}
			});
			return;
		}
		// The live listeners are copied while the lock is held and called after it is released, so
		// a callback can register listeners without changing the list being iterated.
		List<Object> targets = new ArrayList<Object>();
		synchronized (listeners) {
			for (WeakReference<Object> ref : listeners) {
				if (ref.get() != null) {
					targets.add(ref.get());
				}
			}
		}
		for (Object l : targets) {
			if (l instanceof RecordListener) {
				RecordListener record = (RecordListener) l;
				// A new notice triggers handleUserNotice and then onNoticeUpdated on the same
				// listener.
				if (event == 2) {
					record.handleUserNotice(notice);
					record.onNoticeUpdated(notice);
				} else if (event == 1) {
					record.onNoticeDeleted(notice);
				} else if (event == 3) {
					record.init();
				} else {
					record.onNoticeUpdated(notice);
				}
			}
			// NoticeListener and NoticeDaoListener get the same call whatever the event code is.
			if (l instanceof NoticeListener) {
				((NoticeListener) l).init();
			}
			if (l instanceof NoticeDao.NoticeDaoListener) {
				((NoticeDao.NoticeDaoListener) l).onNoticeChanged();
			}
		}
	}

	// ------------------------------------------------------------------ 保存

	/**
	 * 按聊天消息更新与对方的会话记录（没有时新建），收到的消息使未读数加一
	 */
	public void saveRecord(ImMsgInfos msg) {
		// Without a chat user or that user's face, no conversation row is written or dispatched.
		if (msg == null || msg.getChatWithUser() == null || msg.getChatWithUser().getUserFace() == null) {
			return;
		}
		List<NoticeInfos> exists = find(null, "belong_user=? and chat_with_user=? and ct=?",
				new String[] { msg.getBelong_user(), msg.getChat_with_user(), String.valueOf(msg.getCt()) }, null,
				null, null, null);
		// The first matching row is reused, and copyInfos overwrites its fields from the message
		// before it is written.
		NoticeInfos record = exists.isEmpty() ? new NoticeInfos() : exists.get(0);
		record.copyInfos(msg);
		if (exists.isEmpty()) {
			// The row id returned by insert becomes the record's index, so later update and delete
			// calls find that row.
			record.setIndex((int) insert(record));
		} else {
			super.update(record);
		}
		dispatch(0, record);
	}

	/**
	 * 保存收到的系统通知或商家消息（每条一行，未读）
	 */
	public void saveNotice(NoticeInfos notice) {
		if (notice == null) {
			return;
		}
		if (TextUtils.isEmpty(notice.getDate())) {
			notice.setDate(DateUtil.getCurrentDataStr());
		}
		// A count of 0 becomes 1 so every new notice counts as unread; a non-zero count passed in
		// is kept.
		if (notice.getUnreaded_count() == 0) {
			notice.setUnreaded_count(1);
		}
		notice.setIndex((int) insert(notice));
		dispatch(2, notice);
	}

	@Override
	public int update(NoticeInfos notice) {
		int count = super.update(notice);
		dispatch(0, notice);
		return count;
	}

	public int updateNotice(NoticeInfos notice) {
		return update(notice);
	}

	public int delete(NoticeInfos notice) {
		// The delete event is dispatched even when no row was removed.
		int count = delete(notice.getIndex());
		dispatch(1, notice);
		return count;
	}

	public int deleteNotice(NoticeInfos notice) {
		return delete(notice);
	}

	/**
	 * 打开与对方的聊天后清零该会话的未读数
	 */
	public void resetUnreadCount(String chatWithUser, String belongUser, String ct) {
		List<NoticeInfos> exists = find(null, "belong_user=? and chat_with_user=? and ct=?",
				new String[] { belongUser, chatWithUser, ct }, null, null, null, null);
		for (NoticeInfos record : exists) {
			// Only rows with a non-zero count are written, but the reload event is sent whenever
			// any row matched.
			if (record.getUnreaded_count() != 0) {
				record.setUnreaded_count(0);
				super.update(record);
			}
		}
		if (!exists.isEmpty()) {
			dispatch(3, null);
		}
	}

	/**
	 * 清空与对方的聊天后，会话记录不再显示最后一条消息，未读数清零
	 */
	public void clearRecord(String belongUser, String chatWithUser, int ct) {
		List<NoticeInfos> exists = find(null, "belong_user=? and chat_with_user=? and ct=?",
				new String[] { belongUser, chatWithUser, String.valueOf(ct) }, null, null, null, null);
		for (NoticeInfos record : exists) {
			// An empty body string leaves the conversation row with no last message.
			record.setBodyStr("");
			record.setUnreaded_count(0);
			super.update(record);
		}
		if (!exists.isEmpty()) {
			dispatch(3, null);
		}
	}

	// ------------------------------------------------------------------ 查询

	/**
	 * 用户的会话记录和通知，最新的在前；offset起的count条
	 */
	public List<NoticeInfos> findNotices(String belongUser, int offset, int count) {
		// The limit string is "offset , count": offset 20 with count 10 gives "20 , 10", rows 21
		// to 30. Rows are sorted on the stored date text.
		return find(null, "belong_user=?", new String[] { belongUser }, null, null, "date desc",
				offset + " , " + count);
	}

	/**
	 * 用户某一类（ct）的记录，最新的在前；offset起的count条
	 */
	public List<NoticeInfos> queryNotices(String belongUser, int ct, int offset, int count) {
		return find(null, "belong_user=? and ct=?", new String[] { belongUser, String.valueOf(ct) }, null,
				null, "date desc", offset + " , " + count);
	}

	/**
	 * 用户全部记录的未读数之和
	 */
	public int getUnreadCount(String belongUser) {
		int count = 0;
		// Every row of the user is loaded and its unread count added in Java.
		for (NoticeInfos notice : find(null, "belong_user=?", new String[] { belongUser }, null, null, null, null)) {
			count += notice.getUnreaded_count();
		}
		return count;
	}

	/**
	 * 通知记录有改变时，页面重新加载
	 */
	public interface NoticeListener {
		void init();
	}

	/**
	 * 会话记录页面：记录更新、删除、收到新通知（handleUserNotice）、需要全部重新加载（init）
	 */
	public interface RecordListener {
		void onNoticeUpdated(NoticeInfos n);

		void onNoticeDeleted(NoticeInfos n);

		void handleUserNotice(NoticeInfos infos);

		void init();
	}
}
