/*
 * Adds a back-to-top button to a pull-to-refresh list page. attach moves the page's refresh view
 * into a new FrameLayout at the same index with the same layout params, and adds the button in its
 * bottom-left corner. The button follows scroll changes in the list's view tree: it is visible
 * once the first visible row is past 0, and a tap jumps to the top and hides it.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

/**
 * 帖子列表左下角的“回到顶部”按钮：列表滚过第一条后显示，点一下回到顶部。
 * 按钮和列表区一起放在一个 FrameLayout 里，所以它的 LayoutParams 是 FrameLayout.LayoutParams，
 * 主界面按标签栏的高度调整它的边距。
 */
public class ScrollTopButton extends ImageView implements View.OnClickListener,
		ViewTreeObserver.OnScrollChangedListener {
	private final ListView listView;

	ScrollTopButton(Context context, ListView listView) {
		super(context);
		this.listView = listView;
		setImageResource(R.drawable.ic_pulltorefresh_arrow_up_white);
		setBackgroundResource(R.drawable.hard_round_frame_deep_gray);
		setVisibility(View.GONE);
		setOnClickListener(this);
		// The listener is registered on the list's ViewTreeObserver and is not removed in this
		// class.
		listView.getViewTreeObserver().addOnScrollChangedListener(this);
	}

	/**
	 * 把列表页的下拉刷新区包进一个 FrameLayout，按钮放在它的左下角
	 */
	static ScrollTopButton attach(PullUpdataListView page) {
		View content = page.refreshView;
		// The index and params are saved before removal, so the frame takes the exact slot and
		// size the refresh view had.
		int index = page.indexOfChild(content);
		ViewGroup.LayoutParams params = content.getLayoutParams();
		page.removeView(content);

		FrameLayout frame = new FrameLayout(page.getContext());
		frame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		ScrollTopButton button = new ScrollTopButton(page.getContext(), page.listView);
		frame.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
		page.addView(frame, index, params);
		return button;
	}

	@Override
	public void onClick(View v) {
		// setSelection jumps straight to row 0 without a smooth scroll.
		listView.setSelection(0);
		setVisibility(View.GONE);
	}

	@Override
	public void onScrollChanged() {
		// onScrollChanged fires for any scroll in the view tree, so each call re-reads the list's
		// own first visible position.
		setVisibility(listView.getFirstVisiblePosition() > 0 ? View.VISIBLE : View.GONE);
	}
}
