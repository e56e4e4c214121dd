/*
 * Reads up to 100 notices for the current user from noticeDAO, starting at the page's loadOffset.
 * It then completes the header refresh and passes a non-null result to setNoticeList.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.bean.NoticeInfos;

import java.util.List;

/**
 * 从本地库读取当前用户的会话通知（从 loadOffset 开始），读完后交给列表显示。
 */
public class LoadNoticesTask extends AsyncTask<Void, Void, List<NoticeInfos>> {
	/** 每次读取的条数 */
	private static final int PAGE_SIZE = 100;
	private final PageChatInfos page;

	public LoadNoticesTask(PageChatInfos page) {
		this.page = page;
	}

	@Override
	protected List<NoticeInfos> doInBackground(Void... params) {
		return page.noticeDAO.findNotices(page.appContext.getCurrentUser().getUserId(), page.loadOffset, PAGE_SIZE);
	}

	@Override
	protected void onPostExecute(List<NoticeInfos> notices) {
		// The refresh header is completed even when the query returns null, so it does not keep
		// spinning.
		page.refreshView.onHeaderRefreshComplete(true);
		if (notices != null) {
			page.setNoticeList(notices);
		}
	}
}
