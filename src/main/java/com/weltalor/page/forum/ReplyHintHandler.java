/*
 * Any message posted here, whatever its what value, starts a background read of reply notices from
 * the page's DAO. When at least one notice comes back, the header hint receives them and becomes
 * visible.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.weltalor.bean.ReplyMsgInfos;

import java.util.List;

/**
 * 收到消息后读取未读的回帖提醒，有提醒时在列表头部显示回帖提示。
 */
public class ReplyHintHandler extends Handler {
	private final PageSchool page;

	public ReplyHintHandler(PageSchool page) {
		// Bound to the main looper, so handleMessage and the task start run on the main thread
		// whichever thread posts the message.
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each message starts its own task, so several messages run several reads.
		new ReplyCountTask(page).execute();
	}

	private static class ReplyCountTask extends AsyncTask<Void, Void, List<ReplyMsgInfos>> {
		private final PageSchool page;

		ReplyCountTask(PageSchool page) {
			this.page = page;
		}

		@Override
		protected List<ReplyMsgInfos> doInBackground(Void... params) {
			try {
				// Any exception becomes a null result, which leaves the hint as it was.
				return page.daoFactory.getReplyMsgs(0, 2);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ReplyMsgInfos> result) {
			// An empty or failed read never hides a hint that is already shown.
			if (result != null && result.size() > 0) {
				page.replyHint.setReplyMsgInfos(result);
				page.replyHint.setVisibility(View.VISIBLE);
			}
		}
	}
}
