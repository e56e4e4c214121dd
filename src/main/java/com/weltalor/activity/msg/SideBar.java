package com.weltalor.activity.msg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the sorted lists: '#' and A to Z from top to bottom. Touching or dragging
 * over a letter reports it to the listener and shows it in the text view set by setTextView; the
 * text view hides again when the finger lifts.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private TextView letterView;
	private Paint paint = new Paint();
	/** Index of the touched letter, -1 while nothing is touched. */
	private int choose = -1;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textView) {
		this.letterView = textView;
		if (letterView != null) {
			letterView.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		int singleHeight = height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(Math.max(singleHeight * 0.7f, 1f));
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		final int index = (int) (event.getY() / getHeight() * LETTERS.length);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (letterView != null) {
				letterView.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(Color.parseColor("#22000000"));
			if (oldChoose != index && index >= 0 && index < LETTERS.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (letterView != null) {
					letterView.setText(LETTERS[index]);
					letterView.setVisibility(View.VISIBLE);
				}
				choose = index;
				invalidate();
			}
		}
		return true;
	}

	/**
	 * Told the letter under the finger each time it changes.
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
