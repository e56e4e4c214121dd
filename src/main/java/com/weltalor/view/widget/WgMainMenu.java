/*
 * Builds a circular menu anchored to the bottom of the screen. On the first global layout,
 * onGlobalLayout turns the image ids from setBtnList into a main button and a set of hidden child
 * buttons placed on an arc above it. The main button shows two fifths of itself above the bottom
 * edge. Clicks on the main button first raise it with show, then fan the children out with expand.
 * show, expand and every click act only while idle is true, and both show and expand clear idle. A
 * Timer task that both of them schedule sets idle again after 600 ms on the UI thread, and moves
 * the main button below the bottom edge if the menu is raised and expanded.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WgMainMenu extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	@SuppressWarnings("unused")
	private String tag = "WgMainMenu";
	public interface OnMenuItemClickListener {
		void onItemClick(int index);
	}
	private Context context;
	private OnMenuItemClickListener listener;
	private AppContext appContext;

	/**
	 * Index 0 holds the main button and index i holds the child built from buttonResIds.get(i), so
	 * expand and slideButton start from 1.
	 */
	private List<ImageView> buttons = new ArrayList<ImageView>();
	private ImageView mainButton;
	private FrameLayout.LayoutParams layoutParams;

	private int width, height;
	private int mainButtonWidth, mainButtonHeight;
	private int buttonCount;
	private int jumpHeight;
	private int expandedRadius;
	private int animationDuration;
	private double angleStep, arcSpan;
	private double startAngle;
	/**
	 * The main button gets this id and child i gets childIdBase + i, which lets onClick recover
	 * the list index by subtraction.
	 */
	private final int childIdBase = 12345;
	private final int menuId = 12340;

	private Timer timer;
	private Resources resources;
	private Animation fadeInAnimation, fadeOutAnimation;
	private List<Integer> buttonResIds = new ArrayList<Integer>();
	FrameLayout floBase;
	/**
	 * idle is cleared by show and expand and set again by the delayed task, so input is ignored
	 * while a move is running; expanded becomes true only when the last child animation ends.
	 */
	boolean idle, expanded;

	public WgMainMenu(Context context) {
		super(context);
		arcSpan = Math.PI * 5 / 4;
		// buttonCount is still 0 here, so angleStep only gets a usable value when onGlobalLayout
		// recomputes it from the number of ids.
		angleStep = arcSpan / (buttonCount - 2);
		startAngle = Math.PI / 8;
		idle = true;

		this.context = context;
		init();
	}

	public WgMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		arcSpan = Math.PI * 5 / 4;
		angleStep = arcSpan / (buttonCount - 2);
		startAngle = Math.PI / 8;
		idle = true;

		this.context = context;
		init();
	}

	public WgMainMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		arcSpan = Math.PI * 5 / 4;
		angleStep = arcSpan / (buttonCount - 2);
		startAngle = Math.PI / 8;
		idle = true;

		this.context = context;
		init();
	}

	private int getDimensionPixel(int resouceID) {
		return resources.getDimensionPixelSize(resouceID);
	}

	/**
	 * Hides every child, then puts the main button at its final Y and animates it from the offset
	 * from back to 0, so the move plays even though the position has already changed.
	 */
	private void slideButton(int from, int to) {
		for (int i = 1; i < buttonCount; i++) {
			buttons.get(i).setVisibility(View.GONE);
		}
		mainButton.setY(to);
		TranslateAnimation ta = new TranslateAnimation(0, 0, from, 0);
		ta.setDuration(animationDuration);
		mainButton.startAnimation(ta);
	}

	private int getInt(int resouceID) {
		return resources.getInteger(resouceID);
	}

	private void init() {
		resources = getResources();
		appContext = (AppContext) context.getApplicationContext();
		
		floBase = new FrameLayout(context);
		floBase.setBackgroundColor(resources.getColor(R.color.txt_background));
		floBase.setVisibility(View.GONE);
		this.addView(floBase);
				
		mainButton = new ImageView(context);
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		this.setId(menuId);

		// Sizes and button positions depend on the measured width and height, so the buttons are
		// built in onGlobalLayout rather than in the constructor.
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);

		jumpHeight = getDimensionPixel(R.dimen.wg_main_menu_jump_hight);
		expandedRadius = getDimensionPixel(R.dimen.wg_main_menu_expanded_radius);
		animationDuration = getInt(R.integer.page_change_duration);

		timer = new Timer();

		this.setOnClickListener(this);
		// This call must come after setOnClickListener, which makes the view clickable again.
		this.setClickable(false);

		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);

		fadeOutAnimation.setAnimationListener(new FadeOutListener());
	}

	public class FadeOutListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			idle = true;
			floBase.setVisibility(View.GONE);
		}

	}

	public class DelayedExpand extends TimerTask {
		@Override
		public void run() {
			// timer threads must not touch views, so the work runs on the UI thread
			post(new Runnable() {
				@Override
				public void run() {
					// Collapses only when the main button sits at the raised Y, which is the value
					// show sets, or at most 5 px below it, and the fan-out has finished.
					if (mainButton.getY() - (height - jumpHeight - mainButtonHeight * 2 / 5) < 5 && expanded) {
						jumpDown();
					}
					idle = true;
				}
			});
		}
	}

	private void scheduleDelayed() {
		if (timer == null) {
			timer = new Timer();
		}
		// The timer is rebuilt here because onDetachedFromWindow cancels it and sets it to null.
		timer.schedule(new DelayedExpand(), 600);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		idle = true;
	}

	final void jumpUp() {
		// Starts jumpHeight above the resting Y, which is the raised spot, and settles back at the
		// resting spot.
		slideButton(-jumpHeight, height - mainButtonHeight * 2 / 5);
	}

	final void jumpDown() {
		expanded = false;
		// Starts at the raised spot and ends at Y equal to height, which puts the main button
		// fully below the bottom edge.
		slideButton(-jumpHeight - mainButtonHeight * 2 / 5, height);
	}

	public void expand() {
		if (idle) {
			idle = false;
			scheduleDelayed();
			Animation animation = null;
			for (int i = 1; i < buttonCount; i++) {
				final ImageView iv = buttons.get(i);
				// These are the same polar offsets that onGlobalLayout subtracted when it placed
				// child i, so each animation moves the child by the reverse of its arc offset.
				float x = (float) (expandedRadius * Math.cos(angleStep * (i - 1) - startAngle));
				float y = (float) (expandedRadius * Math.sin(angleStep * (i - 1) - startAngle));
				animation = new TranslateAnimation(0, x, 0, y);
				animation.setDuration(animationDuration);
				iv.setVisibility(View.VISIBLE);
				iv.clearAnimation();
				iv.startAnimation(animation);
			}
			// Only the last child's animation gets the listener; because all children share one
			// duration, it marks the whole fan as expanded.
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {	}

				@Override
				public void onAnimationEnd(Animation animation) {
					expanded = true;
				}

			});
		}
	}

	public void show() {
		if (idle) {
			appContext.playSoundEffect(1);
			idle = false;
			scheduleDelayed();
			// Raises the button by jumpHeight from its resting Y (height minus two fifths of its
			// height), then animates it up from the old spot.
			mainButton.setY(height - mainButtonHeight * 2 / 5 - jumpHeight);
			TranslateAnimation ta = new TranslateAnimation(0, 0, jumpHeight, 0);
			ta.setDuration(animationDuration);
			mainButton.startAnimation(ta);
			
			floBase.setVisibility(View.VISIBLE);
			floBase.startAnimation(fadeInAnimation);
		}
	}
	
	
	
	public FrameLayout getFloBase() {
		return floBase;
	}

	@Override
	public void onClick(View v) {
		if (idle) {
			int index = v.getId();
			switch (index) {
			// A click on the menu background opens the fan only when the main button is not at its
			// resting Y.
			case menuId:
				if (mainButton.getY() != height - mainButtonHeight * 2 / 5)
					expand();
				break;
			// A click on the main button at rest raises it with show. Otherwise it expands the
			// fan, and then it falls through to report index 0.
			case childIdBase:
				if (mainButton.getY() != height - mainButtonHeight * 2 / 5) {
					expand();
				} else {
					show();
				}
				// falls through: the main button also reports its click
			default:
				
				// Child i reports i, so the indices match the order of the ids passed to
				// setBtnList.
				if (listener != null)
					listener.onItemClick(index - childIdBase);
				break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// With no ids nothing is built, and the listener is still removed below, so setBtnList
		// must be called before the first layout.
		if (buttonResIds.size() == 0) {
		} else {
			width = this.getWidth();
			height = this.getHeight();
			mainButton.setBackgroundResource(buttonResIds.get(0));
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			mainButton.setLayoutParams(fl);
			mainButton.setOnClickListener(this);
			mainButton.setId(childIdBase);
			// Measuring with 0, 0 uses an unspecified spec, so the size comes from the background
			// drawable.
			mainButton.measure(0, 0);
			mainButtonWidth = mainButton.getMeasuredWidth();
			mainButtonHeight = mainButton.getMeasuredHeight();

			mainButton.setX((width - mainButtonWidth) / 2);
			mainButton.setY(height - mainButtonHeight * 2 / 5);
			buttons.add(mainButton);

			buttonCount = buttonResIds.size();
			arcSpan = Math.PI * 5 / 4;
			// For example, 4 ids give 3 children and a step of 5π/8, so the angles are -π/8, π/2
			// and 9π/8, spread across 5π/4.
			angleStep = arcSpan / (buttonCount - 2);
			// Clears every child added so far before the buttons are added in their drawing order.
			this.removeAllViews();

			for (int i = 1; i < buttonCount; i++) {
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(fl);
				iv.setId(i + childIdBase);
				iv.setBackgroundResource(buttonResIds.get(i));
				iv.setOnClickListener(this);
				iv.measure(0, 0);
				int w = iv.getMeasuredWidth();
				int h = iv.getMeasuredHeight();
				// Subtracting the cosine mirrors the arc left to right around the centre line. The
				// hub point is jumpHeight above the bottom edge.
				iv.setX((int) (width / 2 - expandedRadius * Math.cos((-startAngle + angleStep * (i - 1))) - w / 2));
				iv.setY((int) (height - jumpHeight - expandedRadius * Math.sin((-startAngle + angleStep * (i - 1))) - h / 2));
				iv.setVisibility(View.GONE);
				this.addView(iv);
				buttons.add(iv);
			}
			// The main button is added last so that it draws over the children.
			this.addView(mainButton);
		}
		// The listener is removed after one call, so later layout passes do not add the buttons
		// again.
		this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	public void setBtnList(List<Integer> mList) {
		// Keeps the caller's list itself, so the array overload below then clears and refills that
		// same list.
		buttonResIds = mList;
	}

	public void setBtnList(int[] imgRess) {
		int length = imgRess.length;
		buttonResIds.clear();
		for (int i = 0; i < length; i++) {
			buttonResIds.add(imgRess[i]);
		}
	}

	public void setOnWgMainMenuListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

}
