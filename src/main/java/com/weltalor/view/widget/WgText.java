/*
 * Shows a list of names separated by 、, makes each name clickable, and ends the text with a count
 * line; the text is built in the constructor.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class WgText extends TextView {
	Context context;

	public WgText(Context context) {
		super(context);
		this.context = context;
		initText();
	}

	public WgText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initText();
	}

	public WgText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initText();

	}

	private SpannableStringBuilder buildLikeText(String string) {
		SpannableStringBuilder spb = new SpannableStringBuilder();
		spb.append(string);

		// Each name gets a UsernameClickSpan over its place in the string. Example: "a、b" gets
		// spans over 0–1 and 2–3 and ends with "等2个人赞了您.".
		String[] uList = string.split("、");
		if (uList.length > 0) {
			for (int i = 0; i < uList.length; i++) {
				String u = uList[i];
				int start = string.indexOf(u);
				UsernameClickSpan clickSpan = new UsernameClickSpan(this, u);
				spb.setSpan(clickSpan, start, start + u.length(), 0);
			}

		}
		return spb.append("等" + uList.length + "个人赞了您.");

	}

	private void initText() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			sb.append("username-" + i + "、");
		}
		// Cutting at the last 、 drops the trailing separator, which leaves username-0 through
		// username-9.
		String text = sb.substring(0, sb.lastIndexOf("、")).toString();

		// LinkMovementMethod is needed for the clickable spans to receive taps.
		setMovementMethod(LinkMovementMethod.getInstance());
		setText(buildLikeText(text), BufferType.SPANNABLE);
	}
}
