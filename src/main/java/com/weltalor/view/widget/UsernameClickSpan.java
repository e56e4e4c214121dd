/*
 * Clickable span for one name in a WgText. A tap shows that name in a short toast, and the name is
 * drawn in a fixed blue with no underline.
 */
package com.weltalor.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import android.widget.Toast;

/**
 * One name in WgText's list of likers; a tap shows the name.
 */
class UsernameClickSpan extends ClickableSpan {
	private final WgText view;
	private final String name;

	UsernameClickSpan(WgText view, String name) {
		this.view = view;
		this.name = name;
	}

	@Override
	public void onClick(View widget) {
		// The toast takes the WgText's context, so the span holds no Context of its own.
		Toast.makeText(view.getContext(), name, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(0xFF4A6EA9);
		ds.setUnderlineText(false);
	}
}
