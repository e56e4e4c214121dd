/*
 * Shows a category bar, an ad header and a pull-to-refresh news list. Tapping a category selects
 * it, empties the list and starts a header refresh. onHeaderRefresh requests page 1 (type 500) for
 * the chosen category, while onFooterRefresh requests the next page (type 600). onRequestResult
 * reads the type back from paramsObj to close the matching indicator, roll page back on failure,
 * or clear newsList before NewsPageParseTask parses the reply on the thread pool. getAdapter
 * creates the adapter on first use, so a parent can register a click listener before this view is
 * built.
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
import com.weltalor.view.widget.WgHorBtnBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表页，包含分类和新闻列表
 */
@SuppressLint("ValidFragment")
public class WkNewsListPageFragment extends BaseFragment implements WgHorBtnBar.OnBtnClickListener,
																	PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, 
																	WgADsBar.AdsBarListener {
	private View rootView;
	WgHorBtnBar cateBar;
	PullToRefreshView refreshView;
	private ListView listView;
	WgADsBar adsBar;

	AdapterNews adapter;
	NewsRequester newsRequester;
	List<NewsAdInfo> adList;// 广告列表
	List<CateListInfo> cateList;// 分类列表
	// 最后一次请求的类型，刷新(500)或分页(600)；当前选择的分类
	int lastRequestType, currentCate;
	/**
	 * Each entry must be an ItemNewsCate, since selectCate casts them.
	 */
	List<View> cateViews = new ArrayList<View>();
	List<NewsInfo> newsList = new ArrayList<NewsInfo>();// 数据内容
	/**
	 * Set to 1 by header refresh, raised before each footer request, and lowered again when that
	 * request fails.
	 */
	private int page = 1;
	private final int requestCode = 1212;
	
	private String[] adImages = {};
	private String[] adTitles = {};

	Context context;
	public WkNewsListPageFragment(Context context){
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
		cateBar = (WgHorBtnBar) rootView.findViewById(R.id.fm_wk_news_list_page_navigation_bar);
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.fm_wk_news_list_page_body);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.fm_wk_news_list_page_lv);
		listView.setDivider(null);
		FrameLayout fl = new FrameLayout(context);
		adsBar = new WgADsBar(context);
		// Ad bar height is 15/32 of the screen width in integer math; a 720-pixel-wide screen
		// gives 720*15/32 = 337.
		adsBar.setBarSize(app.getScreenInfo().scrW,app.getScreenInfo().scrW*15/32);
		fl.addView(adsBar);
		listView.addHeaderView(fl);
		cateBar.setHorizontalScrollBarEnabled(false);
	}

	private void setupData() {
		adsBar.setAds(adImages, adTitles);
		adsBar.setWgADsBarListener(this);
		// Category taps arrive at onBtnClick.
		cateBar.setOnBtnClick(this);
		if (adapter == null) {
			adapter = new AdapterNews(context);
		}
		listView.setAdapter(adapter);
		newsRequester = NewsRequester.getInstance(context);
		// The first load uses no category code and type 500, so its reply is handled as a refresh.
		newsRequester.requestNews(requestCode, null, 500, requestCallback);
	}

	/**
	 * Highlights the category at index. Pixel dimensions are divided by density before
	 * setTextSize(float); for example, 64 px at density 2 becomes 32.
	 */
	final void selectCate(int index) {
		currentCate = index;
		for (int i = 0; i < cateViews.size(); i++) {
			ItemNewsCate cate = (ItemNewsCate) cateViews.get(i);
			cate.getTv().setTextColor(i == index ? getResources().getColor(R.color.new_text_feeds_column_highlight) : getResources().getColor(R.color.new_text_feeds_column));
			cate.getTv().setTextSize(i == index ? getResources().getDimension(R.dimen.new_text_32px) / app.getScreenInfo().density : getResources().getDimension(R.dimen.new_text_30px) / app.getScreenInfo().density);
		}
	}
	/**
	 * Creates the adapter on demand, so it exists even before onCreateView; setupData then reuses
	 * that same instance, keeping any listener already set on it.
	 */
	public AdapterNews getAdapter(){
		if (adapter == null) {
			adapter = new AdapterNews(context);
			}
		return adapter;
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	public void onBtnClick(int index) {
		// currentCate is stored first, so any header refresh that follows reads the new category.
		// The adapter gets the emptied list at once, so old items vanish before new ones arrive.
		selectCate(index);
		newsList.clear();
		adapter.setNewsList(newsList);
		refreshView.headerRefreshing();
	}
	public void scrollToPosition(int index){
		// Does nothing before the view exists. ListView positions count the ad header as position
		// 0, so index includes it.
		if(listView != null){
			listView.setSelection(index);
		}
	}

	@Override
	public void onAdClick(int index) {
		if (adList != null) {
			if (adList.size() > 0) {
				openActivity(WkNewsDetailActivity.class, AppConstants.KEY_DATA, adList.get(index));
			}
		}
	}
	//上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 加载下一页
		page++;
		// A request is sent only when currentCate is in range. Until cateList is loaded, all news is
		// requested with a null category code.
		if (cateList == null || currentCate < cateList.size())
			newsRequester.requestNews(requestCode, cateList == null ? null : cateList.get(currentCate).getCode(), page, 600, requestCallback);
	}
	//请求
	@Override
	public void onRequestResult(String result, int requestCode, Object paramsObj) {
		super.onRequestResult(result, requestCode, paramsObj);

		// Only this fragment's request code updates lastRequestType.
		if (requestCode == WkNewsListPageFragment.this.requestCode) {
			lastRequestType = (Integer) paramsObj;
		}

		ResultBaseNew resultBase = dataCache.parse(result);
		if (resultBase == null) {
			// Without loaded categories, both the ad bar and the category bar are hidden on a
			// failed reply.
			if (cateList == null || cateList.size() == 0) {
				adsBar.setVisibility(View.GONE);
				cateBar.setVisibility(View.GONE);
			}
			ToastUtil.show(context, app.getString(R.string.network_request_fail));

			if (lastRequestType == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (lastRequestType == 600) {
				// Undoes the increment from onFooterRefresh, so the next pull asks for the same
				// page.
				page--;
				refreshView.onFooterRefreshComplete();
			}
		} else if (!resultBase.getCode().equals(app.getString(R.string.network_request_success_code))) {
			if (cateList == null || cateList.size() == 0) {
				adsBar.setVisibility(View.GONE);
				cateBar.setVisibility(View.GONE);
			}
			ToastUtil.show(context, resultBase.getMsg());

			if (lastRequestType == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (lastRequestType == 600) {
				page--;
				refreshView.onFooterRefreshComplete();
			}
		} else if (requestCode == WkNewsListPageFragment.this.requestCode) {
			if (lastRequestType == 500) {
				// A refresh clears the list first, so the parsed page replaces the old items.
				newsList.clear();
				refreshView.onHeaderRefreshComplete(true);
			} else if (lastRequestType == 600) {
				refreshView.onFooterRefreshComplete();
			}
			
			// Parsing runs on the thread pool, off the UI thread.
			new NewsPageParseTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { result });
		}
	}
	//下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Index 0 means all categories and sends no code; for any other index a request is sent
		// only if currentCate is within cateList.
		page = 1;
		if (currentCate == 0) {// 全部
			newsRequester.requestNews(requestCode, null, 500, requestCallback);
		} else {
			if (currentCate < cateList.size())
				newsRequester.requestNews(requestCode, cateList.get(currentCate).getCode(), 500, requestCallback);
		}
	}
}
