/*
 * Shows the signed records of one notice-board entry in a pull-to-refresh list, paged by a
 * counter. setmInfos supplies the entry whose id every request sends, so it must be called before
 * any load. A header pull resets to page 1 and a footer pull advances the page. Requests are
 * tagged 500 for page 1 and 600 otherwise, and the tag returns as requestParams to pick which
 * indicator to close. Code 1434 responses are handed to SignedListResultTask with that tag.
 */
package com.weltalor.page.noticeBoard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNbSignedList;
import com.weltalor.api.ActionRequester;
import com.weltalor.api.ResultParser;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageNbSignedList extends PullUpdataListView implements AdapterView.OnItemClickListener {
	private String tag = "PageNbSignedList";
	List<SignVoInfos> signInList = new ArrayList<SignVoInfos>();
	AdapterNbSignedList adapter;
	private ResultParser resultParser;
	/**
	 * True from a pull until the next response; it also blocks a header pull that arrives while a
	 * load is in flight.
	 */
	private boolean refreshing;
	/**
	 * Null until setmInfos is called; loadPage dereferences it.
	 */
	private NbInfos nbInfos;
	private int[] theme = AppConstants.DEFAULT_THEME;
	ActionRequester signService;
	private int page = 1;
	AppContext appContext;
	Context context;

	public PageNbSignedList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PageNbSignedList(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		signService = ActionRequester.getInstance(context);
		resultParser = ResultParser.getInstance(context);
		adapter = new AdapterNbSignedList(context);
		// Enabled with the arguments (true, false), unlike the (true, true) used by the post
		// pages.
		pullToRefreshView.setPullEnabled(true, false);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		// Fills the parent in both directions; these are LinearLayout parameters, so they apply
		// when the parent is a LinearLayout.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Kept public so callers can bind the adapter to the list again.
		this.bindAdapter();
	}

	public void bindAdapter() {
		this.listView.setAdapter(adapter);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		refreshing = true;
		// Advance before loading; for example, page 1 becomes 2 and the request carries "2" and
		// tag 600.
		page++;
		loadPage();
	}

	@Override
	public void onRequestResult(String responseData, int requestCode, Object requestParams) {
		// The cast requires the Integer tag from loadPage, or it throws.
		final int requestNumber = (Integer) requestParams;
		ResultBaseNew baseVoNew = this.resultParser.parseResultBase(responseData);
		if (baseVoNew == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (this.refreshing) {
				this.refreshing = false;
				switch (requestNumber) {
				case 500:
					this.pullToRefreshView.onHeaderRefreshComplete(false);
					break;
				case 600:
					// A failed footer load gives back the page it took, so the next footer pull
					// retries it.
					page--;
					this.pullToRefreshView.onFooterRefreshComplete();
				}
			}
		} else if (!baseVoNew.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, baseVoNew.getMsg());
			if (this.refreshing) {
				this.refreshing = false;
				switch (requestNumber) {
				case 500:
					this.pullToRefreshView.onHeaderRefreshComplete(false);
					break;
				case 600:
					page--;
					this.pullToRefreshView.onFooterRefreshComplete();
				}
			}
		} else if (baseVoNew.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (this.refreshing) {
				this.refreshing = false;
				switch (requestNumber) {
				case 500:
					this.pullToRefreshView.onHeaderRefreshComplete(true);
					break;
				case 600:
					this.pullToRefreshView.onFooterRefreshComplete();
				}
			}
			// Only a success code reaches the superclass.
			super.onRequestResult(responseData, requestCode, requestParams);
		}
	}

	@Override
	public void startHeaderRefresh() {
		// Starts the header's refreshing state from code rather than from a user pull.
		pullToRefreshView.headerRefreshing();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// Ignored while a pull is in flight, so a header pull during a footer load leaves page and
		// the pending request alone.
		if (!refreshing) {
			refreshing = true;
			page = 1;
			loadPage();
		}
	}

	@Override
	public void onResponse(String responseData, int requestCode, Object requestParams) {
		super.onResponse(responseData, requestCode, requestParams);
		final int requestNumber = (Integer) requestParams;
		switch (requestCode) {
		case 1434:
			// The 500/600 tag goes with the data so the task knows whether the page is the first
			// one or a later one.
			SignedListResultTask signedListResultTask = new SignedListResultTask(PageNbSignedList.this, requestNumber);
			signedListResultTask.execute(responseData);
			break;
		}
	}

	/**
	 * Sends the entry id and page as strings; page 1 uses tag 500 and any later page uses 600.
	 */
	public void loadPage() {
		// 第一页用500，翻页用600
		signService.getSignedList("" + nbInfos.getId(), "" + page,
				(page == 1) ? 500 : 600, requestId);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/** 设置主题 */
	public void setTheme(int[] _theme) {
		this.theme = _theme;
	}

	/**
	 * 设置通知栏信息
	 */
	public void setmInfos(NbInfos info) {
		this.nbInfos = info;
	}

}
