/*
 * Custom drawn on/off switch: a rounded track, green when on and grey when off, with a white knob
 * at the matching end. A touch release either flips the state or, when sliding is enabled and the
 * move was long enough, sets it from the side where the finger lifts. Only a real change redraws
 * and calls the listener; setmSwitchOn changes the state quietly.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点一下在开、关之间切换，或在开启滑动时按手指抬起的位置决定开关。
 * 状态由用户改变时通知 OnSwitchChangeListener；setmSwitchOn 只改状态、不通知。
 */
public class WgSwitchButton extends View {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private boolean mSwitchOn = false;
	private boolean enableScroll = false;
	private float downX;
	private Paint paint;
	private OnSwitchChangeListener switchListener;

	public WgSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WgSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WgSwitchButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 by 30 dp; resolveSize lets an exact or at-most spec from the
		// parent override it.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A radius of half the height makes the track ends fully round and places the knob's
		// centre on the mid-line.
		float r = h / 2f;
		paint.setColor(mSwitchOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(0xFFFFFFFF);
		float cx = mSwitchOn ? w - r : r;
		// The knob's radius is 2 px smaller than the track's, leaving a thin rim of track colour
		// around it.
		canvas.drawCircle(cx, r, r - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// Returning true on ACTION_DOWN is needed to receive the matching ACTION_UP.
			return true;
		case MotionEvent.ACTION_UP:
			boolean newState;
			// Example: a width of 104 px gives a slide threshold of 26 px. A finger down at 80 and
			// up at 20 moved 60 px, so the new state is 20 > 52, which is off.
			if (enableScroll && Math.abs(event.getX() - downX) > getWidth() / 4f) {
				// A slide decides by the side the finger ends on.
				newState = event.getX() > getWidth() / 2f;
			} else {
				newState = !mSwitchOn;
			}
			// If the state is unchanged, as in a slide ending on the side it already shows, there
			// is no redraw and no listener call.
			if (newState != mSwitchOn) {
				mSwitchOn = newState;
				invalidate();
				if (switchListener != null) {
					switchListener.onSwitchChanged(this, mSwitchOn);
				}
			}
			// The click goes out on every release, even when the state did not change, so click
			// listeners and accessibility still see it.
			performClick();
			return true;
		default:
			// Every other action is consumed too, so the parent never gets the gesture.
			return true;
		}
	}

	public void setmSwitchOn(boolean on) {
		// No listener call, which makes this the setter for state loaded from elsewhere.
		mSwitchOn = on;
		invalidate();
	}

	public boolean isSwitchOn() {
		return mSwitchOn;
	}

	public void setEnableScroll(boolean enable) {
		enableScroll = enable;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		switchListener = listener;
	}

	public interface OnSwitchChangeListener {
		void onSwitchChanged(WgSwitchButton switchButton, boolean isOn);
	}
}
