/*
 * ListView with a pull-down header (PullUpdateListHeader) and a pull-up footer
 * (PullUpdateListFooter). onTouchEvent turns vertical drags into header height or footer bottom
 * margin. On release it may start a refresh or load-more through PullUpdateListener, then animates
 * back with a Scroller whose frames computeScroll applies. The list is its own scroll listener and
 * forwards events to the one given to setOnScrollListener. The owner ends a refresh with
 * stopRefresh, and the refresh threshold is the header content's height measured on the first
 * layout.
 */
package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 下拉刷新、上拉加载更多的 ListView
 * 
 */
public class WgPullUpdateList extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no touch is being tracked, and the next event then seeds the value so the first
	 * move gives no jump.
	 */
	private float lastTouchY = -1; // 上次触摸的 纵坐标
	/**
	 * Off by default, so the footer triggers load-more only after setPullLoadEnable(true).
	 */
	private boolean pullLoadEnabled;   // (下)加载更多开始标志
	private boolean pullRefreshEnabled = true; //(上)下拉刷新开始标志
	private boolean refreshing = false;  // 是否刷新中
	private boolean loadingMore; //是否加载更多

	private Scroller scroller;  //辅助计算器
	private OnScrollListener scrollListener; // 滑动监听器
	private PullUpdateListener refreshListener;  //刷新和加载更多的监听器
	RelativeLayout headerContent;
	private PullUpdateListHeader header;  //头部刷新布局
	private PullUpdateListFooter footer;   //底部刷新布局
	private TextView headerTime;
	/**
	 * Last total count from onScroll. Touch handling compares getLastVisiblePosition() with
	 * totalItemCount - 1 to tell that the list is at its end.
	 */
	private int totalItemCount;   //listview itemcount

	/**
	 * Chooses what computeScroll animates: 0 for the header height, 1 for the footer bottom
	 * margin.
	 */
	private int scrollMode = 0;

	/**
	 * Makes sure the footer is added only once, however often setAdapter runs.
	 */
	private boolean footerAdded = false; 

	private String logTag = "WgPullUpdateList";

	private void log(Object msg) {
		Log.i(logTag, logTag + "   " + msg);
		Log.i("Wukong", logTag + "    " + msg);
	}

	public interface PullUpdateListener {
		
		public void onRefresh();  //刷新
		  
		
		public void onLoadMore(); //加载更多
	}
	
	

	public WgPullUpdateList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WgPullUpdateList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WgPullUpdateList(Context context) {
		super(context);
		init(context);
	}

	public interface ListAttachListener extends OnScrollListener {
		public void onAttached(View view);
	}

	/**
	 * Called on each header drag step and each scroller frame, so a ListAttachListener can follow
	 * the header as it moves.
	 */
	private void notifyAttached() {
		if (scrollListener instanceof ListAttachListener)
			((ListAttachListener) scrollListener).onAttached(this);
	}

	/**
	 * 动态更新 头部高度
	 * @param delta
	 */
	private void updateHeaderHeight(float delta) {
		// Adds the drag delta to the current height. Example: height 60 plus delta 25 gives 85,
		// and with refreshHeight 80 the header switches to state 1.
		header.setVisiableHeight((int) delta + header.getVisiableHeight());

		if (pullRefreshEnabled && !refreshing) {
			// 未处于刷新状态，更新箭头
			if (header.getVisiableHeight() > refreshHeight) {   // refresh_height
				header.setState(1);              //达到触发高度
			} else {
				header.setState(0);               //正常显示
			}
		}

		// Keeps the list pinned to its first row so the growing header stays in view.
		setSelection(0); ///选择到第0个item
	}

	private void resetHeader() { // 重新定位位置
		int visiableHeight = header.getVisiableHeight();  // 获取当前header显示高度
		if (visiableHeight == 0){
			return;
		}
			

		// While refreshing, a header at or below refreshHeight is left where it is.
		if (refreshing && visiableHeight <= refreshHeight)   //处于刷新状态，且没有超过的refresh_height 就返回
			return;

		int finalHeight = 0; // normal status
		// Example: refreshing, with visible height 180 and refreshHeight 120, scrolls by -60 over
		// 400 ms and settles at 120. When not refreshing it scrolls by -180 to 0.
		if (refreshing && visiableHeight > refreshHeight) {  //超过初始值
			finalHeight = refreshHeight;
		}
		scrollMode = 0;
		scroller.startScroll(0, visiableHeight, 0, finalHeight - visiableHeight,
				400);
		invalidate();   // 请求重绘，滚动在 computeScroll 中进行
	}

	/**
	 * Measured height of the header content. It is 0 until the first global layout, so before that
	 * any positive pull counts as past the threshold.
	 */
	int refreshHeight;

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The super call installs this list as the real scroll listener, since the public
		// setOnScrollListener is overridden to store the caller's listener instead.
		super.setOnScrollListener(this);

		// init header view
		header = new PullUpdateListHeader(context);
		headerContent = (RelativeLayout) header   //获取头部控件
				.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);   //把头部增加到listvie

		// init footer view
		footer = new PullUpdateListFooter(context);

		// init header height
		header.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {  //OnGlobalLayoutListener布局发生于变化时的监听事件
					public void onGlobalLayout() {
							// The listener removes itself at once, so the height is read only on
							// the first layout.
							header.getViewTreeObserver().removeGlobalOnLayoutListener(this); 	
						refreshHeight = headerContent.getMeasuredHeight();  //头部内容的 measure大小 刷新高度
					}
					
					//getMeasuredHeight()获取的是View原始高度，这个高度是系统内容，在onMeasure(int, int)过程确定后就被存储下来了。
					//getHeight()获取的是View最终高度，是由上而下执行到该View的时候进行layout后确定的值。
					//getWidth()和getHeight()必须在layout(int l, int t, int r, int b)执行之后才有效。在绘制时使用它们得到的是r - l和b - t。
				});
		setDivider(null);
		setCacheColorHint(0);

	}

	/**
	 * footer控件是否显示 动态更新高度
	 * @param delta
	 */
	private void updateFooterHeight(float delta) {
		// The delta is added to the current bottom margin. Above 50 the footer shows the ready
		// hint, otherwise the normal one, unless load-more is off or already running.
		int height = footer.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loadingMore) {  // 超过默认高度
			if (height > 50) {
				footer.setState(1);
			} else {
				footer.setState(0);
			}
		}
		footer.setBottomMargin(height);
	}

	private void resetFooter() {
		int height = footer.getBottomMargin();
		// Only a positive margin is animated back to 0 over 400 ms, and scrollMode 1 sends the
		// frames to the footer.
		if (height > 0) {
			scrollMode = 1;
			scroller.startScroll(0, height, 0, -height, 400);
			invalidate();
		}
	}

	final void startLoadMore() {
		// loadingMore stays true until setPullLoadEnable(true), the only place in this class that
		// clears it. While it is true, drags no longer change the footer state.
		loadingMore = true;
		footer.setState(2);
		if (refreshListener != null) {
			refreshListener.onLoadMore(); //加载更多
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame sets the header height or footer margin to its
		// current Y and asks for another frame.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == 0) {
				header.setVisiableHeight(scroller.getCurrY());  // 计算当前时间段的 Y坐标值，重置 header的高度
			} else {

				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyAttached();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener
					.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);  //转发给外部注册的滑动监听
		}

		if (footer != null) {
			// The footer is shown only while the list reports more than 15 items.
			if (totalItemCount > 15) {
				footer.setVisibility(VISIBLE);
			} else {
				footer.setVisibility(GONE);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastTouchY == -1)
			lastTouchY = ev.getRawY();   // 记录手指初始触摸点的 纵坐标值
		float deltaY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:  //按住
			lastTouchY = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:  // 移动
			deltaY = ev.getRawY() - lastTouchY;   //获取纵坐标差值
			lastTouchY = ev.getRawY();  // 记录当前纵坐标值
			if (getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {  //可见item 为 0  并且有高度差或者 出现上移时
				// Dividing by 0.8 makes the header grow faster than the finger moves: a 40 px drag
				// down adds 50 px. This branch runs when the first row is visible and the header
				// is already open or the finger moves down.
				updateHeaderHeight(deltaY / 0.8f);
				notifyAttached();  //触发事件监听接口回调对应方法
			} else if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / 0.8f);
			}
			break;
		case MotionEvent.ACTION_UP:
			log("getFirstVisiblePosition() -- " + getFirstVisiblePosition());
			// 继续执行 default 的处理
		default:
			lastTouchY = -1; 
			if (getFirstVisiblePosition() == 0) {
				if (pullRefreshEnabled
						&& header.getVisiableHeight() > refreshHeight) {  // 到达指定高度 
					refreshing = true;  //刷新状态
					header.setState(2);
					if (refreshListener != null) {
						refreshListener.onRefresh();  //执行刷新动作
					}
				}
				resetHeader();
			}
			else if (getLastVisiblePosition() == totalItemCount - 1) { 
				
				// Releasing with the footer margin above 50 starts load-more, and the footer is
				// animated back in every case.
				if (pullLoadEnabled && footer.getBottomMargin() > 50) { //到达指定加载高度
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}

		// Every event is still passed to ListView, so normal scrolling runs alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {  //是否添加了footer
			footerAdded = true;
			addFooterView(footer);
		}

		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// super is not called. The listener is reached only through this list's forwarding in
		// onScroll and onScrollStateChanged.
		scrollListener = listener; //监听器
	}

	public void setPullLoadEnable(boolean loadEnable) {
		pullLoadEnabled = loadEnable;
		// Disabling collapses the footer content and removes its click handler. Enabling clears
		// loadingMore, restores the normal hint and lets a tap start load-more.
		if (!pullLoadEnabled) {  //false
			footer.hideContent();   //隐藏包裹控件
			footer.setOnClickListener(null); //点击事件
		} else {
			loadingMore = false;
			footer.showContent();  //显示包裹控件
			footer.setState(0);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();        //设置开始加载更多
				}
			});
		}
	}

	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		this.pullRefreshEnabled = pullRefreshEnable;
		if (!this.pullRefreshEnabled) {
			// Only the header content is hidden. Dragging still changes the header height, but the
			// state does not change and no refresh starts.
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running. Once refreshing is cleared, resetHeader
		// collapses the header to 0.
		if (refreshing) {
			refreshing = false;
			resetHeader();
		}
	}

	public void setPullUpdateLVListener(PullUpdateListener listener) {
		refreshListener = listener;
	}

	/**
	 * 刷新的时间
	 * 
	 * @param text
	 */
	public void setRefreshTime(String text) {
		// headerTime sits inside the header, so this text shows whenever the header is pulled
		// open.
		headerTime.setText(text);
	}
}
