/*
 * Clickable span for the replied-to user's name in a WgPostReplyText line. A tap first sets the
 * view's longPressed flag, then opens NameCardActivity with the reply's replied-to user. The name
 * is drawn in the given colour with no underline.
 */
package com.weltalor.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltalor.bean.ReplyInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.forum.NameCardActivity;

/**
 * The replied-to name in a reply line: a tap opens that user's name card.
 */
class ReplyUserClickSpan extends ClickableSpan {
	private final WgPostReplyText view;
	private final int flag;
	private final ReplyInfos reply;
	private final int color;

	ReplyUserClickSpan(WgPostReplyText view, int flag, ReplyInfos reply, int color) {
		this.view = view;
		this.flag = flag;
		this.reply = reply;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		view.longPressed = true;
		// Nothing opens when the reply has no replied-to user, or when flag is 5.
		if (reply.getReplyUserVo() != null && flag != 5) {
			view.startActivityWithExtra(NameCardActivity.class, AppConstants.EXTRA_USER, reply.getReplyUserVo());
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
