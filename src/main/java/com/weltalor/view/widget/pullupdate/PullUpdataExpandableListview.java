/*
 * Wraps an inflated layout that holds an inner PullToRefreshView and a WgExpanableListview, and
 * exposes the list's group data, theme and refresh events. Both constructors run init, so the
 * inner refresh view and the list exist before any other method is called. A header pull on the
 * inner view reaches onHeaderRefresh, which calls the listener passed to setOnfreshListener. A
 * footer pull is completed at once, so nothing is loaded on pull-up.
 */
package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.weltalor.R;
import com.weltalor.bean.GroupNew;
import com.weltalor.global.AppConstants;
import com.weltalor.view.widget.WgExpanableListview;

import java.util.List;

public class PullUpdataExpandableListview extends PullToRefreshView implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public PullToRefreshView refreshView;
	public WgExpanableListview expandableListView;
	private LayoutInflater inflater;
	public OnRefreshListener refreshListener;
	private String logTag = "PullUpdataExpandableListview";
	/**
	 * Holds the last theme passed to setTheme. It starts as AppConstants.DEFAULT_THEME, and the
	 * list does not receive it until setTheme runs.
	 */
	private int[] theme = AppConstants.DEFAULT_THEME;
	private Context context;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullUpdataExpandableListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PullUpdataExpandableListview(Context context) {
		super(context);
		this.context = context;
		init();

	}



	private void init() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pull_update_expandable_listview, this);
		// refreshView is the PullToRefreshView inside the inflated layout, not this object, and
		// the listeners and the completion call below all go to it.
		refreshView = (PullToRefreshView) findViewById(R.id.pull_update_expandable_listview);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setPullEnabled(true, false);
		expandableListView=(WgExpanableListview)findViewById(R.id.pull_update_expandable_listview_body);
	}


	

	/**
	 * Clears the group indicator and the divider and sets a transparent selector. init does not
	 * call it, so the owner has to call it to get this look.
	 */
	public void configureListView(){
		expandableListView.setGroupIndicator(null);
		expandableListView.setDivider(null);
		expandableListView.setSelector(R.drawable.selector_btn_transparent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshListener.onRefresh();
		
	}

	public void setGroupItems(List<GroupNew> items){
		expandableListView.setGroupItemList(items);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the footer refresh straight away, so a pull-up only bounces back.
		refreshView.onFooterRefreshComplete();
	}

	public List<GroupNew> getGroupItemList(){
		return expandableListView.getGroupItemList();
	}
	
	public WgExpanableListview getpullUpdateExpanableListviewBody() {
		return expandableListView;
	}
	
	public void setOnfreshListener(OnRefreshListener refreshLisenner) {
		this.refreshListener=refreshLisenner;
	}
	
	/**
	 * 皮肤
	 */
	public void setTheme(int[] theme){
		this.theme=theme;
		expandableListView.setTheme(theme);
	
	}
	 
}
