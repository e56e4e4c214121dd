/*
 * Inflates a layout holding an inner PullToRefreshView and a WgListView, and owns an HttpHelper
 * that reports to onResult. A result goes to onPreRequest at once. After 500 ms it goes through
 * ListResultRunnable to onRequestResult and then onRequestFinished, which ends both pulls and
 * passes the same data to onResponse, onRequestSuccess and onHttpFailed in that order. Header and
 * footer pulls each fan out to several empty hooks, so a subclass overrides whichever names it
 * uses. reloadData and the methods built on it start a header refresh from code.
 */
package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgListView;

public class PullUpdataListView extends PullToRefreshView implements
		HttpHelper.ResultListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * All four fields point to the one inner PullToRefreshView found in init. They are aliases,
	 * not separate views.
	 */
	public PullToRefreshView refreshView, pullView, pullToRefreshView, pullController;
	public WgListView listView;
	private LayoutInflater inflater;
	/**
	 * init sets every one of these fields to the single HttpHelper it creates, so a request made
	 * through any of them reports back to this view.
	 */
	public HttpHelper httpHelper, callback, handler, requestId, requestListener, requestCallback, responseListener, requestHandler;
	private Context context;

	public PullUpdataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PullUpdataListView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	private void init() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pull_update_listview, this);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_update_listview);
		pullView = pullToRefreshView = pullController = refreshView;
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// 设置PullToRefreshView背景色
		refreshView.setBackgroundColor(getResources().getColor(
				R.color.new_bg_grey));

		listView = (WgListView) findViewById(R.id.pull_update_listview_body);
		
		listView.setSelector(getResources().getDrawable(R.drawable.selector_btn_transparent));
		
		httpHelper = new HttpHelper(context);
		httpHelper.setResultListener(this);
		callback = handler = requestId = requestListener = requestCallback = responseListener = requestHandler = httpHelper;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 列表页在 onPullDownRefresh 或 onRefresh 里从第一页重新加载
		onPullDownRefresh(view);
		// Both hooks run on each header pull, onPullDownRefresh first, so a subclass that
		// overrides both loads twice.
		onRefresh(view);
	}

	/**
	 * 下拉刷新（onHeaderRefresh 转来）
	 */
	public void onPullDownRefresh(PullToRefreshView view) {
	}

	public void onRefresh(PullToRefreshView view) {
	}

	/**
	 * 监听者是 ListDisplayListener 时，列表的触摸和拖动也告诉它
	 */
	@Override
	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		super.setOnSizeChangedListener(listener);
		// Touch and scroll forwarding is wired only when the listener also implements
		// ListDisplayListener, and a later call replaces the list's touch and scroll listeners.
		if (listener instanceof ListDisplayListener) {
			ListEventListener events = new ListEventListener((ListDisplayListener) listener);
			listView.setOnTouchListener(events);
			listView.setOnScrollListener(events);
		}
	}

	/**
	 * 尺寸变化后，把当前可见的条目告诉 ListDisplayListener
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		OnSizeChangedListener listener = getOnSizeChangedListener();
		// Example: with rows 3 to 7 visible, onItemVisible gets first 3, count 5 (7 - 3 + 1), the
		// list's total count, and last 7.
		if (listener instanceof ListDisplayListener) {
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			((ListDisplayListener) listener).onItemVisible(first, last - first + 1,
					listView.getCount(), last);
		}
	}

	private static class ListEventListener implements OnTouchListener, AbsListView.OnScrollListener {
		private final ListDisplayListener listener;

		ListEventListener(ListDisplayListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the initial press is reported, not each move.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				listener.onListTouched();
			}
			// Returning false leaves the event unconsumed, so the list still scrolls and handles
			// clicks as usual.
			return false;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Reports only the start of a finger-driven scroll. Flings and the return to idle are
			// not reported.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				listener.onListScrolled();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	@Override
	public void onResult(String data, int type, Object flag) {
		// onPreRequest sees the result at once (subclasses parse it off the UI thread there);
		// onRequestResult gets it from ListResultRunnable after a 500 ms delay, on the thread that
		// runs this view's message queue.
		onPreRequest(data, type, flag);
		postDelayed(new ListResultRunnable(this, data, type, flag), 500);
	}

	/**
	 * 结果刚到时调用，在延时结束前
	 */
	public void onPreRequest(String data, int type, Object flag) {
	}

	/**
	 * 延时后的结果（ListResultRunnable 调用），转给 onRequestFinished
	 */
	public void onRequestResult(String data, int type, Object flag) {
		onRequestFinished(data, type, flag);
	}

	/**
	 * 结束这次下拉或上拉（null 算刷新失败），再把结果交给 onResponse、onRequestSuccess、onHttpFailed
	 * （列表页按各自沿用的名字收）。页面可覆盖本方法或 onRequestResult 先筛掉失败的结果，成功的交给 super
	 */
	public void onRequestFinished(String data, int type, Object flag) {
		// A null result passes false to onHeaderRefreshComplete. The footer is completed in every
		// case, whichever pull started the request.
		refreshView.onHeaderRefreshComplete(data != null);
		refreshView.onFooterRefreshComplete();
		// All three hooks get the same arguments whatever the outcome, so each one has to check
		// data itself, for example for null.
		onResponse(data, type, flag);
		onRequestSuccess(data, type, flag);
		onHttpFailed(data, type, flag);
	}

	public void onResponse(String data, int type, Object flag) {
	}

	/**
	 * 通过筛选的结果（同 onResponse）
	 */
	public void onRequestSuccess(String data, int type, Object flag) {
	}

	/**
	 * 重新加载列表：显示下拉刷新的头部并走一次刷新
	 */
	public void reloadData() {
		// loadData, retryLoad, onReload and refresh all end here unless a subclass overrides one
		// of them.
		refreshView.headerRefreshing();
	}

	/**
	 * 加载列表数据；子类可直接发出请求，默认走一次下拉刷新
	 */
	public void loadData() {
		reloadData();
	}

	/**
	 * 加载失败后重试
	 */
	public void retryLoad() {
		loadData();
	}

	/**
	 * 重新加载（列表页可自行请求数据）
	 */
	public void onReload() {
		reloadData();
	}

	/**
	 * 刷新列表：从第一页重新加载
	 */
	public void refresh() {
		reloadData();
	}

	public void showMessage(String text) {
		ToastUtil.show(context, text);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 列表页在 onPullUpLoadMore、onFooterLoadMore 或 onLoadMore 里加载下一页
		onPullUpLoadMore(view);
		onFooterLoadMore(view);
		onLoadMore(view);
	}

	/**
	 * 上拉加载（onFooterRefresh 转来）
	 */
	public void onPullUpLoadMore(PullToRefreshView view) {
	}

	public void onFooterLoadMore(PullToRefreshView view) {
	}

	/**
	 * 延时后的结果（同 onResponse；列表页多在这里解析 onResult 放过的数据）
	 */
	public void onHttpFailed(String data, int type, Object flag) {
	}

	public ListView getPullUpdateListViewBody() {
		return listView;
	}

}
