/*
 * Shows the dating section as a pull-to-refresh list, using the same adapter class as the post
 * pages. Pulls set a refreshing flag and change the page counter. Responses tagged 500 or 600
 * close the header or footer indicator, and a toast shows when a response fails. Code 1321
 * responses reach onRequestSuccess and go to DatingResultTask with that tag. The setters store the
 * filters, the theme and the edit mode, and the last two are also passed to the adapter.
 */
package com.weltalor.page.personalblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPbBaoCheList;
import com.weltalor.api.BbsDataManager;
import com.weltalor.api.ResultParser;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会区
 * 
 */
public class PagePbDating extends PullUpdataListView implements AdapterView.OnItemClickListener {
	private String tag = "PagePbDating";
	List<PbBaoCheInfos> infos = new ArrayList<PbBaoCheInfos>();
	AdapterPbBaoCheList adapter;
	BbsDataManager pbService;
	private ResultParser resultParser;
	/** 标识：当前页是否正在刷新 */
	private boolean refreshing;
	/**
	 * Passed to the adapter by setCanBeEdited.
	 */
	private boolean canBeEdited;
	private String cityId;
	private String key;
	private String commId;
	private int pageType;
	private int[] theme = AppConstants.DEFAULT_THEME;
	private int page = 1;// 当前的页数,默认为1
	AppContext appContext;
	Context context;
	public PagePbDating(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PagePbDating(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		pbService = BbsDataManager.getInstance(context);
		resultParser = ResultParser.getInstance(context);
		adapter = new AdapterPbBaoCheList(context);
		// Enabled with the arguments (true, true), the same as PagePbBaoChe.
		this.pullToRefreshView.setPullEnabled(true, true);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		// Marks a pull in flight and moves the counter to the next page.
		refreshing = true;
		page++;
	}

	@Override
	public void onRequestFinished(String responseData, int requestCode, Object requestParams) {
		// requestParams must be the Integer 500/600 tag, or the cast throws.
		final int requestNumber = (Integer) requestParams;
		ResultBaseNew baseVoNew = this.resultParser.parseResultBase(responseData);
		if (baseVoNew == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (this.refreshing) {
				this.refreshing = false;
				// 500 closes the header indicator with false, and 600 closes the footer indicator.
				switch (requestNumber) {
				case 500:
					this.pullToRefreshView.onHeaderRefreshComplete(false);
					break;
				case 600:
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
			// Only a success code is passed on to the superclass.
			super.onRequestFinished(responseData, requestCode, requestParams);
		}
	}

	@Override
	public void startHeaderRefresh() {
		// Starts the header's refreshing state from code.
		pullToRefreshView.headerRefreshing();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// Ignored while a pull is in flight, so the page counter is reset only for a fresh header
		// pull.
		if (!this.refreshing) {
			refreshing = true;
			page = 1;
		}
	}

	public void showEmptyIfNeeded() {
		// Only an empty list starts the header refresh state; a non-empty list leaves the view as
		// it is.
		if (infos.size() == 0) {
			pullToRefreshView.headerRefreshing();
		}
	}

	/**
	 * 清空信息
	 */
	public void clearInfos() {
		// Clears the shared list and passes the same object back, so the adapter shows no rows.
		infos.clear();
		adapter.setPbList(infos);
	}

	public void bindAdapter() {
		this.listView.setAdapter(adapter);
	}

	@Override
	public void onRequestSuccess(String responseData, int requestCode, Object requestParams) {
		super.onRequestSuccess(responseData, requestCode, requestParams);
		// The cast runs before the code check, so any response with non-Integer params throws
		// here.
		final int requestNumber = (Integer) requestParams;
		switch (requestCode) {
		case 1321:
			// The tag goes with the data so the task can tell a first page from a later one.
			DatingResultTask datingResultTask = new DatingResultTask(this, requestNumber);
			datingResultTask.execute(responseData);
			break;

		}
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	/** 设置主题 */
	public void setTheme(int[] _theme) {
		this.theme = _theme;
		// Passed to the adapter so the rows use the new colours.
		adapter.setTheme(theme);
	}

	/** 设置城市id */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * 设置是否可编辑
	 */
	public void setCanBeEdited(boolean canBeEdited) {
		this.canBeEdited = canBeEdited;
		// The adapter receives the same flag so the rows follow the edit mode.
		adapter.setCanBeEdited(canBeEdited);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

}
