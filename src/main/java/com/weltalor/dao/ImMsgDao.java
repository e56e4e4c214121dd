/*
 * Stores sent and received chat messages in t_im_msg and keeps the matching ChatRecordDao
 * conversation row in step. saveMsg fills the date and body, inserts the row, records its index on
 * the message and refreshes the conversation row; updateMsg rewrites a stored row. Both can post
 * to the single MsgDaoListener on the main thread. Queries page newest first by _index and rebuild
 * each message's msgBody from its stored body string.
 */
package com.weltalor.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltalor.bean.ImMsgInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;
import com.weltalor.utils.DateUtil;

import java.util.Collections;
import java.util.List;

/**
 * 聊天消息（本地表t_im_msg）：保存发出和收到的消息，同时更新与对方的会话记录（ChatRecordDao），
 * 消息保存或状态改变后在主线程通知聊天页面。
 */
public class ImMsgDao extends TemplateDAO<ImMsgInfos> {

	/** 聊天页面每次加载的消息条数 */
	public static final int PAGE_SIZE = 20;

	private static ImMsgDao instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ChatRecordDao recordDao;
	/**
	 * Single listener; setListener replaces any previous one.
	 */
	private MsgDaoListener listener;

	private ImMsgDao(Context context) {
		super(new DBHelper(context));
		recordDao = ChatRecordDao.getInstance(context);
	}

	public static synchronized ImMsgDao getInstance(Context context) {
		if (instance == null) {
			instance = new ImMsgDao(context);
		}
		return instance;
	}

	public void setListener(MsgDaoListener listener) {
		this.listener = listener;
	}

	/**
	 * 保存一条消息并更新会话记录；notify为true时告诉聊天页面
	 */
	public long saveMsg(final ImMsgInfos msg, boolean notify) {
		if (TextUtils.isEmpty(msg.getDate())) {
			msg.setDate(DateUtil.getCurrentDataStr());
		}
		if (TextUtils.isEmpty(msg.getBody())) {
			// The body string is built from msgBody when empty, so the stored row holds the
			// serialized form.
			msg.pase2Body();
		}
		long id = insert(msg);
		// The index is what updateMsg and deleteMsg later use to find this row.
		msg.setIndex((int) id);
		// saveRecord skips messages that lack a chat user or that user's face, leaving the
		// conversation row unchanged.
		recordDao.saveRecord(msg);
		if (notify) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onMsgStored(msg);
						// 聊天页面在状态改变时把消息加入或更新到列表
						listener.onStatusChanged(msg);
					}
				}
			});
		}
		return id;
	}

	/**
	 * 更新消息（发送状态、本地文件、下载后的地址等）并告诉聊天页面
	 */
	public int updateMsg(ImMsgInfos msg) {
		return updateMsg(msg, true);
	}

	public int updateMsg(final ImMsgInfos msg, boolean notify) {
		// A negative index means the message was never stored: nothing is written and no listener
		// is called.
		if (msg.getIndex() < 0) {
			return 0;
		}
		int count = update(msg);
		if (notify) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onStatusChanged(msg);
					}
				}
			});
		}
		return count;
	}

	/**
	 * 删除消息；updateRecord为true时会话记录改为显示剩下的最后一条消息
	 */
	public int deleteMsg(ImMsgInfos msg, boolean updateRecord) {
		int count = delete(msg.getIndex());
		if (updateRecord) {
			// After the delete, the newest remaining message with this peer and ct (offset 0,
			// count 1) is fetched; if there is none, or the deleted message had no chat user, the
			// conversation row is left as it was.
			List<ImMsgInfos> last = queryMsgs(msg.getBelong_user(), msg.getChat_with_user(), msg.getCt(), 0, 1);
			if (!last.isEmpty() && msg.getChatWithUser() != null) {
				ImMsgInfos remain = last.get(0);
				remain.setChatWithUser(msg.getChatWithUser());
				// in_out is set to 1 and the chat user copied from the deleted message before the
				// row is saved.
				remain.setIn_out(1);
				recordDao.saveRecord(remain);
			}
		}
		return count;
	}

	/**
	 * 聊天页面的一页（20条）消息：从最新往前数offset条之后的一页，按时间先后排列
	 */
	public List<ImMsgInfos> findMsgs(String belongUser, String chatWithUser, int ct, int offset) {
		// Offset 20 fetches the 21st to 40th newest messages, and reversing puts the oldest first
		// for display.
		List<ImMsgInfos> list = queryMsgs(belongUser, chatWithUser, ct, offset, PAGE_SIZE);
		Collections.reverse(list);
		return list;
	}

	/**
	 * 删除与某人某一类（ct）的全部消息，会话记录随之清空
	 */
	public void deleteChat(String belongUser, String chatWithUser, int ct) {
		// Rows are removed with raw SQL, so no listener is told; clearRecord then blanks the
		// conversation row.
		rawQuery("DELETE FROM t_im_msg WHERE belong_user=? AND chat_with_user=? AND ct=?",
				new String[] { belongUser, chatWithUser, String.valueOf(ct) });
		recordDao.clearRecord(belongUser, chatWithUser, ct);
	}

	/**
	 * 与某人某一类（ct）的消息，最新的在前；offset起的count条
	 */
	public List<ImMsgInfos> queryMsgs(String belongUser, String chatWithUser, int ct, int offset, int count) {
		List<ImMsgInfos> list = find(null, "belong_user=? and chat_with_user=? and ct=?",
				new String[] { belongUser, chatWithUser, String.valueOf(ct) }, null, null, "_index desc",
				offset + " , " + count);
		for (ImMsgInfos msg : list) {
			// Only messages with a stored body string get msgBody rebuilt.
			if (!TextUtils.isEmpty(msg.getBody())) {
				msg.pase2MsgBody();
			}
		}
		return list;
	}

	/**
	 * 聊天页面：消息已保存，消息状态改变
	 */
	public interface MsgDaoListener {
		void onMsgStored(ImMsgInfos msg);

		void onStatusChanged(ImMsgInfos msg);
	}
}
