package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.global.HttpHelper;
import com.weltalor.view.widget.WgListView;

/**
 * This is the list counterpart of PullUpdataGridView. It inflates its layout into this view and
 * listens to both pull directions and to HTTP results.
 */
public class PullUpdataListView extends PullToRefreshView implements
		HttpHelper.ResultListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public PullToRefreshView refreshView;
	public WgListView listView;
	private LayoutInflater inflater;
	public HttpHelper httpHelper;
	private Context context;

	public PullUpdataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PullUpdataListView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	private void init() {
		inflater = LayoutInflater.from(context);
		// The layout must be attached before the lookups below. The background and the selector go
		// on the inner views, not on this outer view.
		inflater.inflate(R.layout.pull_update_listview, this);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_update_listview);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// 设置PullToRefreshView背景色
		refreshView.setBackgroundColor(getResources().getColor(
				R.color.new_bg_grey));

		listView = (WgListView) findViewById(R.id.pull_update_listview_body);
		
		listView.setSelector(getResources().getDrawable(R.drawable.selector_btn_transparent));
		
		httpHelper = new HttpHelper(context);
		httpHelper.setResultListener(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	@Override
	public void onResult(String data, int type, Object flag) {
		// Results are handed to ListResultRunnable after a 500 ms delay, on the thread that runs
		// this view's message queue.
		postDelayed(new ListResultRunnable(this, data, type, flag), 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	public void onHttpFailed(String data, int type, Object flag) {
	}

	public ListView getPullUpdateListViewBody() {
		return listView;
	}

}
