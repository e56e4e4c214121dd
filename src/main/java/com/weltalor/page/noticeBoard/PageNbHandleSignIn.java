/*
 * Shows the sign-in records of one announcement in a pull-to-refresh list, filtered by a sign
 * type. loadPage maps the sign type to a status filter and tags each request 500 for page 1 or 600
 * for later pages. That tag comes back as requestParams, so onRequestResult knows which refresh
 * indicator to close, and it steps the page back when a 600 request fails. The refreshing flag is
 * set by each pull and cleared by the first response that arrives. Successful responses with code
 * 1434 reach onResponse and are handed to HandleSignInResultTask together with the tag.
 */
package com.weltalor.page.noticeBoard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNbHandleSignIn;
import com.weltalor.api.ActionRequester;
import com.weltalor.dataaccess.ExtraService;
import com.weltalor.api.ResultParser;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.dao.NoticeDao;
import com.weltalor.dao.SignVoDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageNbHandleSignIn extends PullUpdataListView implements PullToRefreshView.OnHeaderRefreshListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private String tag = "PageNbHandleSignIn";
	List<SignVoInfos> signInList = new ArrayList<SignVoInfos>();
	SignVoDAO signVoDao;
	public AdapterNbHandleSignIn adapter;
	AppContext appContext;
	/**
	 * Selects the filter: 0 sends no status, 1 sends "0", 2 sends "1", 3 sends "-1", and 100 runs
	 * LoadNbSignInTask instead of a request.
	 */
	int signType = 0;
	ActionRequester signService;
	private NoticeDao noticeDao;
	/**
	 * Set by a header or footer pull and cleared by the next response; indicators are closed only
	 * while it is set.
	 */
	private boolean refreshing;
	private ExtraService extraService;
	private ResultParser resultParser;
	private int[] theme = AppConstants.DEFAULT_THEME;
	String annId = "";
	/**
	 * Page number starting at 1; a footer pull raises it before the request and a failed 600
	 * response lowers it again.
	 */
	private int page = 1;
	Context context;

	public PageNbHandleSignIn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PageNbHandleSignIn(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// Requires the application object to be an AppContext, otherwise the cast throws
		// ClassCastException.
		appContext = (AppContext) context.getApplicationContext();
		adapter = new AdapterNbHandleSignIn(context);
		// This view handles both pull directions, so header pulls arrive in onHeaderRefresh and
		// footer pulls in onFooterRefresh.
		this.pullToRefreshView.setOnHeaderRefreshListener(this);
		this.pullToRefreshView.setOnFooterRefreshListener(this);
		// No divider, a transparent cache colour hint and a transparent selector, so rows draw
		// without the list's default press highlight.
		this.listView.setDivider(null);
		this.listView.setCacheColorHint(0);
		this.listView.setSelector(new ColorDrawable(0));
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		this.listView.setAdapter(adapter);
		noticeDao = NoticeDao.getInstance(context);
		signService = ActionRequester.getInstance(context);
		extraService = ExtraService.getInstance(context);
		resultParser = ResultParser.getInstance(context);
		noticeDao = NoticeDao.getInstance(context);
		signVoDao = SignVoDAO.getInstance(context);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		refreshing = true;
		// The page rises before the request so that it asks for the next page; for example, 1
		// becomes 2 with tag 600, and a failure returns it to 1.
		page++;
		loadPage(signType, page);
	}

	public void loadData() {
		// Uses the thread-pool executor rather than AsyncTask's default serial executor, so this
		// task does not wait behind other AsyncTasks.
		new LoadNbSignInTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Stores the type and page so later pulls reuse them; for example, loadPage(2, 3) sends status
	 * "1", page "3" and tag 600, and a type not listed below sends nothing.
	 */
	public void loadPage(int _signType, int _page) {
		this.signType = _signType;
		this.page = _page;

		// 第一页用500，翻页用600
		 if (signType == 100) {
			loadData();
		 } else if (signType == 0) {
			this.signService
					.getSignInfos(annId, null, "" + page, (page == 1) ? 500 : 600, requestId);
		} else if (signType == 1) {
			this.signService.getSignInfos(annId, "0", "" + page,
					(page == 1) ? 500 : 600, requestId);
		} else if (signType == 2) {
			this.signService.getSignInfos(annId, "1", "" + page,
					(page == 1) ? 500 : 600, requestId);
		} else if (signType == 3) {
			this.signService.getSignInfos(annId, "-1", "" + page,
					(page == 1) ? 500 : 600, requestId);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		refreshing = true;
		// A header pull on type 100 switches to type 1 from page 1, and that type then stays for
		// later footer pulls.
		if (signType == 100) {
			loadPage(1, 1);
		} else {
			loadPage(signType, 1);
		}
	}

	@Override
	public void onRequestResult(String responseData, int requestCode, Object requestParams) {
		// requestParams must be the Integer tag passed to getSignInfos, or this cast throws.
		final int requestNumber = (Integer) requestParams;
		ResultBaseNew baseVoNew = this.resultParser.parseResultBase(responseData);
		// A null result means the response could not be parsed into a result base.
		if (baseVoNew == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (this.refreshing) {
				this.refreshing = false;
				switch (requestNumber) {
				case 500:
					this.pullToRefreshView.onHeaderRefreshComplete(false);
					break;
				case 600:
					// Undoes the footer's increment, so the next footer pull asks for the same
					// page again.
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
			// Only a success code is passed on to the superclass.
			super.onRequestResult(responseData, requestCode, requestParams);
		}
	}

	@Override
	public void onResponse(String responseData, int requestCode, Object requestParams) {
		super.onResponse(responseData, requestCode, requestParams);
		final int requestNumber = (Integer) requestParams;
		// Only code 1434 is handled; other codes are ignored.
		switch (requestCode) {
		case 1434:
			HandleSignInResultTask handleSignInResultTask = new HandleSignInResultTask(PageNbHandleSignIn.this,
					requestNumber);
			handleSignInResultTask.execute(responseData);
			break;
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<SignVoInfos> getmList() {
		return signInList;
	}

	public void setTheme(int[] _theme) {
		this.theme = _theme;
		adapter.setTheme(_theme);
	}

	public void setmList(List<SignVoInfos> mList) {
		this.signInList = mList;
		adapter.setSignList(signInList);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int whichOne, long arg3) {
		// Marks the tapped row and pushes the list back to the adapter so it redraws; rows
		// selected earlier keep their flag.
		this.signInList.get(whichOne).setSelected(true);
		adapter.setSignList(signInList);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int whichOne, long arg3) {
		final SignVoInfos info = this.signInList.get(whichOne);
		// Returning false leaves the long click unconsumed.
		return false;
	}

	public void setAnnId(String annId) {
		this.annId = annId;
	}

}
