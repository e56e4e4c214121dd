/*
 * A thin facade over the shared ChatRecordDao for merchant notices. Updates, deletes and saves
 * pass straight through, and reads are limited to the merchant-message type. setListener adds to
 * ChatRecordDao's static registry instead of replacing an entry, so each call registers one more
 * listener.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.NoticeInfos;

import java.util.List;

/**
 * 商家消息中心的通知：与会话记录同表（见ChatRecordDao），改变后通知NoticeDaoListener。
 */
public class NoticeDao {

	private static NoticeDao instance;
	private final ChatRecordDao records;

	private NoticeDao(Context context) {
		records = ChatRecordDao.getInstance(context);
	}

	public static synchronized NoticeDao getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeDao(context);
		}
		return instance;
	}

	public void setListener(NoticeDaoListener listener) {
		ChatRecordDao.addListener(listener);
	}

	public int update(NoticeInfos notice) {
		return records.update(notice);
	}

	public int delete(NoticeInfos notice) {
		return records.delete(notice);
	}

	public void save(NoticeInfos notice) {
		records.saveNotice(notice);
	}

	/**
	 * 用户的商家消息，最新的在前；offset起的count条
	 */
	public List<NoticeInfos> getNotice(String belongUser, int offset, int count) {
		// Paging is passed to queryNotices unchanged; for example, offset 20 with count 20 asks
		// for the second page of 20.
		return records.queryNotices(belongUser, ImMsgInfos.TYPE_MCT_MSG, offset, count);
	}

	public interface NoticeDaoListener {
		void onNoticeChanged();
	}
}
