/*
 * Lists bookable ticket types page by page in a pull-to-refresh list backed by
 * AdapterTicketsBookList. Pulling the header reloads page 1, and pulling the footer requests the
 * next page with code 600 instead of 500. onResponse reads the page code from the param of a 982
 * response and starts TicketsLoadTask on the JSON. onRequestResult then closes the matching
 * indicator, undoes the page step when a later page fails, and on success calls the listener and
 * the parent's handler.
 */
package com.weltalor.page.Ticket;

import android.content.Context;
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

public class PageTicketsBookList extends PullUpdataListView implements
		AdapterView.OnItemClickListener {
	private String logTag = "PageTicketsBookList";
	Context context;
	public List<TicketInfos> tickets = new ArrayList<TicketInfos>();

	public AdapterTicketsBookList adapter;
	/**
	 * Marks a pull in progress. It blocks repeated header pulls and decides whether
	 * onRequestResult has an indicator to close.
	 */
	private boolean refreshing;
	private ResultParser resultParser;
	AppContext appContext;
	private int[] theme = AppConstants.DEFAULT_THEME;
	private TicketsDataLoadedListener dataLoadedListener;
	/**
	 * Starts at 1, goes up on each footer pull and is reset to 1 on a header pull.
	 */
	private int pageIndex = 1;
	private String keyword = "";
	private WgProgressView progressView;
	/**
	 * Holds the code of the request being answered, which selects header or footer handling in
	 * onRequestResult.
	 */
	int requestCode;
	TicketBookApi ticketRequester;

	public PageTicketsBookList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PageTicketsBookList(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		ticketRequester = TicketBookApi.getInstance(context);
		resultParser = ResultParser.getInstance(context);
		// The list stays empty until bindAdapter attaches this adapter.
		adapter = new AdapterTicketsBookList(context);
		pullToRefreshView.setPullEnabled(true, false);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
	}

	public void bindAdapter() {
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		refreshing = true;
		// Incremented before the request, so if the load fails, onRequestResult decrements it to
		// keep the page index in line with the pages shown.
		pageIndex++;
		requestPage();
	}

	@Override
	public void onRequestResult(String json, int requestCode, Object param) {
		if (progressView != null) {
			progressView.dismiss();
		}
		if (requestCode == 982) {
			this.requestCode = (Integer) param;
		}

		ResultBaseNew resultBase = resultParser.parseResultBaseNew(json);
		if (resultBase == null) {
			ToastUtil.show(context,
					appContext.getString(R.string.network_request_fail));
			if (refreshing) {
				refreshing = false;
				if (this.requestCode == 500) {
					pullToRefreshView.onHeaderRefreshComplete(false);
				} else if (this.requestCode == 600) {
					// Moving from page 4 to 5 and failing puts pageIndex back at 4, so the same
					// page is requested on the next pull.
					pageIndex--;
					pullToRefreshView.onFooterRefreshComplete();
				}

			}
		} else {
			if (!resultBase.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {
				ToastUtil.show(context, resultBase.getMsg());
				if (refreshing) {
					refreshing = false;
					if (this.requestCode == 500) {
						pullToRefreshView.onHeaderRefreshComplete(false);
					} else if (this.requestCode == 600) {
						pageIndex--;
						pullToRefreshView.onFooterRefreshComplete();
					}

				}
			} else if (resultBase.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {

				if (refreshing) {
					refreshing = false;
					if (this.requestCode == 500) {
						pullToRefreshView.onHeaderRefreshComplete(true);
					} else if (this.requestCode == 600) {
						pullToRefreshView.onFooterRefreshComplete();
					}

				}
				// The search key is cleared after every successful load.
				keyword = "";
				if (dataLoadedListener != null) {
					dataLoadedListener.onDataLoaded();
				}
				super.onRequestResult(json, requestCode, param);
			}

		}

	}

	@Override
	public void retryLoad() {
		requestPage();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		super.onHeaderRefresh(view);
		// A header pull made while another request is still marked as refreshing starts no second
		// request.
		if (!refreshing) {
			refreshing = true;
			pageIndex = 1;
			requestPage();
		}

	}

	public void requestPage() {
		if (progressView != null) {
			progressView.show();
		}
		// 500 requests the first page, 600 a following one
		ticketRequester.requestTicketList(pageIndex + "",
				pageIndex == 1 ? 500
						: 600, httpHelper);
	}

	@Override
	public void onResponse(String json, int requestCode, Object param) {
		super.onResponse(json, requestCode, param);
		// If param is not an Integer, this cast throws before the load task starts.
		if (requestCode == 982) {
			this.requestCode = (Integer) param;

		}
		switch (requestCode) {
		case 982:
			new TicketsLoadTask(this).execute(json);
		default:
			break;
		}
	}

	public void setKey(String key) {
		keyword = key;
	}

	public void setOnPageClassBbsListListener(
			TicketsDataLoadedListener loadedListener) {
		this.dataLoadedListener = loadedListener;
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
		adapter.setTheme(theme);
	}

	/**
	 * The adapter is handed the same list object that this page keeps.
	 */
	public void setmPbInfosList(List<TicketInfos> tickets) {
		this.tickets = tickets;
		adapter.setTickets(this.tickets);
	}

	public void setmProgressView(WgProgressView progressView) {
		this.progressView = progressView;
	}

	public interface TicketsDataLoadedListener {
		public void onDataLoaded();

	}

	



}
