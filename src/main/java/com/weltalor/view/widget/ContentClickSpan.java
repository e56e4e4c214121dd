package com.weltalor.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltalor.bean.ReplyInfos;

/**
 * The reply's text in a reply line; it keeps the plain text look.
 */
class ContentClickSpan extends ClickableSpan {
	private final WgPostReplyText view;

	ContentClickSpan(WgPostReplyText view, ReplyInfos reply) {
		this.view = view;
	}

	@Override
	public void onClick(View widget) {
		// The text itself is the row's: the tap goes on to the row, as a tap outside the names does.
		view.longPressed = false;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(view.getCurrentTextColor());
		ds.setUnderlineText(false);
	}
}
