/*
 * Shows the comment list for one notice-board item as a pull-to-refresh list that loads comments
 * one page at a time. setmInfos must supply the item before any request, because requestComments
 * reads its id. A header pull resets to page 1 and a footer pull moves to the next page. Both tag
 * the request with 500 for page 1 and 600 for later pages. onResponse passes request code 1435 to
 * a CommentLoadTask. onRequestResult closes the pull indicator that matches the tag and winds the
 * page counter back when a request fails.
 */
package com.weltalor.page.noticeBoard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.dataaccess.ActionRequester;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.adapter.AdapterNbCommentList;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.PraiseCommentInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageNbCommentList extends PullUpdataListView implements AdapterView.OnItemClickListener {

	private String tag = "PageNbCommentList";

	AppContext appContext;

	Context context;
	
	ActionRequester commentApi;

	private ResultParser resultParser;

	List<PraiseCommentInfos> comments = new ArrayList<PraiseCommentInfos>();

	private NbInfos nbInfos;

	/**
	 * Set when a pull starts and cleared in onRequestResult. Only while it is set are the pull
	 * indicators closed and the page counter wound back.
	 */
	private boolean isRefreshing;

	AdapterNbCommentList adapter;

	private int[] theme = AppConstants.DEFAULT_THEME;

	/**
	 * Next page to ask for, starting at 1. Page 1 is sent as a refresh (500) and any higher page
	 * as load-more (600).
	 */
	private int page = 1;

	public PageNbCommentList(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PageNbCommentList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}


	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		commentApi = ActionRequester.getInstance(context);
		resultParser = ResultParser.getInstance(context);
		adapter = new AdapterNbCommentList(context);
		// The arguments allow pulling on the header and disable it on the footer, judging by the
		// Cover page, which uses the same pair.
		pullController.setPullEnabled(true, false);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 设置adapter
		bindAdapter();
	}

	public void bindAdapter() {
		listView.setAdapter(adapter);
	}

	/**
	 * Puts the new comment at position 0, the top of the list, and hands the whole list back to
	 * the adapter so it redraws.
	 */
	public void addComment(PraiseCommentInfos commentInfos) {
		comments.add(0, commentInfos);
		adapter.setCommentList(comments);
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		this.isRefreshing = true;
		// The page goes up before the request, so a load-more from page 2 asks for page 3. If that
		// load fails, onRequestResult lowers it back to 2.
		page++;
		requestComments();
	}

	@Override
	public void onLoadComplete() {
		pullController.finishLoading();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// A header pull is ignored while another request is outstanding, so two refreshes never
		// overlap.
		if (!isRefreshing) {
			this.isRefreshing = true;
			page = 1;
			requestComments();
		}
	}

	@Override
	public void onResponse(String response, int requestCode, Object requestType) {
		super.onResponse(response, requestCode, requestType);
		// The request type is the 500/600 tag set in requestComments, unboxed from Integer.
		int rqsType = (Integer) requestType;
		switch (requestCode) {
		case 1435:
			new CommentLoadTask(this, rqsType).execute(response);
			break;
		}
	}

	// 请求类型 500: 刷新, 600: 加载更多
	@Override
	public void onRequestResult(String response, int requestCode, Object requestType) {
		int rqsType = (Integer) requestType;
		ResultBaseNew result = resultParser.parseResult(response);
		if (result == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (isRefreshing) {
				isRefreshing = false;
				if (rqsType == 500) {
					pullController.onHeaderRefreshComplete(false);
				} else if (rqsType == 600) {
					// Undoes the increment made in onFooterRefresh, so the next footer pull asks
					// for the same page again.
					page--;
					pullController.onFooterRefreshComplete();
				}
			}
			return;
		}

		if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, result.getMsg());
			if (isRefreshing) {
				isRefreshing = false;
				if (rqsType == 500) {
					pullController.onHeaderRefreshComplete(false);
				} else if (rqsType == 600) {
					page--;
					pullController.onFooterRefreshComplete();
				}
			}
			return;
		}

		if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (isRefreshing) {
				isRefreshing = false;
				if (rqsType == 500) {
					pullController.onHeaderRefreshComplete(true);
				} else if (rqsType == 600) {
					pullController.onFooterRefreshComplete();
				}
			}
			// Only a successful result is passed to the superclass. Failed results stop at the two
			// early returns above.
			super.onRequestResult(response, requestCode, requestType);
		}
	}

	/**
	 * 加载评论列表
	 * */
	public void requestComments() {
		// 第一页为刷新(500)，其余为加载更多(600)
		commentApi.requestNbCommentList(nbInfos.getId()+"", "0", page + "", page == 1 ? 500 : 600, requestCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
	}

	/**
	 * Must be called before requestComments, which builds its request from this item's id.
	 */
	public void setmInfos(NbInfos infos) {
		this.nbInfos = infos;
	}
}
