/*
 * Runs in the background and deletes every stored item listed on the message center's current tab
 * through the page's DAOs. It then reloads that tab on the main thread. The tab index read in
 * doInBackground is returned so onPostExecute reloads the same tab.
 */
package com.weltalor.page.setting;

import android.os.AsyncTask;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.ReplyMsgInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 清空消息中心当前页：第 0 页删除全部回复提醒，第 1 页删除全部系统消息，完成后重新加载该页。
 */
public class ClearMessagesTask extends AsyncTask<Void, Void, Integer> {
	private final MsgCenterActivity page;

	public ClearMessagesTask(MsgCenterActivity page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		page.postPrimaryMessage();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int current = page.tabs.getPage();
		if (current == 0) {
			// The loop walks a copy, not the live list the page holds.
			List<ReplyMsgInfos> replies = new ArrayList<ReplyMsgInfos>(page.replyPage.replyMsgs);
			for (ReplyMsgInfos reply : replies) {
				page.msgDao.deleteReplyMsg(reply);
			}
		} else if (page.sysPage.noticeList != null) {
			List<NoticeInfos> notices = new ArrayList<NoticeInfos>(page.sysPage.noticeList);
			for (NoticeInfos notice : notices) {
				page.sysMsgDao.delete(notice);
			}
		}
		return current;
	}

	@Override
	protected void onPostExecute(Integer current) {
		page.postSecondaryMessage();
		// Both reloads pass 500, the same code the other pages use for a refresh.
		if (current == 0) {
			page.replyPage.requestReplies(500);
		} else {
			page.sysPage.loadNotices(500);
		}
	}
}
