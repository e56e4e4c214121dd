/*
 * A chat-message store in the cache database, read in pages of 20.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.MsgInfo;

import java.util.List;

/**
 * 聊天消息的本地保存（所属账号为登录账号）。
 */
public class MsgDao extends CacheDao<MsgInfo> {

	private static MsgDao instance;

	protected MsgDao(Context context) {
		super(context, MsgInfo.class);
	}

	public static synchronized MsgDao getInstance(Context context) {
		if (instance == null) {
			instance = new MsgDao(context);
		}
		return instance;
	}

	/** 每次加载的条数 */
	public static final int PAGE_SIZE = 20;

	/**
	 * 保存一条消息，返回其本地id
	 */
	public long save(MsgInfo msg) {
		if (msg == null) {
			return -1;
		}
		// A missing or empty owner is filled with the current account before saving.
		if (msg.getBelongAccount() == null || msg.getBelongAccount().length() == 0) {
			msg.setBelongAccount(currentAccount());
		}
		// A message with a local index is updated. If no row matches, it is inserted as a new
		// message.
		if (msg.getIndex() > 0 && update(msg) > 0) {
			return msg.getIndex();
		}
		return insert(msg);
	}

	/**
	 * 加载某个会话的消息：ct为消息大类（单聊、群聊），key为对方账号或群id；
	 * 从第startIndex条（按时间倒序计）起取一页，按时间倒序返回（最新的在前）
	 */
	public List<MsgInfo> loadMessages(int ct, String key, int startIndex) {
		// LIMIT is sent as "offset,count" text. For example, startIndex 40 gives "40,20", which
		// returns the 41st to 60th newest messages. A negative startIndex becomes 0.
		return query("belongAccount = ? AND ct = ? AND msgKey = ?", new String[] { currentAccount(),
				String.valueOf(ct), key }, "_index DESC", Math.max(0, startIndex) + "," + PAGE_SIZE);
	}
}
