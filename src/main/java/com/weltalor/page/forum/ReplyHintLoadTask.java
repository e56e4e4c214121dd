/*
 * Reads reply notices for the secret page in the background using arguments 0 and 5. When any come
 * back, they are shown in the list header. Exceptions give null, and the hint is only ever shown
 * here, never hidden.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.view.View;

import com.weltalor.bean.ReplyMsgInfos;

import java.util.List;

/**
 * 悄悄话页：读取未读的回帖提醒，有提醒时在列表头部显示。
 */
public class ReplyHintLoadTask extends AsyncTask<Void, Void, List<ReplyMsgInfos>> {
	private final PageSecret page;

	public ReplyHintLoadTask(PageSecret page) {
		this.page = page;
	}

	@Override
	protected List<ReplyMsgInfos> doInBackground(Void... params) {
		try {
			return page.forumDao.getReplyMsgs(0, 5);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<ReplyMsgInfos> result) {
		if (result != null && result.size() > 0) {
			page.replyHint.setReplyMsgInfos(result);
			page.replyHint.setVisibility(View.VISIBLE);
		}
	}
}
