/*
 * Reads one page of notices for the current user from the local database in the background, then
 * merges it into the list of whichever page created the task. The constructor used decides the
 * mode. The system page is read through findNotices and uses loadMode, while the merchant page is
 * read through getNotice after an optional delay.
 */
package com.weltalor.page.setting;

import android.os.AsyncTask;

import com.weltalor.bean.NoticeInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地库分页读取通知：系统消息页（500 刷新、600 下一页）或商户消息页（按 pageIndex）。读完后交给列表。
 */
public class LoadNoticesTask extends AsyncTask<Void, Void, List<NoticeInfos>> {
	/** 每页的通知条数 */
	static final int PAGE_SIZE = 20;
	private PageSysMsgCenter sysPage;
	private PageMctMsgCenter mctPage;
	/**
	 * Used only by the system-page constructor.
	 */
	private int loadMode;
	/**
	 * Delay in milliseconds, used only by the merchant-page constructor.
	 */
	private int delay;

	public LoadNoticesTask(PageSysMsgCenter page, int loadMode) {
		this.sysPage = page;
		this.loadMode = loadMode;
	}

	public LoadNoticesTask(PageMctMsgCenter page, int delay) {
		this.mctPage = page;
		this.delay = delay;
	}

	@Override
	protected List<NoticeInfos> doInBackground(Void... params) {
		if (sysPage != null) {
			// The offset is pageIndex times PAGE_SIZE. For example, pageIndex 2 reads 20 rows
			// starting at row 40.
			return sysPage.noticeDao.findNotices(sysPage.appContext.getCurrentUser().getUserId(),
					sysPage.pageIndex * PAGE_SIZE, PAGE_SIZE);
		}
		if (delay > 0) {
			try {
				// The sleep runs on the background thread before the query.
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and then still runs the query.
				Thread.currentThread().interrupt();
			}
		}
		return mctPage.noticeDao.getNotice(mctPage.appContext.getCurrentUser().getUserId(), mctPage.pageIndex * PAGE_SIZE,
				PAGE_SIZE);
	}

	@Override
	protected void onPostExecute(List<NoticeInfos> result) {
		// A null result is treated as an empty page, so the adapters always receive a list.
		if (result == null) {
			result = new ArrayList<NoticeInfos>();
		}
		if (sysPage != null) {
			sysPage.refreshView.onHeaderRefreshComplete(true);
			sysPage.refreshView.onFooterRefreshComplete();
			// Mode 500, or a page that has no list yet, replaces the list. Any other mode, such as
			// 600, appends the new page to the end.
			if (loadMode == 500 || sysPage.noticeList == null) {
				sysPage.noticeList = result;
			} else {
				sysPage.noticeList.addAll(result);
			}
			sysPage.adapter.setNoticeInfos(sysPage.noticeList);
		} else {
			if (mctPage.progressView != null) {
				mctPage.progressView.dismiss();
			}
			mctPage.refreshView.onHeaderRefreshComplete(true);
			mctPage.refreshView.onFooterRefreshComplete();
			// On the merchant page, page 0 replaces the list and later pages are appended.
			if (mctPage.pageIndex == 0 || mctPage.notices == null) {
				mctPage.notices = result;
			} else {
				mctPage.notices.addAll(result);
			}
			mctPage.adapter.setNoticeList(mctPage.notices);
		}
	}
}
