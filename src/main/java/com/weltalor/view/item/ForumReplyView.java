/*
 * Shows one comment as a single styled line and turns taps into events for the post screen.
 * setReplyInfo stores the post and comment that both handlers later send. A click sends event 5
 * and a long press sends event 4, each with {forumInfo, replyInfo}. Both handlers do nothing until
 * a listener and a comment are set.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.ReplyInfo;

import wk.frame.app.AppEventListener;

/**
 * 帖子下面的一行评论：“昵称：内容”，回复别人时是“昵称 回复 对方：内容”。
 * 点这一行以事件 5 {帖子, 评论} 通知 AppEventListener，表示要回复这条评论；
 * 长按以事件 4 {帖子, 评论} 通知，表示打开评论者的主页。
 */
public class ForumReplyView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * The one colour used for both the commenter's name and the replied-to name.
	 */
	private static final int NAME_COLOR = 0xFF4A6EA9;

	private TextView textView;
	private ForumInfo forumInfo;
	private ReplyInfo replyInfo;
	private AppEventListener universal;

	public ForumReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ForumReplyView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		textView = new TextView(getContext());
		// Long comments are cut to three lines with an ellipsis at the end.
		textView.setMaxLines(3);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The listeners are on the whole row, so a tap anywhere in the padding also counts.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void setiUniversal(AppEventListener universal) {
		this.universal = universal;
	}

	/**
	 * For example, nick "A", reply nick "B" and content "hi" give "A 回复 B：hi", with A and B
	 * coloured. Without a reply nick it is "A：hi", and null content leaves just "A：".
	 */
	public void setReplyInfo(ForumInfo forumInfo, ReplyInfo replyInfo) {
		this.forumInfo = forumInfo;
		this.replyInfo = replyInfo;
		SpannableStringBuilder text = new SpannableStringBuilder();
		appendName(text, replyInfo.getNickName());
		if (!TextUtils.isEmpty(replyInfo.getReplyNickName())) {
			text.append(" 回复 ");
			appendName(text, replyInfo.getReplyNickName());
		}
		text.append("：");
		if (replyInfo.getContent() != null) {
			text.append(replyInfo.getContent());
		}
		textView.setText(text);
	}

	private void appendName(SpannableStringBuilder text, String name) {
		// The span covers only the text appended here, so the separators and the content keep the
		// default colour. A null name appends nothing.
		int start = text.length();
		text.append(name == null ? "" : name);
		text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void onClick(View v) {
		if (universal != null && replyInfo != null) {
			universal.onEvent(5, new Object[] { forumInfo, replyInfo });
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (universal != null && replyInfo != null) {
			universal.onEvent(4, new Object[] { forumInfo, replyInfo });
			// Returning true consumes the long press, so no click follows it. Returning false when
			// nothing is set lets the default handling continue.
			return true;
		}
		return false;
	}
}
