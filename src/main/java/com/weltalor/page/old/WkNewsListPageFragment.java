/*
 * Shows a news list with an ad header and a horizontal category bar, and pages it by
 * pull-to-refresh. Tapping a category comes in through onCategorySelected: it sets selectedIndex,
 * empties the list and puts refreshView into its header-refreshing state. Header pulls then
 * request page 1 for that category, and footer pulls request pageNo+1. Both send requestCode with
 * a 500 or 600 mode. onRequestResult closes the pull, hides the bars on failure when no categories
 * are loaded, and passes successful bodies to NewsPageParseTask. getAdapter lets a parent fragment
 * attach an item listener before this fragment's view exists.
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
import com.weltalor.view.widget.WgHorBtnBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WkNewsListPageFragment extends BaseFragment implements
        WgADsBar.AdsBarListener,
        WgHorBtnBar.OnBtnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private View rootView;

    /**
     * Category buttons. initData makes this fragment its button listener.
     */
    WgHorBtnBar tabBar;
    PullToRefreshView refreshView;
    private ListView listView;
    WgADsBar adsBar;

    AdapterNews adapter;
    DataRequester requester;

    List<NewsAdInfo> adInfos;
    /**
     * Category list. It may be null until loaded; the refresh handlers index it with
     * selectedIndex.
     */
    List<CateListInfo> cateList;
    List<View> cateViews = new ArrayList<View>();

    /**
     * Mode, 500 or 600, of the last requestCode response, read by every branch of onRequestResult.
     */
    int resultCode;
    int selectedIndex;
    List<NewsInfo> newsList = new ArrayList<NewsInfo>();
    /**
     * Counts from 1. onFooterRefresh raises it before sending, and a failed 600 response lowers it
     * back: page 2 to 3, failure, back to 2.
     */
    private int pageNo = 1;

    private final int requestCode = 1212;

    private String[] adTitles = new String[]{};
    private String[] adUrls = new String[]{};

    Context context;

    public WkNewsListPageFragment(Context context) {
        this.context = context;
    }

    private void initView() {
        tabBar = (WgHorBtnBar) rootView.findViewById(R.id.fm_wk_news_list_page_navigation_bar);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.fm_wk_news_list_page_body);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) rootView.findViewById(R.id.fm_wk_news_list_page_lv);
        listView.setDivider(null);

        FrameLayout headerView = new FrameLayout(context);
        adsBar = new WgADsBar(context);
        // Full-width banner at 15/32 of the width; a 720-pixel screen gives 720*15/32 = 337.
        adsBar.setSize(app.getDeviceInfo().scrW, app.getDeviceInfo().scrW * 15 / 32);
        headerView.addView(adsBar);
        // Added before setAdapter in initData, the order older ListView versions need for header
        // views.
        listView.addHeaderView(headerView);

        tabBar.setHorizontalScrollBarEnabled(false);
    }

    private void highlightCategory(int pos) {
        // Stored first, so the refresh started by onCategorySelected uses the new category.
        selectedIndex = pos;
        for (int i = 0; i < cateViews.size(); i++) {
            ItemNewsCate view = (ItemNewsCate) cateViews.get(i);
            view.getTv().setTextColor(
                    i == pos ? getResources().getColor(
                            R.color.new_text_feeds_column_highlight)
                            : getResources().getColor(
                            R.color.new_text_feeds_column));
            // The dimension in pixels is divided by density to get the unit setTextSize expects.
            // For example, 60 pixels at density 2 gives 30.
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
        adsBar.setAds(adTitles, adUrls);
        adsBar.setWgADsBarListener(this);
        // Category taps reach onCategorySelected.
        tabBar.setOnBtnClick(this);
        if (adapter == null) {
            adapter = new AdapterNews(context);
        }
        listView.setAdapter(adapter);
        requester = DataRequester.getInstance(context);
        // Initial load of page 1 with no category, tagged 500 so it is handled as a refresh.
        requester.getNewsList(requestCode, null, 500, requestCallback);
    }

    /**
     * Creates the adapter on first use. Because initData only builds one when adapter is null, the
     * instance a parent receives here is the same one later bound to the list.
     */
    public AdapterNews getAdapter() {
        if (adapter == null) {
            adapter = new AdapterNews(context);
        }
        return adapter;
    }

    @Override
    public void onAdClick(int position) {
        if (adInfos != null && adInfos.size() > 0) {
            // position indexes adInfos directly and must be in range.
            openPageWithExtra(WkNewsDetailActivity.class, AppConstants.EXTRA_DATA, adInfos.get(position));
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only page 1 is requested here; no page counter is kept from earlier pulls.
        pageNo = 1;
        // Index 0 sends no category code. Indexes from 1 up to cateList.size()-1 send that
        // category's code. Higher indexes send nothing.
        if (selectedIndex == 0) {
            requester.getNewsList(requestCode, null, 500, requestCallback);
        }else if (selectedIndex < cateList.size()) {
            requester.getNewsList(requestCode, cateList.get(selectedIndex - 0).getCode(), 500, requestCallback);
        }
    }

    // 500: refresh of the first page, 600: loading of the next page
    @Override
    public void onRequestResult(String object, int code, Object params) {
        super.onRequestResult(object, code, params);
        if (code == requestCode) {
            // params carries the mode given with the request and is cast to Integer.
            resultCode = (Integer) params;
        }
        ResultBaseNew result = resultParser.parseResult(object);
        // Failure paths: a null parse result is a network failure shown with a fixed string, and a
        // non-success code shows the server message. Both close whichever pull was running.
        if (result == null) {
            if (cateList == null || cateList.size() == 0) {
                // Before any categories are loaded, a failure hides both the banner and the
                // category bar.
                adsBar.setVisibility(View.GONE);
                tabBar.setVisibility(View.GONE);
            }
            ToastUtil.show(context, app.getString(R.string.network_request_fail));
            if (resultCode == 500) {
                refreshView.onHeaderRefreshComplete(false);
            } else if (resultCode == 600) {
                // Reverts the page advance made by onFooterRefresh so the same page is asked for
                // again.
                pageNo--;
                refreshView.onFooterRefreshComplete();
            }
        } else if (!result.getCode().equals(
                app.getString(R.string.network_request_success_code))) {
            if (cateList == null || cateList.size() == 0) {
                adsBar.setVisibility(View.GONE);
                tabBar.setVisibility(View.GONE);
            }
            ToastUtil.show(context, result.getMsg());
            if (resultCode == 500) {
                refreshView.onHeaderRefreshComplete(false);
            } else if (resultCode == 600) {
                pageNo--;
                refreshView.onFooterRefreshComplete();
            }
        } else if (code == requestCode) {
            if (resultCode == 500) {
                // On refresh, the old items are cleared before parsing adds the new page.
                newsList.clear();
                refreshView.onHeaderRefreshComplete(true);
            } else if (resultCode == 600) {
                refreshView.onFooterRefreshComplete();
            }
            new NewsPageParseTask(WkNewsListPageFragment.this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // pageNo is advanced before the request so it asks for the next page. Without loaded
        // categories no request is sent.
        if (cateList == null) {
            refreshView.onFooterRefreshComplete();
            return;
        }
        pageNo++;
        // pageNo is raised even when the index is out of range and nothing is sent.
        if (selectedIndex < cateList.size()) {
            requester.getNewsListPage(requestCode, cateList.get(selectedIndex - 0).getCode(),
                    pageNo, 600, requestCallback);
        }
    }

    @Override
    public void onCategorySelected(int index) {
        // Sets selectedIndex and restyles the category views before the list is reset.
        highlightCategory(index);
        newsList.clear();
        // Gives the adapter the emptied list so the old category's items disappear at once.
        adapter.setNewsList(newsList);
        refreshView.headerRefreshing();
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
