/*
 * Reuses the ForumRecordItemView cell, voice bar included, and adds only initView. initView calls
 * the inherited addCard, and no constructor here calls it, so such a header shows no card.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帖子详情页的头部（录音）：列表里同类单元格的样子，带操作卡片；回复由详情页的列表显示。
 */
public class ForumHeaderType5 extends ForumRecordItemView {

	public ForumHeaderType5(Context context) {
		super(context);
	}

	public ForumHeaderType5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForumHeaderType5(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Adds the card; call once, before setForumInfos. */
	public void initView() {
		addCard();
	}
}
