/*
 * Only down and up events are examined; each maps the touch to a character and looks for a
 * clickable span there, consuming the event only when one is found.
 */
package com.weltalor.view.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the clickable spans of a text take taps while every other touch stays with the text view
 * itself (its click and long-press listeners).
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {

	private static LocalLinkMovementMethod instance;

	/**
	 * One lazily created instance is shared by every caller.
	 */
	public static LocalLinkMovementMethod getInstance() {
		if (instance == null) {
			instance = new LocalLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			// Touch position in layout coordinates: padding removed, scroll added.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			if (layout == null) {
				return false;
			}
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			if (links.length != 0) {
				// Up runs the first span's click; down highlights that span's range.
				if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(widget);
				} else {
					Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
				}
				return true;
			}
			// Off any span the highlight is cleared, and returning false leaves the event to the
			// text view's own click and long-press handling.
			Selection.removeSelection(buffer);
		}
		return false;
	}
}
