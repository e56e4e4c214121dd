/*
 * init creates the three cells in the order glance, reply, praise. Subclasses reach them through
 * the protected fields, and setForumInfo rewrites all three texts on each call.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.bean.ForumInfo;

/**
 * 帖子底部的一行统计：浏览数、评论数、赞数，只显示，不响应点击。
 */
public class ForumSimpleCardView extends LinearLayout {

	protected TextView glanceText;
	protected TextView replyText;
	protected TextView praiseText;

	public ForumSimpleCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ForumSimpleCardView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		glanceText = addCell();
		replyText = addCell();
		praiseText = addCell();
	}

	private TextView addCell() {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		// 8 dp converted to pixels, e.g. 16 at density 2.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		cell.setPadding(0, pad, 0, pad);
		// Width 0 with weight 1 gives each cell an equal third of the row.
		addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	public void setForumInfo(ForumInfo forumInfo) {
		glanceText.setText("浏览 " + forumInfo.getGlanceCount());
		replyText.setText("评论 " + forumInfo.getReplyCount());
		// isPraise 0 reads as praised: with 4 praises, isPraise 1 shows "赞 4" and isPraise 0 shows
		// "已赞 4".
		praiseText.setText((forumInfo.getIsPraise() == 0 ? "已赞 " : "赞 ") + forumInfo.getPraiseCount());
	}
}
