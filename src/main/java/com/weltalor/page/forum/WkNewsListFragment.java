/*
 * Shows a pull-to-refresh news list with an ad bar placed as the list header. setupData and
 * onHeaderRefresh request page 1 with type 500, while loadMore requests the next page with type
 * 600. onRequestResult reads that type back from paramsObj to decide which refresh indicator to
 * complete, whether to clear newsList and whether to roll page back. Successful replies go to
 * NewsListParseTask on the thread pool for parsing. loading and noMore gate paging, and
 * currentCateIndex picks the category code sent with each request.
 */
package com.weltalor.page.forum;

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
import com.weltalor.adapter.AdapterNews;
import com.weltalor.bean.CateListInfo;
import com.weltalor.bean.NewsAdInfo;
import com.weltalor.bean.NewsInfo;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.NewsRequester;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.BaseFragment;
import com.weltalor.view.widget.ItemNewsCate;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WkNewsListFragment extends BaseFragment implements
																PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
																WgADsBar.AdsBarListener {

	private View rootView;
	PullToRefreshView refreshView;
	ListView listView;
	WgADsBar adsBar;

	AdapterNews adapter;
	NewsRequester newsRequester;
	List<NewsAdInfo> adList;// 广告列表
	List<CateListInfo> cateList;// 分类列表
	// 最后一次请求的类型，刷新(500)或分页(600)
	int lastRequestType;
	// 当前选择的分类
	int currentCateIndex;
	
	/**
	 * Each entry must be an ItemNewsCate, since selectCate casts them.
	 */
	List<View> cateViews = new ArrayList<View>();
	
	List<NewsInfo> newsList = new ArrayList<NewsInfo>();// 数据内容
	int page = 1;
	private final int requestCode = 1212;
	
	/**
	 * Guards loadMore against overlapping page requests; a failed page reply clears it.
	 */
	boolean loading = false;
	/**
	 * Cleared by header refresh; while it is set and nothing is loading, loadMore only shows the
	 * no-more hint.
	 */
	boolean noMore = false;
	/**
	 * Empty at creation; setupData hands both arrays to the ad bar as they are.
	 */
	private String[] adImages = {};
	private String[] adTitles = {};

	Context context;
	public WkNewsListFragment(Context context){
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logTag = "WkNewsPageFragment";
		rootView = inflater.inflate(R.layout.fm_wk_main_news_list_page, null);
		initViews();
		setupData();
		return rootView;
	}

	private void initViews() {
		refreshView = (PullToRefreshView) rootView
				.findViewById(R.id.fm_wk_news_list_page_body);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (ListView) rootView
				.findViewById(R.id.fm_wk_news_list_page_lv);
		listView.setDivider(null);
		FrameLayout fl = new FrameLayout(context);
		adsBar = new WgADsBar(context);
		// Bar height is 15/32 of the screen width in integer math: a 1080-pixel-wide screen gives
		// 1080*15/32 = 506.
		adsBar.setBarSize(app.getScreenInfo().scrW, app.getScreenInfo().scrW * 15 / 32);
		fl.addView(adsBar);
		// The header is added in initViews, before setupData sets the adapter; older platform
		// ListViews reject headers added after the adapter.
		listView.addHeaderView(fl);
		listView.setOnScrollListener(new SchoolNewsScrollListener(this));
	}

	/**
	 * Highlights the entry at index and resets the rest. getDimension gives pixels, so dividing by
	 * density converts them to the density-independent size setTextSize(float) expects; for
	 * example, 96 px at density 3 becomes 32.
	 */
	private void selectCate(int index) {
		currentCateIndex = index;
		for (int i = 0; i < cateViews.size(); i++) {
			ItemNewsCate cate = (ItemNewsCate) cateViews.get(i);
			cate.getTv().setTextColor(
					i == index ? getResources().getColor(
							R.color.new_text_feeds_column_highlight)
							: getResources().getColor(
									R.color.new_text_feeds_column));
			cate.getTv().setTextSize(
					i == index ? getResources().getDimension(
							R.dimen.new_text_32px)
							/ app.getScreenInfo().density : getResources()
							.getDimension(R.dimen.new_text_30px)
							/ app.getScreenInfo().density);
		}
	}

	private void setupData() {
		adsBar.setAds(adImages, adTitles);
		adsBar.setWgADsBarListener(this);
		
		// An existing adapter is reused, so recreating the view keeps the same adapter instance.
		if (adapter == null) {
			adapter = new AdapterNews(context);
		}
		listView.setAdapter(adapter);
		newsRequester = NewsRequester.getInstance(context);
		// The first load sends no category code and type 500, so its reply is handled like a
		// pull-down refresh.
		newsRequester.requestNews(requestCode, null, 500, requestCallback);
	}
	
	/**
	 * 加载更多
	 */
	public void loadMore(){
		if (!loading && !noMore) {
			loading = true;
			page++;
			// The page is incremented before the request. A failed response decrements it again,
			// so a retry asks for the same page. Until cateList is loaded, all news is requested
			// with a null category code; once loaded, currentCateIndex must be in range.
			newsRequester.requestNews(requestCode, cateList == null ? null : cateList.get(currentCateIndex)
					.getCode(), page, 600, requestCallback);
		} else {
			// Reached while loading or when noMore is set. The hint shows only in the noMore case,
			// and the footer indicator is always closed so it does not keep spinning.
			if (!loading) {
				ToastUtil.show(context, context.getString(R.string.no_more_bbs));
			}
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onAdClick(int index) {
		// index is assumed to fall within adList.
		if (adList != null) {
			if (adList.size() > 0) {
				openActivity(WkNewsDetailActivity.class, AppConstants.KEY_DATA, adList.get(index));
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadMore();
	}

	@Override
	public void onRequestResult(String result, int requestCode, Object paramsObj) {
		super.onRequestResult(result, requestCode, paramsObj);

		// Only this fragment's request code updates lastRequestType; other replies reuse the last
		// stored type.
		if (requestCode == WkNewsListFragment.this.requestCode) {
			lastRequestType = (Integer) paramsObj;
		}

		ResultBaseNew resultBase = dataCache.parse(result);
		if (resultBase == null) {
			// On failure the ad bar is hidden only while no categories have loaded.
			if (cateList == null || cateList.size() == 0) {
				adsBar.setVisibility(View.GONE);
			}
			ToastUtil.show(context, app.getString(R.string.network_request_fail));

			if (lastRequestType == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (lastRequestType == 600) {
				refreshView.onFooterRefreshComplete();
				page--;
				// Clears the paging guard so the next footer pull can retry.
				if(loading){
					loading = false;
				}
			}
		} else if (!resultBase.getCode().equals(app.getString(R.string.network_request_success_code))) {
			// Handled like an unparseable reply, except that the server's own message is shown.
			if (cateList == null || cateList.size() == 0) {
				adsBar.setVisibility(View.GONE);
			}
			ToastUtil.show(context, resultBase.getMsg());

			if (lastRequestType == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (lastRequestType == 600) {
				refreshView.onFooterRefreshComplete();
				page--;
				if(loading){
					loading = false;
				}
			}
		} else if (requestCode == WkNewsListFragment.this.requestCode) {
			if (lastRequestType == 500) {
				// A refresh clears the list first, so the parsed page replaces the old content
				// instead of being appended.
				newsList.clear();
				refreshView.onHeaderRefreshComplete(true);
			} else if (lastRequestType == 600) {
				refreshView.onFooterRefreshComplete();
			}
			
			// Parsing runs on the shared thread pool, so a large reply does not block the UI
			// thread.
			new NewsListParseTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { result });
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging so later loadMore calls start again from page 2. Index 0 means all
		// categories; any other index needs cateList to be loaded.
		noMore = false;
		page = 1;
		if (currentCateIndex == 0) {// 全部
			newsRequester.requestNews(requestCode, null, 500, requestCallback);
		} else {
			newsRequester
					.requestNews(requestCode, cateList.get(currentCateIndex)
							.getCode(),
							500, requestCallback);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
