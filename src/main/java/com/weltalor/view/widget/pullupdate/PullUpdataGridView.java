/*
 * Grid version of the pull-to-refresh wrappers: inflates a layout holding an inner
 * PullToRefreshView and a GridView, and owns an HttpHelper whose results come back to onResult.
 * onResult does not handle a result itself. It posts a GridResultRunnable to this view's message
 * queue with a 500 ms delay. Header and footer pulls do nothing here, and onHttpFailed and
 * onDataLoaded are empty hooks for subclasses.
 */
package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;

public class PullUpdataGridView extends PullToRefreshView implements
		HttpHelper.ResultListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public PullToRefreshView refreshView, pullToRefreshView;
	public GridView gridView;
	private LayoutInflater inflater;
	protected HttpHelper httpHelper;
	private Context context;
	private AppContext appContext;

	public PullUpdataGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PullUpdataGridView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// The cast requires the application object to be an AppContext, because its UI config
		// supplies the grid's vertical spacing below.
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pull_update_gridview, this);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_update_gridview);
		// pullToRefreshView is a second name for the same inner view.
		pullToRefreshView = refreshView;
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		gridView = (GridView) findViewById(R.id.pull_update_gridview_body);
		 gridView.setVerticalSpacing(appContext.getUiConfig().GAP_IMG);
		httpHelper = new HttpHelper(context);
		// Results of requests made through httpHelper come back to onResult on this view.
		httpHelper.setResultListener(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	@Override
	public void onResult(String data, int type, Object flag) {
		postDelayed(new GridResultRunnable(this, data, type, flag), 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	public void onHttpFailed(String data, int type, Object flag) {
		
	}

	/**
	 * 延时结束、下拉或上拉已收起后，把结果交给子类按请求编号解析
	 */
	public void onDataLoaded(String data, int type, Object flag) {
	}

	

	public GridView getPullUpdateGriViewBody() {
		return gridView;
	}

}
