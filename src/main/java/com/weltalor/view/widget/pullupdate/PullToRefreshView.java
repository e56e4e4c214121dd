/*
 * Vertical container that adds pull-down refresh and pull-up loading around one scrollable child.
 * It builds its own header, placed first with a negative top margin, and its own footer, always
 * kept last. Every drag changes only the header's top margin, which shifts all later children.
 * onInterceptTouchEvent takes a gesture once shouldIntercept finds the content at its top or
 * bottom; onTouchEvent then moves the margin and, on release, starts headerRefreshing or
 * footerRefreshing, which notify the listeners. The page must end each load with
 * onHeaderRefreshComplete or onFooterRefreshComplete (or an alias); until then, new pulls are
 * refused.
 */
package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.view.widget.WgLlo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的容器。第一个子 view 是头部，内容（AdapterView、ScrollView 或 WebView）在中间，
 * 尾部最后。拉动时只改头部的 topMargin，后面的子 view 随之移动。没有可滚动内容时不拦截触摸。
 */
public class PullToRefreshView extends WgLlo {

	/**
	 * These states are shared in meaning by header and footer; REFRESHING in either one makes
	 * shouldIntercept refuse every new pull.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 2; // 下拉中
	private static final int STATE_RELEASE = 3; // 释放中
	private static final int STATE_REFRESHING = 4;// 刷新中
	/**
	 * Which end the current gesture drags. shouldIntercept sets it, and each ACTION_DOWN resets it
	 * to DIRECTION_NONE.
	 */
	private static final int DIRECTION_FOOTER = 0;
	private static final int DIRECTION_HEADER = 1;
	private static final int DIRECTION_NONE = -1;

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private OnSizeChangedListener sizeListener;

	private LinearLayout headerView;
	private TextView headerText;
	private TextView headerUpdatedText;
	private ProgressBar headerProgress;
	/**
	 * In pixels (60 dp). The hidden header rests at a top margin of -headerHeight.
	 */
	private int headerHeight;
	private int headerState = STATE_IDLE;

	private LinearLayout footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	/**
	 * In pixels (50 dp). The footer is fully shown once the header margin reaches -(headerHeight +
	 * footerHeight).
	 */
	private int footerHeight;
	private int footerState = STATE_IDLE;
	private TextView emptyText;

	private boolean enableRefresh = true;
	private boolean enableLoadMore = true;
	/**
	 * Raw screen Y, so the reading stays steady while the margin shifts this view's children under
	 * the finger.
	 */
	private int lastTouchY;
	private int pullDirection;
	/**
	 * Filled by findScrollableChild and not looked up again once one is found; shouldIntercept
	 * checks them in this order.
	 */
	private AdapterView<?> adapterView;
	private ScrollView scrollView;
	private WebView webView;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// Example at density 2: the header is 120 px and the footer 100 px, so the resting margin
		// is -120 and the loading threshold is -220.
		headerHeight = (int) (60 * density);
		footerHeight = (int) (50 * density);

		headerView = new LinearLayout(getContext());
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(getContext());
		headerProgress.setVisibility(View.GONE);
		headerText = new TextView(getContext());
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerUpdatedText = new TextView(getContext());
		headerUpdatedText.setVisibility(View.GONE);
		headerView.addView(headerProgress, new LayoutParams((int) (24 * density), (int) (24 * density)));
		headerView.addView(headerText);
		headerView.addView(headerUpdatedText);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative margin equal to its height places the header just above this view's top edge,
		// out of sight.
		params.topMargin = -headerHeight;
		// Index 0 keeps it first, since children from XML are appended after it.
		addView(headerView, 0, params);

		footerView = new LinearLayout(getContext());
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(getContext());
		footerProgress.setVisibility(View.GONE);
		footerText = new TextView(getContext());
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerView.addView(footerProgress, new LayoutParams((int) (24 * density), (int) (24 * density)));
		// The footer is not added here; placeFooter adds it once the other children exist.
		footerView.addView(footerText);
	}

	/** The footer always goes last, after the children from XML or added in code. */
	private void placeFooter() {
		// If the footer is already a child and last, nothing changes; otherwise it is removed so
		// the re-add puts it at the end.
		if (footerView.getParent() == this) {
			if (indexOfChild(footerView) == getChildCount() - 1) {
				return;
			}
			removeView(footerView);
		}
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children are added, so the footer lands after them.
		placeFooter();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This covers children added in code between inflation and attachment.
		placeFooter();
	}

	/** Looks for the scrollable content among the children between header and footer. */
	private boolean findScrollableChild() {
		// A cached view skips the scan. Within the loop a later child of the same type replaces an
		// earlier one.
		if (adapterView != null || scrollView != null || webView != null) {
			return true;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) view;
			} else if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			} else if (view instanceof WebView) {
				webView = (WebView) view;
			}
		}
		return adapterView != null || scrollView != null || webView != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			// Each gesture starts with no direction, so a stale choice from the previous drag
			// cannot apply.
			pullDirection = DIRECTION_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastTouchY is not updated while intercepting, so diff is the whole distance since
			// ACTION_DOWN. For example, down at 500 and a move to 515 gives 15.
			int diff = y - lastTouchY;
			// Moves of 10 px or less stay with the children, so taps still reach them.
			if (Math.abs(diff) > 10 && findScrollableChild()) {
				// Once this returns true, the rest of the gesture goes to onTouchEvent, whose
				// first move still measures from the down point.
				return shouldIntercept(diff);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Each move applies only the step since the previous event, because lastTouchY is
			// updated below.
			int diff = y - lastTouchY;
			if (pullDirection == DIRECTION_HEADER && enableRefresh) {
				moveHeader(diff);
			} else if (pullDirection == DIRECTION_FOOTER && enableLoadMore) {
				moveFooter(diff);
			}
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, the margin reached decides between loading and snapping back.
			int margin = getHeaderTopMargin();
			if (pullDirection == DIRECTION_HEADER && enableRefresh) {
				// A margin of 0 or more means the whole header is showing. At density 2, from
				// -120, a 200 px drag adds 120 after damping and reaches 0.
				if (margin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullDirection == DIRECTION_FOOTER && enableLoadMore) {
				// At density 2 this needs a margin of -220 or lower: a 100 px damped push, about
				// 167 px of finger travel.
				if (Math.abs(margin) >= headerHeight + footerHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			break;
		default:
			break;
		}
		// Every event is consumed so the whole gesture stays with this view.
		return true;
	}

	/**
	 * @param diff 为正表示手指下滑，为负表示手指上滑
	 */
	private boolean shouldIntercept(int diff) {
		// No new pull while either end is loading.
		if (headerState == STATE_REFRESHING || footerState == STATE_REFRESHING) {
			return false;
		}
		if (adapterView != null) {
			if (diff > 0 && enableRefresh) {
				View child = adapterView.getChildAt(0);
				// An adapter view with no children, or one whose first item is at position 0 with
				// its top within 8 px of the padding, counts as scrolled to the top.
				if (child == null || (adapterView.getFirstVisiblePosition() == 0
						&& Math.abs(child.getTop() - adapterView.getPaddingTop()) <= 8)) {
					pullDirection = DIRECTION_HEADER;
					return true;
				}
			} else if (diff < 0 && enableLoadMore) {
				View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
				// Pulling up needs the adapter's final item to be visible with its bottom inside
				// this view's height.
				if (lastChild != null && lastChild.getBottom() <= getHeight()
						&& adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
					pullDirection = DIRECTION_FOOTER;
					return true;
				}
			}
		} else if (scrollView != null) {
			View child = scrollView.getChildAt(0);
			// The ScrollView is at the top when scrollY is 0, and at the bottom when its child's
			// measured height fits within this view's height plus the scroll offset.
			if (diff > 0 && enableRefresh && scrollView.getScrollY() == 0) {
				pullDirection = DIRECTION_HEADER;
				return true;
			} else if (diff < 0 && enableLoadMore && child != null
					&& child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
				pullDirection = DIRECTION_FOOTER;
				return true;
			}
		} else if (webView != null) {
			// For a WebView, the content height is scaled by the zoom and compared the same way as
			// a ScrollView.
			if (diff > 0 && enableRefresh && webView.getScrollY() == 0) {
				pullDirection = DIRECTION_HEADER;
				return true;
			} else if (diff < 0 && enableLoadMore
					&& webView.getContentHeight() * webView.getScale() <= getHeight() + webView.getScrollY()) {
				pullDirection = DIRECTION_FOOTER;
				return true;
			}
		}
		return false;
	}

	private void moveHeader(int diff) {
		int margin = changeHeaderMargin(diff);
		// The release label is set once, on reaching zero. Between zero and -headerHeight the pull
		// label is set on every move, which also resets the state after dragging back.
		if (margin >= 0 && headerState != STATE_RELEASE) {
			headerText.setText(R.string.pull_to_refresh_release_label);// 松开刷新
			headerState = STATE_RELEASE;
		} else if (margin < 0 && margin > -headerHeight) {
			headerText.setText(R.string.pull_to_refresh_pull_label);// 拖动刷新
			headerState = STATE_PULL;
		}
	}

	private void moveFooter(int diff) {
		int margin = changeHeaderMargin(diff);
		// The footer uses the same pattern with the deeper threshold of -(headerHeight +
		// footerHeight).
		if (Math.abs(margin) >= headerHeight + footerHeight && footerState != STATE_RELEASE) {
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
			footerState = STATE_RELEASE;
		} else if (Math.abs(margin) < headerHeight + footerHeight) {
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerState = STATE_PULL;
		}
	}

	/** The finger's move is damped to 0.6 of its distance. */
	private int changeHeaderMargin(int diff) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Example: a margin of -120 and a 50 px move give -90. The int cast drops the fraction, so
		// -118.2 becomes -118.
		float newMargin = params.topMargin + diff * 0.6f;
		// Moving down during a footer pull is ignored once the margin is back at -headerHeight or
		// above, so the header never comes into view.
		if (diff > 0 && pullDirection == DIRECTION_FOOTER && Math.abs(params.topMargin) <= headerHeight) {
			return params.topMargin;
		}
		// Moving up during a header pull is ignored once the header is hidden again at
		// -headerHeight or below.
		if (diff < 0 && pullDirection == DIRECTION_HEADER && params.topMargin <= -headerHeight) {
			return params.topMargin;
		}
		// setLayoutParams requests a new layout, which moves every child below the header.
		params.topMargin = (int) newMargin;
		headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	/** Shows the header in its refreshing state and notifies the header listener. */
	public void headerRefreshing() {
		// Starting a refresh hides the empty hint; showEmptyView brings it back.
		if (emptyText != null) {
			emptyText.setVisibility(View.GONE);
		}
		headerState = STATE_REFRESHING;
		// A margin of 0 shows the whole header.
		setHeaderTopMargin(0);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		if (headerListener != null) {
			// The listener is called last, after the header already shows its loading state.
			headerListener.onHeaderRefresh(this);
		}
	}

	/** Shows the footer in its loading state and notifies the footer listener. */
	public void footerRefreshing() {
		footerState = STATE_REFRESHING;
		// Makes sure the footer is the last child before the shift, in case children were added
		// since attachment.
		placeFooter();
		// Shifts everything footerHeight further up than the resting position, so the footer comes
		// into view at the bottom.
		setHeaderTopMargin(-headerHeight - footerHeight);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	/**
	 * Ends a header refresh. The update line shows the time on success, a failure text otherwise.
	 */
	public void onHeaderRefreshComplete(boolean success) {
		if (success) {
			// The update line shows a two-digit year, month, day, hour and minute.
			setLastUpdated(new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date()));
		} else {
			setLastUpdated("数据加载失败");
		}
		// This also undoes any footer shift, because both ends share the header margin.
		setHeaderTopMargin(-headerHeight);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerState = STATE_IDLE;
	}

	public void onFooterRefreshComplete() {
		// This resting margin also hides the header, so ending a load clears whichever end was
		// showing.
		setHeaderTopMargin(-headerHeight);
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerState = STATE_IDLE;
	}

	/*
	 * 列表页沿用的旧名，转到上面的实现
	 */
	public void finishRefresh(boolean success) {
		onHeaderRefreshComplete(success);
	}

	public void finishLoadMore() {
		onFooterRefreshComplete();
	}

	/**
	 * startRefresh, startHeaderRefresh and refreshData all run headerRefreshing and so notify the
	 * listener; showLoading shows the same header without that call.
	 */
	public void startRefresh() {
		headerRefreshing();
	}

	public void startHeaderRefresh() {
		headerRefreshing();
	}

	public void refreshData() {
		headerRefreshing();
	}

	public void refreshComplete(boolean success) {
		onHeaderRefreshComplete(success);
	}

	public void onRefreshComplete(boolean success) {
		onHeaderRefreshComplete(success);
	}

	public void loadMoreComplete() {
		onFooterRefreshComplete();
	}

	public void onLoadComplete() {
		onFooterRefreshComplete();
	}

	public void finishLoading() {
		onFooterRefreshComplete();
	}

	public void setRefreshEnabled(boolean refresh, boolean loadMore) {
		// This and every setter below forward to setPullEnabled, with the first flag for refresh
		// and the second for loading.
		setPullEnabled(refresh, loadMore);
	}

	public void finishHeaderRefresh(boolean success) {
		onHeaderRefreshComplete(success);
	}

	public void stopRefresh(boolean success) {
		onHeaderRefreshComplete(success);
	}

	public void onFooterLoadComplete() {
		onFooterRefreshComplete();
	}

	public void onLoadMoreComplete() {
		onFooterRefreshComplete();
	}

	/** 下拉刷新和上拉加载是否可用（同 setPullEnabled） */
	public void configure(boolean refresh, boolean loadMore) {
		setPullEnabled(refresh, loadMore);
	}

	public void setPullMode(boolean refresh, boolean loadMore) {
		setPullEnabled(refresh, loadMore);
	}

	public void setRefreshEnable(boolean refresh, boolean loadMore) {
		setPullEnabled(refresh, loadMore);
	}

	public void setRefreshState(boolean refresh, boolean loadMore) {
		setPullEnabled(refresh, loadMore);
	}

	public void setLoadMoreState(boolean refresh, boolean loadMore) {
		setPullEnabled(refresh, loadMore);
	}

	/** Shows the header in its refreshing state without asking the listener to load. */
	public void showLoading() {
		// Sets REFRESHING, so pulls are refused until onHeaderRefreshComplete or an alias resets
		// it. Unlike headerRefreshing, it leaves the empty hint as it is.
		headerState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/** true：显示刷新中的头部并开始刷新；false：结束刷新 */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			headerRefreshing();
		} else {
			// false always counts as success, so the update line shows the current time.
			onHeaderRefreshComplete(true);
		}
	}

	/** Shows a hint below the header that the list has nothing; the next refresh hides it. */
	public void showEmptyView() {
		// Created once and reused; later calls only show it again.
		if (emptyText == null) {
			emptyText = new TextView(getContext());
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setText("暂无内容");
			// Index 1 puts the hint right after the header and above the content;
			// findScrollableChild ignores it because it is a TextView.
			addView(emptyText, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		emptyText.setVisibility(View.VISIBLE);
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		// null hides the update line; any other text shows it.
		if (lastUpdated != null) {
			headerUpdatedText.setVisibility(View.VISIBLE);
			headerUpdatedText.setText(lastUpdated);
		} else {
			headerUpdatedText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设定是否可下拉刷新、上拉加载
	 */
	public void setPullEnabled(boolean refresh, boolean loadMore) {
		enableRefresh = refresh;
		enableLoadMore = loadMore;
		// The header becomes INVISIBLE rather than GONE, so it stays in the layout and its margin
		// still shifts the content, which footer loading relies on. The footer is taken out of the
		// layout.
		headerView.setVisibility(refresh ? VISIBLE : INVISIBLE);
		footerView.setVisibility(loadMore ? VISIBLE : GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		sizeListener = listener;
	}

	public OnSizeChangedListener getOnSizeChangedListener() {
		return sizeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only one size listener is kept; setting another replaces it.
		if (sizeListener != null) {
			sizeListener.onSizeChange(w, h, oldw, oldh);
		}
	}

	public interface OnSizeChangedListener {
		void onSizeChange(int w, int h, int oldw, int oldh);
	}

	/**
	 * 关心列表显示变化的页面：尺寸变化（如键盘弹出）、列表被拖动或触摸。列表页
	 * （PullUpdataListView）把尺寸变化换算成当前可见的条目交给 onItemVisible。
	 */
	public interface ListDisplayListener extends OnSizeChangedListener {
		/**
		 * Forwards to onSizeChanged, so an implementation overrides onSizeChanged. The other
		 * defaults do nothing.
		 */
		default void onSizeChange(int w, int h, int oldw, int oldh) {
			onSizeChanged(w, h, oldw, oldh);
		}

		default void onSizeChanged(int w, int h, int oldw, int oldh) {
		}

		default void onItemVisible(int firstVisibleItem, int visibleItemCount, int totalItemCount,
				int lastVisibleItem) {
		}

		default void onListScrolled() {
		}

		default void onListTouched() {
		}
	}

	/** 同 OnHeaderRefreshListener（各页面所用的名字） */
	public interface HeaderRefreshListener extends OnHeaderRefreshListener {
	}

	/**
	 * 下拉和上拉都收的监听：实现 onHeaderRefresh 或 onPullDownRefresh（下拉），onFooterRefresh 或
	 * onFooterLoadMore（上拉）。交给 setOnHeaderRefreshListener / setOnFooterRefreshListener。
	 */
	public interface RefreshListener extends OnHeaderRefreshListener, OnFooterRefreshListener {
		/**
		 * Each default forwards to the other name, so overriding either one receives the call. If
		 * both are overridden, only onHeaderRefresh runs unless it calls the other.
		 */
		default void onHeaderRefresh(PullToRefreshView view) {
			onPullDownRefresh(view);
		}

		default void onPullDownRefresh(PullToRefreshView view) {
		}

		/**
		 * This replaces the forwarding in OnFooterRefreshListener: here the footer call goes to
		 * onFooterLoadMore, and onLoadMore is not called.
		 */
		default void onFooterRefresh(PullToRefreshView view) {
			onFooterLoadMore(view);
		}

		default void onFooterLoadMore(PullToRefreshView view) {
		}
	}

	/**
	 * It has a single abstract method, so a lambda can implement it.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 实现 onFooterRefresh，或只实现 onLoadMore（本方法转给它） */
	public interface OnFooterRefreshListener {
		/**
		 * With every method default, the interface has no abstract method and cannot take a
		 * lambda; a class that overrides neither method receives nothing.
		 */
		default void onFooterRefresh(PullToRefreshView view) {
			onLoadMore(view);
		}

		default void onLoadMore(PullToRefreshView view) {
		}
	}
}
