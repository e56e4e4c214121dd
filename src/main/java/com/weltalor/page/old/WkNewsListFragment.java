/*
 * Shows a pull-to-refresh news list with an ad bar as the list header, and fetches its pages
 * through DataRequester. initData sends the first request as soon as the views exist. A header
 * pull restarts at page 1, and a footer pull goes through loadMore, which advances pageNo and sets
 * loading. Responses for requestCode reach onRequestResult with 500 for a refresh and 600 for a
 * next page. Successful bodies go to NewsListParseTask on a thread pool; a failure shows a toast,
 * closes the pull and undoes the page step.
 */
package com.weltalor.page.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.api.DataRequester;
import com.weltalor.adapter.AdapterNews;
import com.weltalor.bean.CateListInfo;
import com.weltalor.bean.NewsAdInfo;
import com.weltalor.bean.NewsInfo;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.BaseFragment;
import com.weltalor.page.forum.WkNewsDetailActivity;
import com.weltalor.view.widget.ItemNewsCate;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-资讯
 * 
 */

@SuppressLint("ValidFragment")
public class WkNewsListFragment extends BaseFragment implements
		WgADsBar.AdsBarListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener{

	private View rootView;


	PullToRefreshView refreshView;
	ListView listView;
	WgADsBar adsBar;

	AdapterNews adapter;
	DataRequester requester;

	List<NewsAdInfo> adInfos;
	List<CateListInfo> cateList;
	/**
	 * Category item views. highlightCategory casts each one to ItemNewsCate, so only that type may
	 * be put in this list.
	 */
	List<View> cateViews = new ArrayList<View>();

	/**
	 * Mode of the latest requestCode response, 500 or 600. It is kept when a response with another
	 * code arrives, and the error branches of onRequestResult still read it then.
	 */
	int resultCode;
	int selectedIndex;
	List<NewsInfo> newsList = new ArrayList<NewsInfo>();
	/**
	 * Page of the last request, counted from 1. loadMore raises it before sending, and a failed
	 * 600 response lowers it again: a failed load of page 3 leaves 2, so the next pull asks for
	 * page 3 again.
	 */
	int pageNo = 1;

	private final int requestCode = 1212;
	/**
	 * loading stops a second loadMore while one request is pending. noMore turns footer pulls into
	 * a toast, and onHeaderRefresh clears it.
	 */
	boolean loading = false;
	boolean noMore = false;

	private String[] adTitles = new String[]{};
	private String[] adUrls = new String[]{};

	Context context;

	public WkNewsListFragment(Context context) {
		this.context = context;
	}

	private void initView() {
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.fm_wk_news_list_page_body);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.fm_wk_news_list_page_lv);
		listView.setDivider(null);

		FrameLayout headerView = new FrameLayout(context);
		adsBar = new WgADsBar(context);
		// The banner is full screen width with a 32:15 aspect ratio. For example, a width of 1080
		// gives 1080*15/32 = 506 after integer division.
		adsBar.setSize(app.getDeviceInfo().scrW,app.getDeviceInfo().scrW*15/32);
		headerView.addView(adsBar);
		// The header is added here, before initData calls setAdapter, because older Android
		// versions reject addHeaderView after an adapter is set.
		listView.addHeaderView(headerView);

		listView.setOnScrollListener(new ScrollListener(this));
	}

	private void highlightCategory(int pos) {
		// selectedIndex chooses the category code that onHeaderRefresh and loadMore send.
		selectedIndex = pos;
		for (int i = 0; i < cateViews.size(); i++) {
			ItemNewsCate view = (ItemNewsCate) cateViews.get(i);
			view.getTv().setTextColor(
					i == pos ? getResources().getColor(
							R.color.new_text_feeds_column_highlight)
							: getResources().getColor(
									R.color.new_text_feeds_column));
			// setTextSize takes scaled units, so the pixel dimension is divided by density. For
			// example, 48 pixels at density 3 gives 16.
			view.getTv()
					.setTextSize(
							i == pos ? getResources().getDimension(
									R.dimen.new_text_32px)
									/ app.getDeviceInfo().density : getResources()
									.getDimension(R.dimen.new_text_30px)
									/ app.getDeviceInfo().density);
		}
	}

	private void initData() {
		adsBar.setAds(adTitles,adUrls);
		adsBar.setWgADsBarListener(this);
		// An adapter that already exists is kept when the view is rebuilt, so it keeps its
		// listeners.
		if (adapter == null) {
			adapter = new AdapterNews(context);
		}
		listView.setAdapter(adapter);
		requester = DataRequester.getInstance(context);
		// The first load has no category code and uses mode 500, so its response is handled as a
		// refresh.
		requester.getNewsList(requestCode, null, 500, requestCallback);
	}
	
	public void loadMore() {
		if (!loading && !noMore) {
			loading = true;
			pageNo++;
			// With no categories loaded no category code is sent; otherwise selectedIndex must be
			// inside cateList.
			requester.getNewsListPage(requestCode,
					cateList == null ? null : cateList.get(selectedIndex).getCode(),
					pageNo, 600, requestCallback);
		} else {
			// While a request is pending the pull is closed without a message. Only the noMore
			// case shows the toast.
			if (!loading) {
				ToastUtil.show(context, context.getString(R.string.no_more_bbs));
			}
			// The footer must be closed here because no response will arrive to close it.
			refreshView.onFooterRefreshComplete();
		}
	}
	
	@Override
	public void onAdClick(int position) {
		if (adInfos != null && adInfos.size() > 0) {
			// position is used directly as an index into adInfos, so it must be below
			// adInfos.size().
			openPageWithExtra(WkNewsDetailActivity.class, AppConstants.EXTRA_DATA, adInfos.get(position));
		}

	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh makes paging possible again and restarts at page 1.
		noMore = false;
		pageNo = 1;
		// Index 0 stands for the unfiltered list with no category code. Any other index reads
		// cateList.
		if (selectedIndex == 0) {
			requester.getNewsList(requestCode, null, 500, requestCallback);
		} else {
			requester.getNewsList(requestCode, cateList.get(selectedIndex).getCode(), 500, requestCallback);
		}
	}

	// 500: refresh of the first page, 600: loading of the next page
	@Override
	public void onRequestResult(String object, int code, Object params) {
		super.onRequestResult(object, code, params);
		if (code == requestCode) {
			// The Integer in params is the 500 or 600 mode sent with the request.
			resultCode = (Integer) params;
		}
		// A null result (request failed) and a non-success code (server error) are handled alike,
		// except for the message shown. Only a success moves on to parsing.
		ResultBaseNew result = resultParser.parseResult(object);
		if (result == null) {
			// With no categories loaded, the ad header is hidden when a request fails.
			if (cateList == null || cateList.size() == 0) {
				adsBar.setVisibility(View.GONE);
			}
			ToastUtil.show(context, app.getString(R.string.network_request_fail));
			if (resultCode == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (resultCode == 600) {
				refreshView.onFooterRefreshComplete();
				// Undoes the pageNo++ from loadMore, and clears loading so the next footer pull
				// can send again.
				pageNo--;
				if (loading)
					loading = false;
			}
		} else if (!result.getCode().equals(
				app.getString(R.string.network_request_success_code))) {
			if (cateList == null || cateList.size() == 0) {
				adsBar.setVisibility(View.GONE);
			}
			ToastUtil.show(context, result.getMsg());
			if (resultCode == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (resultCode == 600) {
				refreshView.onFooterRefreshComplete();
				pageNo--;
				if (loading)
					loading = false;
			}
		} else if (code == requestCode) {
			if (resultCode == 500) {
				// A refresh drops the old items before the new page is parsed.
				newsList.clear();
				refreshView.onHeaderRefreshComplete(true);
			} else if (resultCode == 600) {
				refreshView.onFooterRefreshComplete();
			}
			// The raw body is handed to the parse task together with this fragment.
			new NewsListParseTask(WkNewsListFragment.this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadMore();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageName = "WkNewsPageFragment";
		rootView = inflater.inflate(R.layout.fm_wk_main_news_list_page, null);
		initView();
		initData();
		return rootView;
	}
}
