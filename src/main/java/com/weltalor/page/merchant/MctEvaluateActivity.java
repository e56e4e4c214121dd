/*
 * Lists one merchant's comments with pull-down refresh and pull-up paging. A header pull resets
 * pageIndex to 1 and requests with the tag 500, while a footer pull advances pageIndex and
 * requests with 600. Replies under request code 1235 end the matching pull in onRequestResult,
 * which passes successes to the base class. onDataLoaded then replaces the list for 500 or appends
 * for 600. isRefreshing makes sure each pull is completed once, and failed footer requests roll
 * pageIndex back so the same page is asked for again.
 */
package com.weltalor.page.merchant;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterEvaluate;
import com.weltalor.bean.Comment;
import com.weltalor.bean.CommentCount;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MctEvaluateActivity extends ActivityBase implements WgActionBar.OnActionBarListener, PullToRefreshView.OnFooterRefreshListener
							, PullToRefreshView.OnHeaderRefreshListener{
	private Merchant merchant;
	private LayoutInflater inflater;
	
	private WgActionBar actionBar;
	private PullToRefreshView listRefresh;
	/**
	 * Set when a pull starts and cleared by whichever handler completes it, so the completion call
	 * runs once per pull.
	 */
	private boolean isRefreshing;
	
	private ListView evaluateList;
	private TextView countText;
	
	private CommentCount commentCount;
	private List<Comment> comments = new ArrayList<Comment>();
	private AdapterEvaluate evaluateAdapter;
	
	/**
	 * Number of the last requested page. The footer pre-increments it, and failures decrement it.
	 */
	private int pageIndex = 1;
	
	private DataManager commentService;
	private ResultParser responseParser;
	
	
	////////// 视图处理 ////////////////////////////////////////////
	private void initViews(){
		actionBar = (WgActionBar) findViewById(R.id.action_bar_evaluate);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("评价详情");
		actionBar.setOnActionBarListener(this);
		
		listRefresh = (PullToRefreshView) findViewById(R.id.evaluate_body);
		listRefresh.setOnHeaderRefreshListener(this);
		listRefresh.setOnFooterRefreshListener(this);
		
		evaluateList = (ListView) findViewById(R.id.evaluate_list);
		evaluateList.setDivider(null);
		evaluateList.setCacheColorHint(0);
		evaluateList.setSelector(new ColorDrawable(0));
		
		loadColorScheme();
	}
	
	
	/////////// Listener ///////////////////////////////////////////////////
	@Override
	public void OnActionBarClick(View v) {
		switch(v.getId()){
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isRefreshing = true;
		// 600: 加载更多
		commentService.requestMctComments(merchant.getId(), ++pageIndex, 600, callback);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageIndex = 1;
		isRefreshing = true;

		// 500: 刷新
		commentService.requestMctComments(merchant.getId(), pageIndex, 500, callback);
	}
	
	/**
	 * A failure counts as a footer failure only when the code is 1235 and attach equals 600.
	 * Comparing with equals avoids unboxing a null or non-Integer attach. For example, a failed
	 * page 3 restores pageIndex to 2 and completes the footer, while any other failure completes
	 * the header with false.
	 */
	private void endFailedPull(int reqCode, Object attach){
		boolean isFooter = reqCode == 1235 && Integer.valueOf(600).equals(attach);
		if(isFooter) pageIndex--;
		if(isRefreshing){
			isRefreshing = false;
			if(isFooter){
				listRefresh.onFooterRefreshComplete();
			}else{
				listRefresh.onRefreshComplete(false);
			}
		}
	}
	
	
	////////// 服务器返回 ///////////////////////////////////////////////
	@Override
	public void onRequestResult(String response, int reqCode, Object attach) {
		ResultBaseNew baseResult = responseParser.parseBaseResult(response);
		if(baseResult == null){
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			endFailedPull(reqCode, attach);
			return;
		}
		
		if(baseResult.getCode().equals(appContext.getString(R.string.network_request_success_code))){
			switch(reqCode){
				case 1235: // 评价列表
					// attach carries the 500 or 600 tag that the request was made with.
					int reqType = (Integer) attach;
					if(reqType == 500){
						if(isRefreshing){
							isRefreshing = false;
							listRefresh.onRefreshComplete(true);
						}
					}else{
						if(reqType == 600){
							if(isRefreshing){
								isRefreshing = false;
								listRefresh.onFooterRefreshComplete();
							}
						}
					}
					break;
			}
			// The pull is completed before the base class handles the response.
			super.onRequestResult(response, reqCode, attach);
		}else{
			switch(reqCode){
				case 1235: // 评价列表
					ToastUtil.show(this, appContext.getString(R.string.get_evaluate_list_fail));
					break;
			}
			// Any failure ends the header or footer pull that was running.
			endFailedPull(reqCode, attach);
		}
	}
	
	@Override
	public void onDataLoaded(String response, int reqCode, Object attach) {
		super.onDataLoaded(response, reqCode, attach);
		
		switch(reqCode){
		case 1235: // 评价列表
			int reqType = (Integer) attach;
			// This local list shadows the ListView field of the same name.
			List<Comment> evaluateList = commentService.parseCommentList(response);
			if(evaluateList == null){
				// A failed parse on a footer request rolls back the page number so the next pull
				// retries it.
				if(reqType == 600) pageIndex--;
				ToastUtil.show(this, appContext.getString(R.string.get_evaluate_list_fail));
			}else{
				if(reqType == 500) comments.clear();
				comments.addAll(evaluateList);
				evaluateAdapter.setComments(comments);
				
				// An empty page calls setPullEnabled(true, false). Once the accumulated list
				// reaches appContext.pageSize it calls setPullEnabled(true, true): with pageSize
				// 10, a first page of 10 gives (true, true), and a first page of 4 leaves the
				// setting unchanged.
				if(evaluateList.size() == 0){
					ToastUtil.show(this, appContext.getString(R.string.no_more_bbs));
					listRefresh.setPullEnabled(true, false);
				}else{
					if(comments.size() >= appContext.pageSize) listRefresh.setPullEnabled(true, true);
				}
			}
			break;
		case 1236: // 评价统计
			commentCount = commentService.parseCommentCount(response);
			if(commentCount == null){
				ToastUtil.show(this, "获取评论统计数据失败，请重试");
			}else{
				// The count arrives as text and is parsed to pick the message, so "3" shows "共 3
				// 次评价" and "0" shows "暂无评价".
				int count = Integer.parseInt(commentCount.getCount());
				if(count == 0){
					countText.setText("暂无评价");
				}else{
					countText.setText("共 "+count+" 次评价");
				}
			}
			break;
		}
	}
	
	
	////////// Theme /////////////////////////////////////////////
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		
		actionBar.setBackgroundResource(themeColors[9]);
		listRefresh.setBgColor(themeColors[3]);
	}
	
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		
		evaluateAdapter = new AdapterEvaluate(this);
		// The adapter gets the theme colours and the shared comments list before it is attached,
		// so later setComments calls refresh the same list.
		evaluateAdapter.setThemeColors(themeColors);
		evaluateAdapter.setComments(comments);
		evaluateList.setAdapter(evaluateAdapter);
	
		commentService = DataManager.getInstance(this);
		responseParser = ResultParser.getInstance(this);	

		// Starts the first header refresh as soon as the adapter and helpers exist.
		listRefresh.headerRefreshing();
	}
	
	////////// 继承重写 ///////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			restoreState();
		}else{
			pageTag = "MctEvaluateActivity";
			merchant = (Merchant) appContext.dataMap.get(extraKey);
			inflater = LayoutInflater.from(this);
			
			setContentView(R.layout.activity_evaluate);
			initViews();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard skips clearing when initHomeWatcher never created the adapter.
		if(evaluateAdapter != null){
			comments.clear();
			evaluateAdapter.setComments(comments);
		}
	}
}
