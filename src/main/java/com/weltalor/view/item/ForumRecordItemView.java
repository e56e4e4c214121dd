/*
 * Extends the text cell with a WgPostItemVoice bar. Each constructor inserts the bar into the
 * layout the parent has already built. setForumInfos first lets the parent bind the text, then
 * shows the bar with the post's speechUrl and speechTime, or hides it when there is no URL.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.ForumInfo;
import com.weltalor.view.widget.WgPostItemVoice;

/**
 * 论坛单元格（录音）：文字单元格，正文下多一个语音条，播放帖子的 speechUrl。
 */
public class ForumRecordItemView extends ForumTextItemView {

	private WgPostItemVoice voiceView;

	public ForumRecordItemView(Context context) {
		super(context);
		addVoiceView(context);
	}

	public ForumRecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addVoiceView(context);
	}

	public ForumRecordItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addVoiceView(context);
	}

	/** The voice bar goes right below the body text, in the cell's vertical layout. */
	private void addVoiceView(Context context) {
		voiceView = new WgPostItemVoice(context);
		// The parent layout must already contain item_forum_text_content, and its parent must be a
		// LinearLayout. Otherwise this lookup or the cast below fails.
		View content = findViewById(R.id.item_forum_text_content);
		LinearLayout body = (LinearLayout) content.getParent();
		// Inserting at the text's index plus one puts the bar directly after the body text. For
		// example, if the text is child 2, the bar becomes child 3.
		body.addView(voiceView, body.indexOfChild(content) + 1);
	}

	@Override
	public void setForumInfos(ForumInfo forumInfo) {
		super.setForumInfos(forumInfo);
		// A null or empty URL hides the bar. It is hidden explicitly because a reused cell may
		// still show the previous post's bar.
		if (TextUtils.isEmpty(forumInfo.getSpeechUrl())) {
			voiceView.setVisibility(View.GONE);
		} else {
			voiceView.setVisibility(View.VISIBLE);
			voiceView.setVoice(forumInfo.getSpeechUrl(), forumInfo.getSpeechTime());
		}
	}
}
