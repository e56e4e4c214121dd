/*
 * Renders one chat text message, styled by its direction: incoming messages get the other side's
 * bubble, dark text and a wider left padding, outgoing ones this user's bubble and white text.
 * init applies a default dark style and vertical centering, which hold until setMsgInfo sets the
 * real look.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.weltalor.R;
import com.weltalor.bean.MsgInfo;
import com.weltalor.global.App;

import chat.expression.widget.EmojiconTextView;

/**
 * 聊天文本消息
 */
public class WgChatNormalText extends EmojiconTextView {

	private Context context;
	private MsgInfo msgInfo;
	private App app;
	private String tag = WgChatNormalText.class.getSimpleName();

	public WgChatNormalText(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WgChatNormalText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgChatNormalText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void setMsgInfo(MsgInfo msgInfo) {
		this.msgInfo = msgInfo;

		// msgInfo must not be null; an inOrOut of 0 marks a message from someone else and any
		// other value one sent by this user. In either direction a body starting with [wk gets a
		// transparent background instead of a bubble, and the isEmpty check keeps a null body away
		// from startsWith.
		if (msgInfo.getInOrOut() == 0) {
			// 他人的消息，靠左显示
			if (!TextUtils.isEmpty(msgInfo.getBodyStr())
					&& msgInfo.getBodyStr().startsWith("[wk")) {
				setBackgroundColor(android.graphics.Color.TRANSPARENT);
			} else {
				setBackgroundResource(R.drawable.general_chatbubble_other_normal);
			}

			// Padding is set after the background because setting a drawable background can
			// replace the view's padding with the drawable's own.
			this.setPadding(
					getResources().getDimensionPixelSize(R.dimen.new_26px),
					getResources().getDimensionPixelSize(R.dimen.new_16px),
					getResources().getDimensionPixelSize(R.dimen.new_16px),
					getResources().getDimensionPixelSize(R.dimen.new_16px));
			setTextAppearance(this.context, R.style.TEXT_BLACK_30PX_87A);
		} else {
			if (!TextUtils.isEmpty(msgInfo.getBodyStr())
					&& msgInfo.getBodyStr().startsWith("[wk")) {
				setBackgroundColor(android.graphics.Color.TRANSPARENT);
			} else {
				setBackgroundResource(R.drawable.general_chatbubble_me_normal);
			}
			this.setPadding(
					getResources().getDimensionPixelSize(R.dimen.new_16px),
					getResources().getDimensionPixelSize(R.dimen.new_16px),
					getResources().getDimensionPixelSize(R.dimen.new_16px),
					getResources().getDimensionPixelSize(R.dimen.new_16px));
			setTextAppearance(this.context, R.style.TEXT_WHITE_30PX_100A);
		}
		this.setText(msgInfo.getBodyStr());
	}

	private void init() {
		app = (App) this.context.getApplicationContext();
		setTextAppearance(this.context, R.style.TEXT_BLACK_30PX_87A);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}
}
