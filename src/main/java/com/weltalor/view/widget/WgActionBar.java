package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

import chat.expression.widget.WgActionBarBase;

public class WgActionBar extends WgActionBarBase {

	/** Tab views in tab mode; their ids are tab_layout1..3 in order. */
	private static final int[] TAB_IDS = { R.id.tab_layout1, R.id.tab_layout2, R.id.tab_layout3 };

	/** What onButtonClicked gets for the left and the right button (as ACTION_LEFT / ACTION_RIGHT). */
	public static final int BUTTON_LEFT_SHELF = ACTION_LEFT;
	public static final int BUTTON_RIGHT_SHELF = ACTION_RIGHT;

	private OnActionBarListener actionBarListener;
	/** 搜索框（同 searchEdit） */
	public EditText etSearch;
	private LinearLayout tabBar;
	private TextView[] tabViews = new TextView[0];

	public WgActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WgActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WgActionBar(Context context) {
		super(context);
	}

	@Override
	protected void init(AttributeSet attrs) {
		super.init(attrs);
		etSearch = searchEdit;
		// The title and both side texts use white styles; the title's is the larger one.
		titleText.setTextAppearance(context, R.style.TEXT_WHITE_34PX_100A);
		leftText.setTextAppearance(context, R.style.TEXT_WHITE_32PX_100A);
		rightText.setTextAppearance(context, R.style.TEXT_WHITE_32PX_100A);
	}

	/**
	 * When disabled, the side text dims to 26% opacity and its layout stops taking clicks;
	 * enabling restores full opacity. setRightEnable does the same for the right side.
	 */
	public void setLeftEnable(boolean flag) {
		if (!flag) {
			leftText.setAlpha(0.26f);
		} else {
			leftText.setAlpha(1f);
		}
		leftLayout.setEnabled(flag);
	}

	public void setRightEnable(boolean flag) {
		if (!flag) {
			rightText.setAlpha(0.26f);
		} else {
			rightText.setAlpha(1f);
		}
		rightLayout.setEnabled(flag);
	}

	public void setTvTitle(String title) {
		titleText.setText(title);
	}

	/** An empty text hides the side text. */
	public void setTvLeft(String text) {
		leftText.setText(text);
		leftText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	public void setTvRight(String text) {
		rightText.setText(text);
		rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	public void setOnActionBarListener(OnActionBarListener listener) {
		actionBarListener = listener;
	}

	/** Sizes the bar within its parent (width and height in px or a LayoutParams constant). */
	public void setBarSize(int width, int height) {
		setLayoutParams(new LayoutParams(width, height));
		setMinimumHeight(height > 0 ? height : 0);
	}

	/** Index ACTION_LEFT sets the left button's text; 0 or ACTION_RIGHT the right (action) button's. */
	public void setButtonText(int index, String text) {
		if (index == ACTION_LEFT) {
			setTvLeft(text);
		} else {
			setTvRight(text);
		}
	}

	/**
	 * In tab mode the title gives way to a row of tabs set by setTab.
	 */
	public void setTabMode(boolean tabMode) {
		if (tabBar == null) {
			tabBar = new LinearLayout(context);
			tabBar.setOrientation(HORIZONTAL);
			tabBar.setGravity(Gravity.CENTER);
			addView(tabBar, indexOfChild(titleText) + 1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		tabBar.setVisibility(tabMode ? VISIBLE : GONE);
		titleText.setVisibility(tabMode ? GONE : VISIBLE);
	}

	/** At most three tabs; the first is selected. */
	public void setTab(String[] titles) {
		if (tabBar == null) {
			setTabMode(true);
		}
		tabBar.removeAllViews();
		int count = Math.min(titles.length, TAB_IDS.length);
		tabViews = new TextView[count];
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(context);
			tab.setId(TAB_IDS[i]);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextAppearance(context, R.style.TEXT_WHITE_32PX_100A);
			tab.setOnClickListener(this);
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabViews[i] = tab;
		}
		selectTab(0);
	}

	/** The selected tab is fully opaque, the others dimmed. */
	public void selectTab(int index) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setAlpha(i == index ? 1f : 0.5f);
		}
	}

	@Override
	public void onClick(View v) {
		if (actionBarListener != null) {
			actionBarListener.OnActionBarClick(v);
		}
		super.onClick(v);
	}

	/**
	 * Gets the clicked view (ids action_bar_llo_left / action_bar_llo_right, or a tab); or implement
	 * onButtonClicked alone to get BUTTON_LEFT_SHELF / BUTTON_RIGHT_SHELF.
	 */
	public interface OnActionBarListener {
		default void OnActionBarClick(View v) {
			if (v.getId() == R.id.action_bar_llo_left) {
				onButtonClicked(BUTTON_LEFT_SHELF);
			} else if (v.getId() == R.id.action_bar_llo_right) {
				onButtonClicked(BUTTON_RIGHT_SHELF);
			}
		}

		/** 点了左边或右边的按钮 **/
		default void onButtonClicked(int what) {
		}
	}

	/** The screens' names for OnActionBarListener. */
	public interface ActionBarListener extends OnActionBarListener {
	}

	public interface WgActionBarListener extends OnActionBarListener {
	}

	/** Left, title and right clicks as three calls; hand it to setOnWgActionBarBaseListener. */
	public interface WgActionBarBaseListener extends OnWgActionBarBaseListener {
		void onActionLeft();

		void onActionCenter();

		void onActionRight();

		@Override
		default void onActionBarClick(int index) {
			if (index == ACTION_LEFT) {
				onActionLeft();
			} else if (index == ACTION_TITLE) {
				onActionCenter();
			} else if (index == ACTION_RIGHT) {
				onActionRight();
			}
		}
	}
}
