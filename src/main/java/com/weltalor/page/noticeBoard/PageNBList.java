/*
 * Pull-to-refresh list of notice-board items with an optional banner bar; the search page uses it
 * as its content. loadData picks one of several request methods from pageType and tags it 500 for
 * page 1 or 600 for later pages. onRequestResult reads that tag back, ends the matching refresh
 * indicator and rolls back pageNo on failure; on success it notifies the OnListLoadedListener
 * before passing the reply on. onResponse hands list replies to LoadNbListTask and banner replies
 * to the ads bar. The pull handlers and the result handler share the refreshing flag, pageNo and
 * loadMode, so setKey, setPageType and setFilter reset pageNo to 1 before reloading.
 */
package com.weltalor.page.noticeBoard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNbList;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.ActionRequester;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.merchant.MctMainPageActivity;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息列表
 */
public class PageNBList extends PullUpdataListView implements WgADsBar.AdsBarListener {
    // 使用该子页面的Activity实例
    Context context;
    AppContext appContext;

    AdapterNbList adapter;

    ActionRequester nbApi;
    private ResultParser requestApi;
    /**
     * Optional; it is told only about successful replies.
     */
    private OnListLoadedListener pageListener;

    // 布局控件
    private WgADsBar adsBar;
    /**
     * Optional; it is shown before each list request and dismissed when any reply arrives.
     */
    private WgProgressView progressView;

    private String tag = "PageInterestBbsList";
    /**
     * Set by either pull gesture and cleared by the next reply. While it is set, a header pull is
     * ignored, so two page-1 loads started by pulling do not overlap.
     */
    private boolean refreshing;

    // 局部数据
    List<NbInfos> nbInfoList = new ArrayList<>();//NB 信息列表
    private List<PhotoInfos> bannerPhotos = new ArrayList<>();//板块banner

    private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;
    String categoryId;

    private int pageNo = 1;
    /**
     * Holds 500 or 600 as tagged in loadData; it is updated from handleCode only for replies with
     * request code 1432, so other replies see the last stored value.
     */
    int loadMode;//数据装载方式。刷新/加载
    private String filterValue = "";//过滤使用的数据
    /**
     * The values 0 to 7, 100, 101 and 200 each select a request in loadData; any other value sends
     * nothing.
     */
    private int pageType = 0;//信息的类型

    private String keyword = "";

    /**
     * 初始化带有Context参数的信息列表
     *
     * @param context 上下文
     */
    public PageNBList(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 初始化带有Context和AttributeSet参数的信息列表
     *
     * @param context 上下文
     * @param attrs   相关属性配置
     */
    public PageNBList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 配置控件
     */
    private void initView() {
        // 获取AppContext对象
        appContext = (AppContext) context.getApplicationContext();
        nbApi = ActionRequester.getInstance(context);
        requestApi = ResultParser.getInstance(context);
        adapter = new AdapterNbList(context);


        // 配置数据
        refreshView.setRefreshEnabled(true, false);
        listView.setDivider(null);//去除每个item分割线

        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 控件数据适配
     */
    public void bindAdapter() {
        listView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
        // 请求数据
        loadData();
        // 请求顶部banner数据
        if (adsBar != null) {
            // The banner is requested only when a host has attached an ads bar through
            // setOrgTbListAdsBar.
            requestApi.requestPhotos("15009", requestListener);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        super.onFooterRefresh(view);
        refreshing = true;
        // The page is advanced before the request so that loadData tags it 600; a failed reply
        // decrements it again.
        pageNo++;
        loadData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        super.onHeaderRefresh(view);
        // A header pull that arrives while a pull-started load is still pending is dropped.
        if (!refreshing) {
            refreshing = true;
            pageNo = 1;
            loadData();
            // 请求顶部banner栏数据
            if (adsBar != null)
                requestApi.requestPhotos("15009", requestListener);
        }
    }

    @Override
    public void onRequestResult(String resultCode, int requestCode, Object handleCode) {
        if (progressView != null) {
            progressView.dismiss();
        }
        if (requestCode == 1432) {
            loadMode = (Integer) handleCode;
        }
        ResultBaseNew resultBase = requestApi.parseResult(resultCode);
        if (resultBase == null) {// 请求发生异常
            ToastUtil.showToast(context, appContext.getString(R.string.network_request_fail));
            if (refreshing) {
                refreshing = false;
                if (loadMode == 500) {
                    refreshView.onHeaderRefreshComplete(false);
                } else if (loadMode == 600) {
                    // Roll back the page taken by onFooterRefresh, so a failed page 4 leaves
                    // pageNo at 3.
                    pageNo--;
                    refreshView.onFooterRefreshComplete();
                }
            }
        } else if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {// 返回非成功代码
            ToastUtil.showToast(context, resultBase.getMsg());
            if (refreshing) {
                refreshing = false;
                if (loadMode == 500) {
                    refreshView.onHeaderRefreshComplete(false);
                } else if (loadMode == 600) {
                    pageNo--;
                    refreshView.onFooterRefreshComplete();
                }
            }
        } else if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {// 执行成功
            if (refreshing) {
                refreshing = false;
                if (loadMode == 500) {
                    refreshView.onHeaderRefreshComplete(true);
                } else if (loadMode == 600) {
                    refreshView.onFooterRefreshComplete();
                }
            }
            if (pageListener != null) {
                pageListener.onLoaded();
            }
            super.onRequestResult(resultCode, requestCode, handleCode);
        }
    }

    @Override
    public void onResponse(String resultCode, int requestCode, Object handleCode) {
        super.onResponse(resultCode, requestCode, handleCode);
        if (requestCode == 1432) {
            loadMode = (Integer) handleCode;
        }
        switch (requestCode) {
            case 1432:
                // List replies are handed, with this page, to LoadNbListTask.
                new LoadNbListTask(this).execute(resultCode);
                break;
            case 3130:
                if (adsBar != null) {
                    // The banner photos are kept for onAdClick, which looks up the same list by
                    // position.
                    bannerPhotos = requestApi.parsePhotos(resultCode);
                    adsBar.setImgs(bannerPhotos);
                }
                break;
        }
    }

    // 读取列表数据，按页面类型选择请求
    public void loadData() {
        if (progressView != null) progressView.show();
        switch (pageType) {
            case 0:
                // Type 0 sends no type value, 1 sends "1", and 2 to 7 send "11" to "16", so type 4
                // sends "13".
                nbApi.requestNbList(categoryId, keyword, null, pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 1:
                nbApi.requestNbList(categoryId, keyword, pageType + "", pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 2:
                nbApi.requestNbList(categoryId, keyword, "11", pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 3:
                nbApi.requestNbList(categoryId, keyword, "12", pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 4:
                nbApi.requestNbList(categoryId, keyword, "13", pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 5:
                nbApi.requestNbList(categoryId, keyword, "14", pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 6:
                nbApi.requestNbList(categoryId, keyword, "15", pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 7:
                nbApi.requestNbList(categoryId, keyword, "16", pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 100:
                // Types 100 and 101 ignore categoryId and keyword.
                nbApi.requestMyNbList(null, null, pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 101:
                nbApi.requestMyJoinedNbList(null, null, pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
            case 200:
                // Type 200 is the only one that uses filterValue, and it ignores categoryId and
                // keyword.
                nbApi.requestNbListByBbs(filterValue, pageNo + "", pageNo == 1 ? 500 : 600, requestListener);
                break;
        }
    }

    /**
     * 显示下拉刷新的头部并从第一页重新加载（含顶部banner）
     */
    public void refresh() {
        refreshView.headerRefreshing();
    }

    /**
     * 页面加入后开始第一次加载
     */
    public void init() {
        refresh();
    }

    /**
     * 设置信息列表的搜索关键字
     * @param key 搜索的关键字
     */
    public void setKey(String key) {
        // Setting the keyword reloads right away from page 1.
        this.keyword = key;
        // Unlike a header pull, this does not set refreshing, so the reply leaves the pull
        // indicators untouched.
        pageNo = 1;
        loadData();
    }

    /**
     * 设置信息列表的类型
     * @param pageType 搜索的类型
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
        pageNo = 1;
        loadData();
    }

    /**
     * 设置列表加载成功时的回调
     * @param pageListener 加载完成时的回调
     */
    public void setOnPageOrgBbsListListener(OnListLoadedListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * 设置顶部广告栏
     * @param adsBar 广告栏
     */
    public void setOrgTbListAdsBar(WgADsBar adsBar) {
        this.adsBar = adsBar;
        adsBar.setWgADsBarListener(this);
    }

    @Override
    public void onAdClick(int position) {
        // Nothing happens while no banners are loaded; position is taken as an index into
        // bannerPhotos.
        if (bannerPhotos != null && bannerPhotos.size() > 0) {
            PhotoInfos photo = bannerPhotos.get(position);

            // 0:信息 1:社团 2:网址 3:图文广告 5:商家
            if (photo.getWorkType() == 0) {
                NbInfos nbInfo = new NbInfos();
                nbInfo.setId(photo.getWorkId());
                appContext.openActivity(NbDetailActivity.class, AppConstants.SHOW_DETAIL, nbInfo);
            } else if (photo.getWorkType() == 1) {
                BbsInfos bbsInfo = new BbsInfos();
                bbsInfo.setId(photo.getWorkId());
                appContext.openActivity(OrgBbsNameCardActivity.class, AppConstants.SHOW_ORG_BBS, bbsInfo);
            } else if (photo.getWorkType() == 2) {
                Uri uri = Uri.parse(photo.getDetails());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from the application context needs a new task, because
                // there is no calling activity to join.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            } else if (photo.getWorkType() == 3) {
                appContext.openActivity(ImgAndTextAdActivity.class, AppConstants.SHOW_DETAIL, photo);
            } else if (photo.getWorkType() == 5) {
                // Type 5 passes the work id boxed as an Integer; work types not listed here, such
                // as 4, do nothing.
                appContext.openActivity(MctMainPageActivity.class, AppConstants.SHOW_MERCHANT, Integer.valueOf(photo.getWorkId()));
            }
        }
    }

    /**
     * 设置过滤内容并重新加载列表
     *
     * @param pageType 当前处于的页面的类型
     * @param filterValue 所需要过滤的数据
     */
    public void setFilter(int pageType, String filterValue) {
        this.pageType = pageType;
        this.filterValue = filterValue;
        // Switching type and filter together restarts at page 1, so the request is tagged 500.
        pageNo = 1;
        loadData();
    }

    /**
     * 更新单个信息
     * 
     * @param nb 更新后的信息
     */
    public void updateNbInfo(NbInfos nb) {
        for (int i = 0; i < nbInfoList.size(); i++) {
            // Only the first item with a matching id is replaced; if none matches, the adapter is
            // not touched.
            if (nbInfoList.get(i).getId() == nb.getId()) {
                nbInfoList.set(i, nb);
                adapter.setNbList(nbInfoList);
                break;
            }
        }
    }

    /**
     * 清除信息列表中的数据。
     */
    public void clearList() {
        nbInfoList.clear();
        // The adapter receives the same list object, now empty.
        adapter.setNbList(nbInfoList);
    }

    public interface OnListLoadedListener {
        public void onLoaded();
    }

    /**
     * 设置主题
     * @param themeColors 主题色
     */
    public void setTheme(int[] themeColors) {
        this.themeColors = themeColors;
    }

    /**
     * 设置加载进度控件
     * @param progressView 进度控件
     */
    public void setmProgressView(WgProgressView progressView) {
        this.progressView = progressView;
    }

}
