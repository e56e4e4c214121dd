/*
 * A pull-to-refresh list of user search results. The refresh gestures drive paging: a header pull
 * sets pageNo to 1 and a footer pull adds one, then init picks an ApiClient query by pageType and
 * the current keyword. Each request carries request code 3214 and a tag object, 500 for page 1 and
 * 600 otherwise. onResult and onHttpFailed read that tag back to decide whether to end the header
 * or the footer indicator. A successful response goes on to the superclass's onResult.
 */
package com.weltalor.page.contact;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterContactsResult;
import com.weltalor.api.ApiClient;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageClassMate extends PullUpdataListView implements
		AdapterView.OnItemClickListener {

	/**
	 * Set when a pull starts. onResult only ends a refresh indicator while this is true.
	 */
	private boolean refreshing;
	/**
	 * Shared request code for every search here. It is final so it can serve as a case label in
	 * onHttpFailed.
	 */
	private final int requestType = 3214;
	private int pageType = 0;
	private String keyword;
	AdapterContactsResult adapter;
	private String tag = "PageClassMate";
	List<User> users = new ArrayList<User>();
	ApiClient apiClient;
	ResponseParser resultParser;
	Context context;
	private int[] theme = AppConstants.DEFAULT_THEME;
	/**
	 * 1-based page number sent as a string. It is reset by a header pull and raised by a footer
	 * pull.
	 */
	private int pageNo = 1;

	AppContext appContext;
	public PageClassMate(Context context) {
		super(context);
		this.context = context;
		initViews();

	}

	public PageClassMate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();

	}

	private void initViews() {
		appContext=(AppContext)context.getApplicationContext();
		apiClient = ApiClient.getInstance(context);
		resultParser = ResponseParser.getInstance(context);
		adapter = new AdapterContactsResult(context);
		refreshView.setRefreshEnabled(true, true);// 增加刷新
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0)); // 设置默认的点击背景色为透明
		listView.setAdapter(adapter);
	}

	public void init() {
		// With no keyword, no request is sent and the header indicator is simply closed as
		// successful.
		if (!TextUtils.isEmpty(keyword)) {
			// Types 1 and 2 pass the area id with 0 or 1. Type 3 passes the community id with -1.
			// Types 4 and 5 pass both ids with 0 or 1. Type 6 runs searchUsers. With a keyword,
			// type 0 uses findUsersByKeyword with "20" and "1".
			if (pageType == 0) {
				if (TextUtils.isEmpty(keyword)) {
					apiClient.findUsers(null,
							appContext.getCommunityId(appContext.getCurrentUser()), pageNo
									+ "", -1, keyword, requestType, (pageNo != 1) ? 600 : 500,
							false, httpHelper);
				} else {
					apiClient.findUsersByKeyword("20", "1", keyword, requestType, (pageNo != 1) ? 600 : 500, httpHelper);

				}
			} else if (pageType == 1) {
				apiClient.findUsers(appContext.getAreaId(appContext.getCurrentUser()), null, pageNo
						+ "", 0, keyword, requestType,  (pageNo != 1) ? 600 : 500, false, httpHelper);
			} else if (pageType == 2) {
				apiClient.findUsers(appContext.getAreaId(appContext.getCurrentUser()), null, pageNo
						+ "", 1, keyword, requestType,  (pageNo != 1) ? 600 : 500, false, httpHelper);
			} else if (pageType == 3) {
				apiClient.findUsers(null, appContext.getCommunityId(appContext.getCurrentUser()), pageNo
						+ "", -1, keyword, requestType,  (pageNo != 1) ? 600 : 500, false, httpHelper);

			} else if (pageType == 4) {
				apiClient.findUsers(appContext.getAreaId(appContext.getCurrentUser()),
						appContext.getCommunityId(appContext.getCurrentUser()), pageNo
								+ "", 0, keyword, requestType,  (pageNo != 1) ? 600 : 500, false,
						httpHelper);

			} else if (pageType == 5) {
				apiClient.findUsers(appContext.getAreaId(appContext.getCurrentUser()),
						appContext.getCommunityId(appContext.getCurrentUser()), pageNo
								+ "", 1, keyword, requestType,  (pageNo != 1) ? 600 : 500, false,
						httpHelper);
			} else if (pageType == 6) {
				searchUsers(keyword);
			}

		} else {
			refreshView.onHeaderRefreshComplete(true);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// A header pull always restarts from page 1 before querying.
		refreshing = true;
		pageNo = 1;
		init();
	}

	public void searchUsers(String key) {
		apiClient.findUsers(appContext.getAreaId(appContext.getCurrentUser()), null, pageNo
				+ "", -1, key, requestType, (pageNo == 1) ? 500 : 600,
				false, httpHelper);
	}

	@Override
	public void onResult(String response, int requestCode, Object obj) {
		// 500 是下拉刷新，600 是上拉加载
		int type = (Integer) obj;
		ResultBaseNew base = resultParser.parse(response);
		if (base == null) {
			ToastUtil.show(context,
					appContext.getString(R.string.network_request_fail));
			// On failure, the indicator matching the tag is closed. The header is marked
			// unsuccessful, while the footer close takes no flag.
			if (refreshing) {
				refreshing = false;
				if(type==500)
				refreshView.onHeaderRefreshComplete(false);
				else if(type==600)
					refreshView.onFooterRefreshComplete();
			}
			return;
		} else if (!base.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, base.getMsg());
			if (refreshing) {
				refreshing = false;
				if(type==500)
				refreshView.onHeaderRefreshComplete(false);
				else if(type==600)
					refreshView.onFooterRefreshComplete();
			}
		} else if (base.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				if(type==500)
					refreshView.onHeaderRefreshComplete(true);
				else if(type==600)
					refreshView.onFooterRefreshComplete();
			}
			// The superclass only receives the response once the status code matches the success
			// code.
			super.onResult(response, requestCode, obj);
		}
	}

	public void resetPullState() {
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		// With no keyword, the footer closes at once and pageNo is left unchanged.
		if (TextUtils.isEmpty(keyword)) {
			refreshView.onFooterRefreshComplete();
			return;
		}
		refreshing = true;
		// For example, from page 1 this requests page 2 with tag 600, so its response closes the
		// footer.
		pageNo++;
		init();
	}

	@Override
	public void onHttpFailed(String stringIdentify, int requestCode, Object obj) {
		super.onHttpFailed(stringIdentify, requestCode, obj);
		int type = (Integer) obj;
		switch (requestCode) {
		case requestType:
			// Failures of this page's request code go to a PageClassMateTask, together with the
			// identifying string and the tag.
			new PageClassMateTask(this, type).execute(stringIdentify);
			break;

		default:
			break;
		}
	}

	public void clearUsers() {
		users.clear();
		adapter.setUserList(users);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void setKeyStr(String keyStr) {
		this.keyword = keyStr;
	}

	public void setPageType(int type) {
		pageType = type;
		// Switching type empties the list so the previous type's rows do not stay visible.
		users.clear();
		adapter.setUserList(users);
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
	}

	public void setmList(List<User> mList) {
		this.users = mList;
		adapter.setUserList(mList);
	}

}
