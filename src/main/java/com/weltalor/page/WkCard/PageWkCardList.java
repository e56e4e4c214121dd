/*
 * Paged ticket list built on PullUpdataListView. loadPage requests the current pageIndex with mode
 * 500 for page 1 and 600 otherwise; a pull on the header resets to page 1 and a pull on the footer
 * moves to the next page. For action type 982 the mode comes back in data and is stored in
 * loadMode; onResponse hands the raw response to LoadTicketsTask, and onResult closes the pull
 * animation, rolls pageIndex back when a load-more fails, and on success notifies the listener
 * before calling the superclass. pageIndex, refreshing and loadMode are the state these callbacks
 * share.
 */
package com.weltalor.page.WkCard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterTicketsBookList;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.TicketInfos;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.dataaccess.TicketBookApi;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片列表
 */
public class PageWkCardList extends PullUpdataListView implements
		AdapterView.OnItemClickListener {
	Context context;
	private WgProgressView progressView;// 加载条
	/**
	 * Called after each successful result, before the superclass handles it.
	 */
	private com.weltalor.page.WkCard.PageWkCardList.OnDataLoadedListener listener;

	private String tag = "PageWkCardList";

	public interface OnDataLoadedListener {
		public void onDataLoaded();
	}

	AppContext appContext;
	public AdapterTicketsBookList adapter;
	public List<TicketInfos> ticketList = new ArrayList<TicketInfos>();
	private int[] theme = AppConstants.DEFAULT_THEME;
	/**
	 * 1-based page number; reset to 1 by a header pull and incremented by a footer pull.
	 */
	private int pageIndex = 1;
	/**
	 * True only while a pull-triggered load is in flight, so a plain loadData does not close any
	 * pull animation.
	 */
	private boolean refreshing;
	/**
	 * Set through setKey and cleared after every successful result.
	 */
	private String key = "";// 搜索条件
	private ResultParser parser;
	TicketBookApi ticketsRequester;

	// 500: 下拉刷新, 600: 上拉加载更多
	int loadMode;

	public PageWkCardList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public PageWkCardList(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		appContext = (AppContext) context.getApplicationContext();
		ticketsRequester = TicketBookApi.getInstance(context);
		parser = ResultParser.getInstance(context);
		adapter = new AdapterTicketsBookList(context);
		// refreshView and listView come from PullUpdataListView; the divider and selector are
		// cleared and the cache color hint is set to 0.
		refreshView.setPullEnabled(true, false);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void bindAdapter() {
		listView.setAdapter(adapter);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		refreshing = true;
		// On failure onResult decrements pageIndex again, so the next footer pull retries the same
		// page.
		pageIndex++;
		loadPage();
	}

	@Override
	public void onResult(String response, int actionType, Object data) {
		if (progressView != null)
			progressView.dismiss();
		// Only action type 982 carries the load mode as an Integer in data.
		if (actionType == 982) {
			loadMode = (Integer) data;
		}
		ResultBaseNew resultBase = parser.parse(response);
		if (resultBase == null) {
			// 请求错误
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (refreshing) {
				refreshing = false;
				if (loadMode == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (loadMode == 600) {
					// Example: a failed load of page 3 sets pageIndex back to 2.
					pageIndex--;
					refreshView.onFooterRefreshComplete();
				}
			}
		} else if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			// 请求不成功
			ToastUtil.show(context, resultBase.getMsg());
			if (refreshing) {
				refreshing = false;
				if (loadMode == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (loadMode == 600) {
					pageIndex--;
					refreshView.onFooterRefreshComplete();
				}
			}
		} else if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			// 请求成功

			if (refreshing) {
				refreshing = false;
				if (loadMode == 500) {
					refreshView.onHeaderRefreshComplete(true);
				} else if (loadMode == 600) {
					refreshView.onFooterRefreshComplete();
				}
			}
			key = "";
			if (listener != null) {
				listener.onDataLoaded();
			}
			// The superclass sees only successful results.
			super.onResult(response, actionType, data);
		}
	}

	/**
	 * 加载数据
	 */
	@Override
	public void loadData() {
		loadPage();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// A header pull is ignored while a pull is already in flight; otherwise loading restarts
		// from page 1.
		if (!refreshing) {
			refreshing = true;
			pageIndex = 1;
			loadPage();
		}
	}

	@Override
	public void onResponse(String response, int actionType, Object data) {
		super.onResponse(response, actionType, data);
		if (actionType == 982) {
			loadMode = (Integer) data;
		}
		switch (actionType) {
		case 982:
			new LoadTicketsTask(this).execute(response);
			break;
		}
	}

	/**
	 * 加载数据
	 */
	public void loadPage() {
		if (progressView != null)
			progressView.show();
		// The mode argument is 500 for page 1 and 600 for any later page, the same values onResult
		// compares loadMode with.
		ticketsRequester.requestTickets(pageIndex + "",
				pageIndex == 1 ? 500 : 600, requestCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOnPageClassBbsListListener(
			com.weltalor.page.WkCard.PageWkCardList.OnDataLoadedListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置主题
	 */
	public void setTheme(int[] theme) {
		this.theme = theme;
		adapter.setTheme(theme);
	}

	/**
	 * Replaces the list reference and hands the new list to the adapter.
	 */
	public void setmPbInfosList(List<TicketInfos> ticketList) {
		this.ticketList = ticketList;
		adapter.setTickets(ticketList);
	}

	public void setmProgressView(WgProgressView progressView) {
		this.progressView = progressView;
	}

}
