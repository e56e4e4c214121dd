/*
 * Shows a scrollable grid of caller-supplied views and reports taps and drag-selections through
 * one listener. setContent rebuilds the rows and resets the hit-test list and the selection. While
 * drag-selecting is on, move events are intercepted here so they never reach the ScrollView. They
 * then arrive in onTouchEvent, which hit-tests each point against every placed view by screen
 * position. The selection builds up across gestures until setContent or setDragable(false) clears
 * it.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页商品：setContent 给出的视图按列数排成网格，可上下滚动。点一个商品以它的 id 通知 onIndexSelected。
 * 可拖选时（setDragable(true)），手指按住划过的商品被选中（半透明遮罩标出），抬手时把选中的 id 交给
 * setSelectedIds；拖选开始和结束以 onOverlayToggled 通知。
 */
public class WgDragerLayer extends FrameLayout implements View.OnClickListener {

	/**
	 * onIndexSelected receives the tapped view's id, not its position in the grid. setSelectedIds
	 * receives a copy of every id selected so far.
	 */
	public interface OnWgDragerLayerListener {
		void onIndexSelected(int index);

		void onOverlayToggled(boolean isOverlay);

		void setSelectedIds(List<Integer> ids);
	}

	private ScrollView scrollView;
	private LinearLayout grid;
	/**
	 * Every view placed by setContent, in order; selectAt hit-tests these and clearSelection
	 * removes their overlays.
	 */
	private List<View> items = new ArrayList<View>();
	/**
	 * Ids in the order first touched; selectAt checks contains before adding, so an id appears at
	 * most once.
	 */
	private List<Integer> selectedIds = new ArrayList<Integer>();
	private boolean dragable;
	/**
	 * True from the first down or move until up or cancel, so onOverlayToggled(true) fires once
	 * per gesture rather than on every move.
	 */
	private boolean dragging;
	private OnWgDragerLayerListener listener;

	public WgDragerLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WgDragerLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WgDragerLayer(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		scrollView = new ScrollView(context);
		grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		// Wrap-content height lets the grid grow taller than the ScrollView, which is what makes
		// it scroll.
		scrollView.addView(grid, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnWgDragerLayerListener(OnWgDragerLayerListener listener) {
		this.listener = listener;
	}

	/** Drag-selecting on or off; turning it off clears the selection. */
	public void setDragable(boolean dragable) {
		this.dragable = dragable;
		if (!dragable) {
			clearSelection();
		}
	}

	/** Lays the views out in rows of columnCount; null empties the page. */
	public void setContent(List<View> views, int columnCount) {
		grid.removeAllViews();
		items.clear();
		clearSelection();
		// A non-positive column count would make the modulo below divide by zero, so it leaves the
		// page empty like a null list does.
		if (views == null || columnCount <= 0) {
			return;
		}
		LinearLayout row = null;
		for (int i = 0; i < views.size(); i++) {
			// A new row starts every columnCount views; with 3 columns, rows start at views 0, 3
			// and 6.
			if (i % columnCount == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			View item = views.get(i);
			// A view can have only one parent, and addView throws IllegalStateException otherwise,
			// so the view is detached first.
			if (item.getParent() instanceof ViewGroup) {
				((ViewGroup) item.getParent()).removeView(item);
			}
			item.setOnClickListener(this);
			// Zero width with weight 1 splits each row evenly among its cells.
			row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			items.add(item);
		}
		// The last row keeps its cells the same width as full rows.
		for (int i = views.size() % columnCount; i > 0 && i < columnCount; i++) {
			row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 0, 1));
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onIndexSelected(v.getId());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While drag-selecting is on, the moves are taken here instead of scrolling.
		return dragable && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = true;
				if (listener != null) {
					listener.onOverlayToggled(true);
				}
			}
			// Raw screen coordinates are compared with getLocationOnScreen, so the current scroll
			// offset needs no separate handling.
			selectAt(ev.getRawX(), ev.getRawY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (listener != null) {
				// A copy is passed, so later selections do not change the list the listener holds.
				listener.setSelectedIds(new ArrayList<Integer>(selectedIds));
				listener.onOverlayToggled(false);
			}
			return true;
		default:
			return true;
		}
	}

	private void selectAt(float rawX, float rawY) {
		int[] location = new int[2];
		for (View item : items) {
			item.getLocationOnScreen(location);
			if (rawX >= location[0] && rawX < location[0] + item.getWidth() && rawY >= location[1]
					&& rawY < location[1] + item.getHeight() && !selectedIds.contains(item.getId())) {
				selectedIds.add(item.getId());
				// A translucent black foreground marks the view as selected; clearSelection sets
				// it back to null.
				item.setForeground(new android.graphics.drawable.ColorDrawable(Color.argb(0x66, 0, 0, 0)));
			}
		}
	}

	private void clearSelection() {
		selectedIds.clear();
		for (View item : items) {
			item.setForeground(null);
		}
	}
}
