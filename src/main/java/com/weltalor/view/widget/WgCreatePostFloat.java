/*
 * Floating create-post button that adds itself to the window manager as an overlay window when
 * constructed, starting near the bottom-right of the screen. A drag moves the window by rewriting
 * layoutParams and calling updateViewLayout. A release within 5 pixels of the press point, while
 * isPressed is still true, opens the create-post page. pause and resume hide and show the inner
 * icon with 500 ms scale animations. A LongPressTask is posted on the handler 200 ms after each
 * press, and the hide animation reports to a FloatAnimationListener; both are given this view.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.CreateForumPostActivity;

public class WgCreatePostFloat extends FrameLayout {

	private String tag = "WgCreatePostFloat";

	private AppContext appContext;

	/**
	 * Set true on each ACTION_DOWN, and the tap check on release opens the page only while it is
	 * still true.
	 */
	boolean isPressed;

	ImageView iconView;

	/**
	 * Touch offset inside the view at press time; updatePosition subtracts it so the point under
	 * the finger stays put during a drag.
	 */
	float downX, downY;

	/**
	 * Latest screen position, with the status-bar height removed from y to match the window's
	 * coordinates.
	 */
	float rawX, rawY;

	float startRawX, startRawY;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	private Animation showAnimation;
	private Animation hideAnimation;

	private Handler handler;

	private Context context;

	public WgCreatePostFloat(Context context) {
		super(context);
		this.context = context;
		// The handler is created before initView, so it already exists for any touch on the window
		// that initView adds.
		handler = new CreatePostFloatHandler(WgCreatePostFloat.this);
		initView();
	}

	public WgCreatePostFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		handler = new CreatePostFloatHandler(WgCreatePostFloat.this);
		initView();
	}

	public WgCreatePostFloat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		handler = new CreatePostFloatHandler(WgCreatePostFloat.this);
		initView();
	}


	private void initView() {
		appContext = (AppContext) context.getApplicationContext();

		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();

		iconView = new ImageView(context);

		// A system-alert window type draws over other apps, which the platform allows only with
		// the overlay permission.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// Because the window is not focusable, key input keeps going to the window underneath.
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// Top-left gravity makes x and y offsets from the screen's top-left corner, which
		// updatePosition relies on.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		// For example, with scrW 1080 and a star_small_size of 60 px, x = 1080 - 240 = 840; y
		// likewise sits five sizes above the screen height.
		layoutParams.x = (int) (appContext.getBaseInfos().scrW - 4 * getResources().getDimension(R.dimen.star_small_size));
		layoutParams.y = (int) (appContext.getBaseInfos().scrH - 5 * getResources().getDimension(R.dimen.star_small_size));

		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.alpha = 10;
		// The window is added during construction, so creating this view shows it; iconView is
		// then its only child.
		windowManager.addView(WgCreatePostFloat.this, layoutParams);
		addView(iconView);


		showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		showAnimation.setDuration(500);

		hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		hideAnimation.setDuration(500);
		// fillAfter keeps the icon at zero scale after hiding, until showAnimation runs.
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new FloatAnimationListener(this));



	}

	/**
	 * The page went to the background: the button hides (animated). The float is the root of its
	 * own window, which runs no animation of its own, so the icon inside it is animated.
	 */
	public void pause() {
		if (getVisibility() == View.VISIBLE) {
			iconView.startAnimation(hideAnimation);
		}
	}

	/** The page came back: the button shows again (animated). */
	public void resume() {
		// pause itself leaves the visibility unchanged, so this replays the show animation only
		// once the view has become non-visible by some other means.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			iconView.startAnimation(showAnimation);
		}
	}

	private void updatePosition() {
		// For example, a press at (20, 30) inside the view with the finger now at (500, 830) after
		// the status-bar correction moves the window to (480, 800).
		layoutParams.x = (int) (rawX - downX);
		layoutParams.y = (int) (rawY - downY);
		windowManager.updateViewLayout(WgCreatePostFloat.this, layoutParams);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		rawX = ev.getRawX();
		rawY = ev.getRawY() - appContext.getBaseInfos().statusBarH;


		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				startRawX = ev.getRawX();
				startRawY = ev.getRawY() - appContext.getBaseInfos().statusBarH;
				isPressed = true;

				// The task is posted on every press and is not cancelled on release.
				handler.postDelayed(new LongPressTask(WgCreatePostFloat.this), 200);
				break;
			case MotionEvent.ACTION_UP:
				// a tap without dragging opens the create-post page
				if (Math.abs(rawX - startRawX) < 5 && Math.abs(rawY - startRawY) < 5) {
					if (isPressed) {
						appContext.startPage(CreateForumPostActivity.class);
					}

				}

				break;

			case MotionEvent.ACTION_MOVE:
				// Every move repositions the window, including small jitter that still counts as a
				// tap on release.
				updatePosition();
				break;
		}
		// Returning true for every action keeps the down consumed, so the move and up events keep
		// arriving.
		return true;
	}



}
