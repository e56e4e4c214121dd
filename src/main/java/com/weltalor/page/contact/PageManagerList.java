/*
 * Shows a pull-to-refresh list of managers for one module id. A header pull, or init() on an empty
 * list, sends request 8602 with a mode that onResult reads back from requestKey: 500 closes the
 * header animation and 600 the footer. The refreshing flag stops a second header request until a
 * reply arrives. Only a success code is passed on to the parent's onResult. Failure callbacks for
 * 8602 go to ManagerListTask, and setmList installs a new list in both this page and the adapter.
 */
package com.weltalor.page.contact;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.weltalor.R;
import com.weltalor.adapter.AdapterManager;
import com.weltalor.api.ApiClient;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.Manager;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageManagerList extends PullUpdataListView implements OnItemClickListener{

	private String logTag = "PageManagerList";
	
	public AdapterManager adapter;		// 管理员列表适配器
	AppContext appContext;				// 全局变量
	private ApiClient requestHelper;	// app请求工具
	ResponseParser parser;				// 返回数据解析工具
	
	Context context;					// 页面上下文
	List<Manager> managers = new ArrayList<Manager>();		// 管理员列表数据
	/**
	 * Set before a header request and cleared in every onResult branch; while it is true, further
	 * header pulls send nothing.
	 */
	private boolean refreshing;			// 数据是否刷新
	/**
	 * Sent as a string, so the default 0 goes out as "0"; call setModuleId before the first load
	 * to target another module.
	 */
	int moduleId = 0;					// 模块ID

	public PageManagerList(Context context) {
		super(context);
		
		this.context = context;
		initView();
	}

	// 初始化界面视图
	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		requestHelper = ApiClient.getInstance(context);
		parser = ResponseParser.getInstance(context);
		
		adapter = new AdapterManager(context);
		
		refreshView.setRefreshEnabled(true, false);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(adapter);
	}
	
	// 列表为空时开始刷新
	public void init() {
		// Checks the list held here, which setmList replaces; once a non-empty list is set, init()
		// starts nothing.
		if(managers.size() == 0){
			refreshView.headerRefreshing();
		}
	}
	
	// 请求加载管理员列表 mode :500 下拉刷新数据, 600:上拉获取更多数据
	public void loadManagers(int mode){
		// The mode is sent as the request key and 8602 as the request id, the same id that
		// onHttpFailed checks.
		requestHelper.requestManagerList("" + moduleId, 8602, mode, httpHelper);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		
		if (!refreshing) {
			refreshing = true;
			loadManagers(500);
		}
	}
	
	@Override
	public void onResult(String data, int requestId, Object requestKey) {

		// The unboxing needs the request to have been sent with an Integer key, such as the mode
		// from loadManagers.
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
			// Only a success code reaches the parent's handling; unparsable or failed replies end
			// here after the toast.
			super.onResult(data, requestId, requestKey);
		}
	}

	public void onLoadMore() {
		// Only starts header refreshing on the refresh view; no footer request is made here.
		refreshView.headerRefreshing();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onHttpFailed(String result, int requestId, Object requestKey) {
		super.onHttpFailed(result, requestId, requestKey);
		int mod = (Integer)requestKey;
		
		switch (requestId) {
			case 8602:			// 加载管理员列表
				// The failure text and the original mode are handed to ManagerListTask; every
				// other request id is ignored.
				new ManagerListTask(this,mod).execute(result);
				break;
			default:
				break;
		}
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public void setmList(List<Manager> managers) {
		// Replaces the list that init() checks, then passes it to the adapter for display.
		this.managers = managers;
		adapter.setManagerList(managers);
	}
}
