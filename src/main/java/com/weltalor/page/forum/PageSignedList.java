/*
 * Shows a paged list of sign entries for one forum post's promotion, refreshed by pull-down and
 * extended by pull-up. requestSignList needs setfInfos first, since it reads the promotion id from
 * that post, and init must run before the adapter is attached to the list. Requests are tagged 500
 * for page 1 and 600 for later pages; onResult reads the tag of action 1120 to close the matching
 * indicator and, on failure, to step pageNumber back. Bodies of action 1120 passed to onHttpFailed
 * are parsed by SignedListLoadTask.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterSignList;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.SignInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageSignedList extends PullUpdataListView implements AdapterView.OnItemClickListener {
	Context context;
	AppContext appContext;
	private String logTag = "PageSignedList";
	private ResponseParser resultParser;

	public AdapterSignList adapter;
	private WgProgressView progressView;
	
	public List<SignInfos> signList = new ArrayList<SignInfos>();

	RequestManager forumRequester;
	int requestCode;
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;// 主题颜色

	private int pageNumber = 1;
	private PageSignedList.BbsListListener listener;

	/**
	 * Set while a refresh or page load is pending; onResult only touches the indicators and
	 * pageNumber while it is set.
	 */
	private boolean requesting;

	/**
	 * Filter sent with the next request; cleared after each successful response.
	 */
	private String keyword = "";
	
	private ForumInfos fInfos;

	public PageSignedList(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PageSignedList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		forumRequester = RequestManager.getInstance(context);
		resultParser = ResponseParser.getInstance(context);

		adapter = new AdapterSignList(context);

		refreshView.setPullMode(true, false);
		listView.setDivider(new ColorDrawable(0));
		// A divider of 5 density-independent units converted to pixels, e.g. 10 px at density 2.0.
		listView.setDividerHeight((int) (5 * appContext.getBaseInfos().density));
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));

	}

	/**
	 * The adapter is attached here, not in initView, so nothing shows until init is called.
	 */
	public void init() {
		listView.setAdapter(adapter);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// A pull-down while a request is pending sends nothing new.
		if (!requesting) {
			requesting = true;
			pageNumber = 1;
			requestSignList();
		}
	}

	@Override
	public void onResult(String jsonStr, int actionid, Object tag) {
		if (progressView != null) {
			progressView.dismiss();
		}
		if (actionid == 1120) {
			// requestCode starts at 0 and only action 1120 sets it, so until then a response falls
			// into neither the 500 nor the 600 branch.
			requestCode = (Integer) tag;
		}
		ResultBaseNew result = resultParser.parseResult(jsonStr);

		if (result == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			// Without a pending request the failure only shows the toast; the indicators and page
			// number are left alone.
			if (requesting) {
				requesting = false;
				if (requestCode == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (requestCode == 600) {
					pageNumber--;
					refreshView.onFooterRefreshComplete();
				}
			}

			return;
		}
		if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, result.getMsg());
			if (requesting) {
				requesting = false;
				if (requestCode == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (requestCode == 600) {
					pageNumber--;
					refreshView.onFooterRefreshComplete();
				}

			}
			return;
		}

		if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (requesting) {
				requesting = false;
				if (requestCode == 500) {
					refreshView.onHeaderRefreshComplete(true);
				} else if (requestCode == 600) {
					refreshView.onFooterRefreshComplete();
				}

			}
			// The keyword applies to one successful load; the next request is unfiltered unless
			// setKey is called again.
			keyword = "";
			if (listener != null) {
				listener.onListLoaded();
			}

			super.onResult(jsonStr, actionid, tag);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		// Advances the page before requesting. The failure paths in onResult step pageNumber
		// back.
		requesting = true;
		pageNumber++;
		requestSignList();
	}

	@Override
	public void onHttpFailed(String result, int actionId, Object tag) {
		super.onHttpFailed(result, actionId, tag);
		if (actionId == 1120) {
			requestCode = (Integer) tag;
		}
		switch (actionId) {
		case 1120: {
			// Parsed on AsyncTask's default executor.
			new SignedListLoadTask(this).execute(new String[] { result });
			break;
		}
		}
	}

	// 请求列表数据
	public void requestSignList() {
		if (progressView != null) {
			progressView.show();
		}
		// fInfos must be set before this call, or the promotion id lookup throws
		// NullPointerException.
		forumRequester.getSignList(keyword, pageNumber, pageNumber == 1 ? 500 : 600,fInfos.getPromotionInfos().getId(), httpHelper);
	}

	public void setKey(String key) {
		this.keyword = key;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	public static interface BbsListListener {
		/**
		 * 加载完毕
		 */
		public void onListLoaded();
	}

	public void setOnPageClassBbsListListener(PageSignedList.BbsListListener l) {
		listener = l;
	}

	public void setfInfos(ForumInfos fInfos) {
		this.fInfos = fInfos;
	}

	public void setmProgressView(WgProgressView progressView) {
		this.progressView = progressView;
	}
}
