/*
 * Wraps an inflated layout holding an inner PullToRefreshView and a ScrollView, and passes that
 * view's header and footer pull events to a ScrollRefreshListener. Until
 * setOnPullUpdataScrollViewListener is called, pulls reach no one.
 */
package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.weltalor.R;

public class PullUpdataScrollView extends PullToRefreshView implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public PullToRefreshView refreshView;
	public ScrollView scrollView;
	private LayoutInflater inflater;
	private Context context;
	private ScrollRefreshListener listener;
	public PullUpdataScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PullUpdataScrollView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	private void init() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pull_update_scrollview, this);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_update_scrollview);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		scrollView = (ScrollView) findViewById(R.id.pull_update_scrollview_body);

		refreshView.setPullEnabled(true, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With no listener set the pull is ignored, and nothing in this class completes it.
		if(listener != null)
		listener.onHeaderRefresh(view);
	}



	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(listener != null)
		listener.onFooterRefresh(view);
	}

	public ScrollView getPullUpdateScrollViewBody() {
		return scrollView;
	}
	
	public void setOnPullUpdataScrollViewListener(ScrollRefreshListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Both methods receive the inner PullToRefreshView, so the implementer can call its completion
	 * methods once loading ends.
	 */
	public interface ScrollRefreshListener
	{
		public void onHeaderRefresh(PullToRefreshView view);
		public void onFooterRefresh(PullToRefreshView view);
	}

}
