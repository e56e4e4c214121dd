/*
 * Shows the results of a keyword contact search in a pull-to-refresh list. Header pulls reset page
 * to 1 and footer pulls advance it, each calling searchContacts with page size "20", the current
 * page, the keyword from setKeyStr and search type 3214. onResult reads the mode from requestKey
 * to close the header (500) or footer (600) animation, and passes only success codes on to the
 * parent. Failure callbacks with id 12 are handed to SearchContactsTask, and setmList supplies the
 * rows.
 */
package com.weltalor.page.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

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

/**
 * 搜索联系人返回结果显示页面
 */
public class PageSearchContactsList extends PullUpdataListView implements OnItemClickListener{

	private String logTag = "PageContactsList";
	public AdapterContactsResult adapter;
	ApiClient requestHelper;
	List<User> users = new ArrayList<User>();
	Context context;
	private int[] themeColors = AppConstants.defaultTheme;
	private String keyword;
	private int page = 1;
	/**
	 * Passed to searchContacts as the request's type argument.
	 */
	private int searchType = 3214;
	ResponseParser parser;
	AppContext appContext;
	private boolean refreshing;
	
	public PageSearchContactsList(Context context) {
		super(context);
		
		this.context = context;
		// Both constructors run the same setup, so the page works whether it is built in code or
		// inflated from a layout.
		init();
	}
	
	public PageSearchContactsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		init();
	}

	private void init(){
		appContext = (AppContext) context.getApplicationContext();
		requestHelper = ApiClient.getInstance(context);
		parser = ResponseParser.getInstance(context);
		adapter = new AdapterContactsResult(context);
		
		//设置下拉刷新
		refreshView.setRefreshEnabled(true, true);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);
	}
	
	//请求搜索结果
	public void loadSearchResults(int mode){
		// Reads page and keyword from fields, so setKeyStr must be called before the first load.
		requestHelper.searchContacts("20", String.valueOf(page), keyword, searchType, httpHelper);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		
		// A header pull that comes while a load is pending sends nothing; footer pulls have no
		// such check.
		if (!refreshing) {
			refreshing = true;
			page = 1;
			loadSearchResults(page);
		}
	}
	
	@Override
	public void onResult(String data, int requestId, Object requestKey) {

		// Unboxing needs an Integer request key; 500 means a header load and 600 a footer load.
		int mod = (Integer) requestKey;					// 获取请求方式, 上拉还是下拉
		ResultBaseNew rbn = parser.parseResult(data);

		if (rbn == null) {
			ToastUtil.showToast(context, appContext.getString(R.string.network_request_fail));
			if(refreshing){
				refreshing = false;
				if(mod == 500){
					refreshView.onHeaderRefreshComplete(false);
				}else if(mod == 600){
					refreshView.onFooterRefreshComplete();
				}
			}
		} else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.showToast(context, rbn.getMsg());
			if(refreshing){
				refreshing = false;
				if(mod == 500){
					refreshView.onHeaderRefreshComplete(false);
				}else if(mod == 600){
					refreshView.onFooterRefreshComplete();
				}
			}
		} else if (rbn.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			
			if(refreshing){
				refreshing = false;
				if(mod == 500){
					refreshView.onHeaderRefreshComplete(true);
				}else if(mod == 600){
					refreshView.onFooterRefreshComplete();
				}
			}
			// Only success codes reach the parent; all other outcomes end after the toast and the
			// animation.
			super.onResult(data, requestId, requestKey);
		}
	}

	public void onLoadMore() {
		// Starts header refreshing only; page is not changed here.
		refreshView.headerRefreshing();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		
		refreshing = true;
		// Page is raised before the request, for example from 1 to 2 on the first footer pull, and
		// from 2 to 3 on the next.
		page++;
		loadSearchResults(page);
	}

	@Override
	public void onHttpFailed(String result, int requestId, Object requestKey) {
		super.onHttpFailed(result, requestId, requestKey);
		
		int mod = (Integer)requestKey;
		
		switch (requestId) {
			case 12:			// 搜索联系人结果
				// The failure text and the mode go to SearchContactsTask; every other id is
				// ignored.
				new SearchContactsTask(this,mod).execute(result);
				break;
			default:
				break;
		}
	}

	// 搜索结果item点击回调
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	public void setKeyStr(String keyword){
		this.keyword = keyword;
	}

	public void setTheme(int[] theme) {
		this.themeColors = theme;
	}

	public void setmList(List<User> users) {
		// Replaces the local list and passes it to the adapter to display.
		this.users = users;
		adapter.setUserList(users);
	}

}
