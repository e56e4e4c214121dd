/*
 * Hosts a PageReplyMsgCenter list inside the normal page frame and loads it when initHomeWatcher
 * runs.
 */
package com.weltalor.page.setting;

import android.os.Bundle;

import com.weltalor.page.ActivityNormal;

/**
 * 回复我的：本地保存的回帖提醒列表。打开时传入的整数（extras 中以 extraKey 为键）是提醒的内容类型。
 */
public class ReplyInfosListActivity extends ActivityNormal {
	private PageReplyMsgCenter replyPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page and its list are built only on a fresh start.
		if (savedInstanceState == null) {
			logTag = "ReplyInfosListActivity";
			actionBar.setTvTitle("回复我的");
			actionBar.setRightEnable(false);
			replyPage = new PageReplyMsgCenter(this);
			replyPage.setmActivity(this);
			replyPage.setmProgressView(progressView);
			// Without an extraKey nothing is looked up. A value that is not an Integer leaves the
			// content type unset.
			Object contentType = extraKey == null ? null : appContext.extras.get(extraKey);
			if (contentType instanceof Integer) {
				replyPage.setCt((Integer) contentType);
			}
			bodyLayout.addView(replyPage);
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// The list is loaded here, after the page is shown, with the refresh code 500.
		replyPage.requestReplies(500);
	}
}
