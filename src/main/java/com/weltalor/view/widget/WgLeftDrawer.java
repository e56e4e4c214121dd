/*
 * Full-screen left slide-out panel: a row holding a WgLeftFunsBlock and a handle image moves
 * horizontally, with sizes measured on the first layout pass. A press on the handle while closed,
 * or beside the panel while open, schedules a timer task after animDuration ms and toggles the
 * panel on release. A drag of more than 10 px moves the panel with the finger, and releasing the
 * drag settles it open or closed by the finger's position. show, hide and onTouch all read and
 * write opened.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltalor.R;

import java.util.Timer;

/**
 * 左边抽屉main
 */
public class WgLeftDrawer extends FrameLayout implements View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private String TAG = "WgLeftDrawer";
	private int height;
	LinearLayout contentLayout;
	public WgLeftFunsBlock funsBlock;
	private int drawerWidth;
	private int touchZone;
	private int handleHeight;
	private float downX;
	private ImageView ivHandle;
	private int animDuration = 300;

	private Timer timer;
	private boolean opened;//记录打开状态
	private boolean dragging;//记录拖动状态
	boolean pending;//记录延迟状态
	
	private Context context;
	
	boolean moving;
	OnLeftDrawerListener drawerListener;
	private Animation fadeOutAnim;
	
	public WgLeftDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgLeftDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgLeftDrawer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {

		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		contentLayout = new LinearLayout(context);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);

		funsBlock = new WgLeftFunsBlock(context);

		ivHandle = new ImageView(context);

		contentLayout.addView(funsBlock);
		contentLayout.addView(ivHandle);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.LEFT;
		contentLayout.setLayoutParams(layoutParams);
		addView(contentLayout);

		setOnTouchListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		timer = new Timer();

		fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		fadeOutAnim.setAnimationListener(new FadeOutListener(this));

	}

	public void show() {
		if(opened) return;
		// Translation 0 returns the row to its laid-out place at the left edge; opened is set at
		// once, before the animation ends.
		contentLayout.animate().translationX(0).setListener(new OpenAnimListener(this)).translationY(0).setDuration(animDuration)
				.start();
		opened = true;
	}

	public void hide(int x) {
		if(!opened) return;
		contentLayout
				.animate()
				.translationX(0 - drawerWidth).setListener(new CloseAnimListener(this))
				.setDuration(animDuration).start();
		opened = false;
	}

	public void hideDrawer() {
		hide(drawerWidth);
	}


	public WgLeftFunsBlock getBody() {
		return funsBlock;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A Timer cannot schedule again once cancelled, and onDetachedFromWindow cancels and drops
		// it, so a new one is created when the view is attached again.
		if (timer == null) {
			timer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		timer.cancel();
		timer = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalLayout() {
		height = getHeight();
		drawerWidth = funsBlock.getWidth();
		// The closed panel leaves only the handle on screen, at the left edge and centred in height.
		touchZone = ivHandle.getWidth();
		handleHeight = ivHandle.getHeight();
		// The listener is removed after the first pass, so these sizes are measured once. They are
		// 0 until that pass and do not follow later resizes.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			if (opened) {
				// 触摸区域大于侧滑菜单的宽度时进行延时处理
				if (x > drawerWidth) {
					// Any press right of the panel counts, for example x=500 with drawerWidth 400.
					// moving is set as well, so the release still closes the panel.
					pending = true;
					moving = true;
					timer.schedule(new HideTimerTask(this), animDuration);
					return true;
				}
			} else {
				// 开启拖拽的区域
				if (x < touchZone && y > height / 2 - handleHeight / 2
						&& y < height / 2 + handleHeight / 2) {
					// Example: with height 1000 and handleHeight 200, y must be strictly between
					// 400 and 600, and x must be left of the handle's width.
					pending = true;
					timer.schedule(new OpenTimerTask(this), animDuration);
					// Returning true claims the gesture, so its MOVE and UP events reach this
					// listener; the other presses return false.
					return true;
				}
			}
			return false;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// With drawerWidth 400, a release at x=300 opens the panel: the row is placed at 0
				// and animated from -100. A release at x=100 closes it: the row is placed at -400
				// and animated from 100 px right of that. A release at exactly 200, at or past
				// 400, or at 0 or less matches neither branch and leaves the row where the drag
				// put it.
				TranslateAnimation animation = null;
				// 鬆手后，若触摸事件结束时的位置和viewlayout的宽度的一半作比较，大于则进行弹性打开动画，小于则进行弹性关闭动画
				if (x > drawerWidth/2 && x < drawerWidth) {
					contentLayout.setVisibility(View.GONE);
					contentLayout.setX(0); 
					animation = new TranslateAnimation(x - drawerWidth, 0, 0, 0);
					animation.setDuration(animDuration);
					contentLayout.startAnimation(animation);
					setBackgroundColor(0x30000000);
					opened = true;
				} else if (x > 0 && x < drawerWidth / 2) {
					contentLayout.setVisibility(View.GONE);
					contentLayout.setX(-drawerWidth);
					animation = new TranslateAnimation(x, 0, 0, 0);
					animation.setDuration(animDuration);
					contentLayout.startAnimation(animation);
					setBackgroundColor(0);
					opened = false;
				}
				if (animation != null) {
					animation.setAnimationListener(new SlideEndListener(this));
				}
			} else if (pending) {
				// A press with no drag toggles the panel. pending was set on ACTION_DOWN only for
				// the handle zone or for a press beside the open panel.
				pending = false;
				if (opened) {
					hideDrawer();
				} else {
					show(); 
				}
			} else if (moving) {
				moving = false;
				if (opened) {
					hideDrawer();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// The drag follows the finger only while the row sits left of 0. x - drawerWidth puts
			// the panel's right edge under the finger, and the position is clamped so it never
			// passes 0.
			if(contentLayout.getX() < 0){
				if ((Math.abs(downX - x)) > 10) {
					dragging = true;
					if (x-drawerWidth < 0) {
						contentLayout.setX(x - drawerWidth);
						setBackgroundColor(getResources().getColor(R.color.transparent));
					} else {
						contentLayout.setX(0);
						setBackgroundColor(0x30000000);
					}
				}
			}else{
				opened = true;
			}

			break;
		default:
			break;
		}
		return false;
	}
	

	public void setOnLeftDrawerListener(OnLeftDrawerListener drawerListener) {
		this.drawerListener = drawerListener;

	}

	public interface OnLeftDrawerListener {
		void onDrawerStateChanged();
	}
}
