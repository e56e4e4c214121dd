package com.weltalor.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.page.forum.NameCardActivity;

/**
 * The author's name in a reply line: a tap opens the author's name card.
 */
class UserClickSpan extends ClickableSpan {
	private final WgPostReplyText view;
	private final int flag;
	private final User user;
	private final int color;

	UserClickSpan(WgPostReplyText view, int flag, User user, ReplyInfos reply, int color) {
		this.view = view;
		this.flag = flag;
		this.user = user;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		// The tap is the name's, so the row under it does not take it as well.
		view.longPressed = true;
		// Flag 5 hides who wrote the reply, so its name opens nothing.
		if (user != null && flag != 5) {
			view.startActivityWithExtra(NameCardActivity.class, AppConstants.EXTRA_USER, user);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
