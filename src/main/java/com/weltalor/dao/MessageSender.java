/*
 * Records a system message created on the device and can also show it in the message-center notice
 * list and broadcast a refresh. send fills in a missing date and inserts the message through a
 * TemplateDAO. It then looks in the shared ChatRecordDao for a notice with the same belong_user,
 * ct and t. If one exists, the message content is copied over it and its unread count rises by
 * one; otherwise a new notice is saved. The save and notify flags are independent, so a caller can
 * broadcast without writing anything.
 */
package com.weltalor.dao;

import android.content.Context;
import android.content.Intent;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.SysMsgInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;
import com.weltalor.global.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地产生的系统消息（如推荐好友、通讯录好友）：保存到系统消息表，更新消息中心的通知条目（经ChatRecordDao，
 * 登记的会话记录页面随之重新加载），并广播通知页面刷新。
 */
public class MessageSender {

	private static MessageSender instance;
	private Context context;
	private TemplateDAO<SysMsgInfos> sysMsgDao;
	private ChatRecordDao noticeDao;

	private MessageSender(Context context) {
		// Only the application context is kept, so the long-lived singleton never holds on to an
		// Activity.
		this.context = context.getApplicationContext();
		DBHelper helper = new DBHelper(this.context);
		sysMsgDao = new TemplateDAO<SysMsgInfos>(helper) {
		};
		noticeDao = ChatRecordDao.getInstance(this.context);
	}

	public static synchronized MessageSender getInstance(Context context) {
		if (instance == null) {
			instance = new MessageSender(context);
		}
		return instance;
	}

	/**
	 * @param msg 系统消息
	 * @param save 是否保存消息并更新消息中心的通知条目（同一所属用户、同一类型的通知只有一条，未读数加一）
	 * @param notify 是否广播通知页面刷新
	 */
	public void send(SysMsgInfos msg, boolean save, boolean notify) {
		if (msg == null) {
			return;
		}
		// A null or empty date is replaced with the current time, to the second, before anything
		// is stored.
		if (msg.getDate() == null || msg.getDate().length() == 0) {
			msg.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		}
		if (save) {
			sysMsgDao.insert(msg);
			List<NoticeInfos> exists = noticeDao.find(null, "belong_user=? and ct=? and t=?",
					new String[] { msg.getBelong_user(), String.valueOf(msg.getCt()), String.valueOf(msg.getT()) },
					null, null, null, null);
			if (exists != null && !exists.isEmpty()) {
				NoticeInfos notice = exists.get(0);
				// The old unread count is read before copyInfos, so the previous value survives
				// whatever copyInfos writes; for example, 2 unread becomes 3.
				int unread = notice.getUnreaded_count();
				notice.copyInfos(msg);
				notice.setUnreaded_count(unread + 1);
				noticeDao.update(notice);
			} else {
				NoticeInfos notice = new NoticeInfos();
				notice.copyInfos(msg);
				noticeDao.saveNotice(notice);
			}
		}
		if (notify) {
			Intent intent = new Intent(AppConstants.ACTION_BROADCAST);
			intent.putExtra(AppConstants.ACTION_BROADCAST, AppConstants.ACTION_NOTICE_UPDATE);
			context.sendBroadcast(intent);
		}
	}
}
