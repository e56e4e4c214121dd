/*
 * On confirm, deletes each notice currently shown in the chat fragment's list through
 * ChatRecordDao and then refreshes that list. Cancel does nothing.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.view.popup.DlgOkCancel;

import java.util.ArrayList;
import java.util.List;

/**
 * "确定删除全部记录？"的结果：确认时删除全部会话记录并刷新会话列表。
 */
public class DialogResultListener implements DlgOkCancel.OnResultListener {
	private final WkChatPageFragment page;

	public DialogResultListener(WkChatPageFragment page) {
		this.page = page;
	}

	@Override
	public void onConfirm(int requestCode, int resultCode, Object payload) {
		// Returns early when either the notices fragment or its chat list is null, and then
		// nothing is deleted.
		PageChatInfos chatList = page.noticesFragment == null ? null : page.noticesFragment.getChatList();
		if (chatList == null) {
			return;
		}
		ChatRecordDao recordDao = ChatRecordDao.getInstance(page.context);
		// Iterates over a copy of the notice list, so the loop reads a fixed snapshot even if the
		// live list changes during the deletes.
		List<NoticeInfos> notices = new ArrayList<NoticeInfos>(chatList.getNoticeList());
		for (NoticeInfos notice : notices) {
			recordDao.deleteNotice(notice);
		}
		chatList.refreshNotices();
	}

	@Override
	public void onCancel(int requestCode, int resultCode, Object payload) {
	}
}
