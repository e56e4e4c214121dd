/*
 * A horizontally scrolling row of button views that reports a tap as the button's index. views
 * holds the click targets in order, and onClick looks the tapped view up there. setViews adds
 * buttons directly to the inner LinearLayout, while addBtn wraps each one in a FrameLayout.
 * removeBtn accepts either form.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的一排按钮。setViews 给出按钮视图，点第几个就以该序号通知 OnBtnClickListener。
 */
public class WgHorBtnBar extends HorizontalScrollView implements View.OnClickListener {

	private LinearLayout container;
	/**
	 * A button's index is its position here, so removing one shifts the index of every later
	 * button down by one.
	 */
	private List<View> views = new ArrayList<View>();
	private OnBtnClickListener btnListener;

	public WgHorBtnBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WgHorBtnBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WgHorBtnBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Replaces the buttons; a view that already has a parent is moved here. */
	public void setViews(List<View> views) {
		// A copy, so the caller changing its list later does not change the indices.
		this.views = new ArrayList<View>(views);
		container.removeAllViews();
		for (View view : views) {
			// A view can have only one parent, so it is detached before being added here.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setOnClickListener(this);
			container.addView(view);
		}
	}

	public void setItemViews(List<View> views) {
		setViews(views);
	}

	/**
	 * Adds one button at the end, wrapped in its own frame: the button's parent is that frame,
	 * which removeBtn takes.
	 */
	public void addBtn(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(view);
		view.setOnClickListener(this);
		// Appended, so its index follows every button already present.
		views.add(view);
		container.addView(frame);
	}

	/** Removes a button, given as its frame (see addBtn) or as the button itself. */
	public void removeBtn(View view) {
		// Either a wrapping frame from addBtn or a button from setViews sits directly in
		// container. For a frame, its first child is the button to drop from views.
		if (view.getParent() == container) {
			container.removeView(view);
			if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
				views.remove(((ViewGroup) view).getChildAt(0));
			}
			views.remove(view);
		} else if (view.getParent() instanceof ViewGroup) {
			container.removeView((View) view.getParent());
			views.remove(view);
		}
	}

	public void removeAllBtns() {
		views.clear();
		container.removeAllViews();
	}

	public void setOnBtnClick(OnBtnClickListener listener) {
		btnListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (btnListener != null && views != null) {
			// indexOf finds only views registered here, so a click from any other view is ignored.
			int index = views.indexOf(v);
			if (index >= 0) {
				btnListener.onBtnClick(index);
			}
		}
	}

	public interface OnBtnClickListener {
		void onBtnClick(int index);
	}
}
