/*
 * Builds on the parent's cells: init makes this view the click listener of the reply and praise
 * cells, setForumInfo keeps the post for onClick, and a praise is shown on screen before its
 * request is sent.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.weltalor.bean.ForumInfo;
import com.weltalor.global.App;
import com.weltalor.logic.CardLogic;

import wk.frame.app.AppEventListener;
import wk.frame.module.http.HttpRequestHelper;

/**
 * 帖子底部的操作条，样子同 ForumSimpleCardView，但可以点：点“评论”以事件 5 {帖子, null}
 * 通知 AppEventListener；点“赞”在未赞时给帖子点赞并把数字加一。
 */
public class ChatPanelHelper extends ForumSimpleCardView implements View.OnClickListener {

	/**
	 * Request id handed to CardLogic with each praise.
	 */
	private static final int PRAISE_REQUEST_ID = 3101;

	private ForumInfo forumInfo;
	private AppEventListener universal;

	public ChatPanelHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatPanelHelper(Context context) {
		super(context);
		init();
	}

	private void init() {
		replyText.setOnClickListener(this);
		praiseText.setOnClickListener(this);
	}

	public void setiUniversal(AppEventListener universal) {
		this.universal = universal;
	}

	@Override
	public void setForumInfo(ForumInfo forumInfo) {
		this.forumInfo = forumInfo;
		super.setForumInfo(forumInfo);
	}

	@Override
	public void onClick(View v) {
		// Until a post is bound, taps on either cell do nothing.
		if (forumInfo == null) {
			return;
		}
		if (v == replyText) {
			if (universal != null) {
				universal.onEvent(5, new Object[] { forumInfo, null });
			}
		} else if (v == praiseText && forumInfo.getIsPraise() == 1) {
			// Only a post not yet praised (isPraise 1) gets here: it flips to 0 and the count
			// rises, so "赞 4" redraws as "已赞 5"; a second tap finds 0 and does nothing.
			forumInfo.setIsPraise(0);
			forumInfo.setPraiseCount(forumInfo.getPraiseCount() + 1);
			super.setForumInfo(forumInfo);
			App app = (App) getContext().getApplicationContext();
			// Type "0" marks a card praise.
			CardLogic.getInstance(getContext()).updatePraise(PRAISE_REQUEST_ID, forumInfo.getId() + "", "0",
					"0", null, new HttpRequestHelper(app.getCurrentActivity()));
		}
	}
}
