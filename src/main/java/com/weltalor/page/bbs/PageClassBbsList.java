/*
 * Pull-to-refresh list of class circles with an optional advertisement bar on top. requestList
 * asks BbsApi for one page of a keyword search and passes 500 for the first page or 600 for a
 * later one. For list replies (request type 3124) onResult reads an Integer attachment, checks it
 * against 500 and 600, and uses that to close the matching refresh or load-more state; when a
 * later page fails it rolls pageNumber back. onHttpFailed hands list text to ClassBbsParseTask and
 * loads ad images (type 3130) into the bar. init must be called after construction so the list
 * view gets its adapter.
 */
package com.weltalor.page.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterOrgBbsList;
import com.weltalor.api.BbsApi;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.forum.ImgAndTextAdActivity;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子滚动列表组件
 */
public class PageClassBbsList extends PullUpdataListView implements
        AdapterView.OnItemClickListener, WgADsBar.AdsBarListener {

    private final static String TAG = "PageInterestBbsList";

    public AdapterOrgBbsList adapter;

    /**
     * Backing list for the adapter; setmPbInfosList stores the caller's list object itself, so
     * later edits here change that caller's list too.
     */
    public List<BbsInfos> bbsList = new ArrayList<BbsInfos>();

    /**
     * 当前页面类型
     */
    private int pageType;

    AppContext appContext;
    BbsApi bbsRequester;

    /**
     * 圈子广告栏
     */
    private WgADsBar adsBar;
    private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();
    private int[] theme = AppConstants.DEFAULT_THEME;

    /**
     * 当前页码
     */
    private int pageNumber = 1;
    private ResponseParser dataHelper;
    /**
     * 后台是否正在请求数据中
     */
    private boolean loading;

    /**
     * 是否允许编辑
     */
    private boolean canBeEdited;

    String orgId;
    Context context;
    /**
     * 搜索关键词
     */
    private String keyword = "";

    /**
     * Last 500/600 marker read from a list reply; it decides whether a refresh or a load-more gets
     * completed.
     */
    int requestCode;

    private WgProgressView progressView;

    public PageClassBbsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public PageClassBbsList(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    /**
     * Runs from both constructors. The divider is removed, and the cache colour hint and the
     * selector are made transparent (0), so rows draw without separators or a press highlight.
     */
    private void initView() {
        appContext = (AppContext) context.getApplicationContext();
        bbsRequester = BbsApi.getInstance(context);
        dataHelper = ResponseParser.getInstance(context);

        adapter = new AdapterOrgBbsList(context);

        refreshView.setRefreshEnabled(true, false);
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));

    }

    /**
     * Attaches the adapter built in initView; the list view has no adapter until this is called.
     */
    public void init() {
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullDownRefresh(PullToRefreshView view) {
        super.onPullDownRefresh(view);
        // Skipped while a request is marked in flight, so repeated pulls don't restart paging.
        if (!loading) {
            loading = true;
            pageNumber = 1;
            requestList();
            // 请求圈子广告图
            if (adsBar != null) {
                // Ads are requested only once an ad bar has been set through setOrgTbListAdsBar.
                dataHelper.requestAdsBar("15013", httpHelper);
            }
        }

    }

    @Override
    public void onResult(String result, int requestType, Object attachment) {
        if (progressView != null) {
            progressView.dismiss();
        }
        if (requestType == 3124) {
            // The attachment is cast to Integer, so a list reply must carry the 500/600 marker; a
            // null or non-Integer attachment fails here.
            requestCode = (Integer) attachment;
        }
        ResultBaseNew resultBase = dataHelper.parseResult(result);
        // A reply that doesn't parse counts as a network failure.
        if (resultBase == null) {
            ToastUtil.show(context,
                    appContext.getString(R.string.network_request_fail));

            if (loading && requestType == 3124) {
                loading = false;
                if (requestCode == 500) {
                    refreshView.onRefreshComplete(false);
                } else if (requestCode == 600) {
                    // Undoes the increment from onPullUpLoadMore so the next pull-up asks for the
                    // same page again: pulling from page 2 requests page 3, and a failure sets
                    // pageNumber back to 2.
                    pageNumber--;
                    refreshView.onLoadMoreComplete();
                }
            }
            return;
        }
        // A parsed reply whose code isn't the success code shows the server's message and unwinds
        // paging the same way as a failed parse.
        if (!resultBase.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(context, resultBase.getMsg());

            if (loading && requestType == 3124) {
                loading = false;
                if (requestCode == 500) {
                    refreshView.onRefreshComplete(false);
                } else if (requestCode == 600) {
                    pageNumber--;
                    refreshView.onLoadMoreComplete();
                }
            }
            return;
        }
        if (resultBase.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            if (loading && requestType == 3124) {
                loading = false;
                if (requestCode == 500) {
                    refreshView.onRefreshComplete(true);
                } else if (requestCode == 600) {
                    refreshView.onLoadMoreComplete();
                }
            }

            // Only successful replies reach the listener and the base class handling, and the
            // listener is called first.
            if (listener != null) {
                listener.onListChanged();
            }
            super.onResult(result, requestType, attachment);

        }
    }

    /**
     * 重载数据
     */
    @Override
    public void onReload() {
        // Resetting to 1 makes requestList send the first-page marker 500.
        pageNumber = 1;
        requestList();
        // 请求圈子广告图
        if (adsBar != null) {
            dataHelper.requestAdsBar("15013", httpHelper);
        }
    }

    public void clearList() {
        bbsList.clear();
        adapter.setBbsList(bbsList);
    }

    /**
     * 请求圈子列表
     */
    public void requestList() {
        if (progressView != null) {
            progressView.show();
        }

        // 500：第一页，600：加载更多
        bbsRequester.requestClassBbsList(keyword,
                orgId,
                "20000",
                pageNumber + "", pageNumber == 1 ? 500
                        : 600, httpHelper);
    }

    @Override
    public void onPullUpLoadMore(PullToRefreshView view) {
        super.onPullUpLoadMore(view);
        // Unlike pull-down, this does not check loading first; it always moves to the next page.
        loading = true;
        pageNumber++;
        requestList();
    }

    @Override
    public void onHttpFailed(String result, int requestType, Object attachment) {
        super.onHttpFailed(result, requestType, attachment);
        if (requestType == 3124) {
            requestCode = (Integer) attachment;
        }
        switch (requestType) {
            case 3124:
                // 后台解析圈子列表
                new ClassBbsParseTask(this).execute(result);
                break;
            case 3130:
                // 圈子广告图
                if (adsBar != null) {
                    // Replaces photoList, which openWork later indexes by ad position.
                    photoList = dataHelper.parsePhotoList(result);
                    adsBar.setImgs(photoList);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }


    /**
     * 设置搜索关键词
     */
    public void setKey(String keyword) {
        this.keyword = keyword;
    }

    public void removeBbs(BbsInfos bbs) {
        for (int i = 0; i < bbsList.size(); i++) {
            BbsInfos one = bbsList.get(i);
            // Items match by getId(). Only the first match is removed and the loop stops right
            // after, so the index shift caused by remove() does no harm.
            if (one.getId() == bbs.getId()) {
                bbsList.remove(one);
                adapter.setBbsList(bbsList);
                break;
            }
        }

    }

    /**
     * 把bbs信息移动到第一个位置
     */
    public void moveBbsToTop(BbsInfos bbs) {
        for (int i = 0; i < bbsList.size(); i++) {
            BbsInfos one = bbsList.get(i);
            if (one.getId() == bbs.getId()) {
                bbsList.remove(one);
                // The passed object, not the old entry, goes to index 0, so the top row shows the
                // newer data.
                bbsList.add(0, bbs);
                adapter.setBbsList(bbsList);
                break;
            }
        }

    }

    public void updateBbs(BbsInfos bbs) {
        for (int i = 0; i < bbsList.size(); i++) {
            BbsInfos one = bbsList.get(i);
            if (one.getId() == bbs.getId()) {
                // Replaced in place, so the item keeps its position.
                bbsList.set(i, bbs);
                adapter.setBbsList(bbsList);
                break;
            }
        }

    }

    public void setmPbInfosList(List<BbsInfos> bbsList) {
        this.bbsList = bbsList;
        adapter.setBbsList(bbsList);
    }

    public void setmProgressView(WgProgressView mProgressView) {
        this.progressView = mProgressView;
    }

    public void setTheme(int[] theme) {
        this.theme = theme;
        // The theme array goes to the adapter as item sizes.
        adapter.setItemSizes(this.theme);
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * 设置是否允许编辑
     *
     * @param canBeEdited 是否允许编辑
     */
    public void setCanBeEdited(boolean canBeEdited) {
        this.canBeEdited = canBeEdited;
        adapter.setSelectable(canBeEdited);
    }

    /**
     * 设置社团圈子列表顶部广告栏
     */
    public void setOrgTbListAdsBar(WgADsBar adsBar) {
        this.adsBar = adsBar;
        // Registers this list as the bar's AdsBarListener so the bar can call openWork.
        this.adsBar.setWgADsBarListener(this);
    }

    @Override
    public void openWork(int position) {
        // With no ads loaded, a tap does nothing.
        if (photoList == null || photoList.size() <= 0) {
            return;
        }
        PhotoInfos photo = photoList.get(position);
        // Work type 1 opens a circle's name card with only the id filled in, 2 opens the details
        // string as a URI through ACTION_VIEW, 3 opens the image-and-text ad page, and any other
        // type is ignored.
        if (photo.getWorkType() == 1) {
            BbsInfos bbs = new BbsInfos();
            bbs.setId(photo.getWorkId());
            appContext.startPageWithExtra(OrgBbsNameCardActivity.class,
                    AppConstants.EXTRA_BBS_INFO, bbs);
        } else if (photo.getWorkType() == 2) {
            Uri uri = Uri.parse(photo.getDetails());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an Activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(it);
        } else if (photo.getWorkType() == 3) {
            appContext.startPageWithExtra(
                    ImgAndTextAdActivity.class,
                    AppConstants.EXTRA_AD_PHOTO,
                    photo);
        }

    }

    private OnClassBbsListListener listener;

    /**
     * Called after every successful reply, before the base class processes it.
     */
    public interface OnClassBbsListListener {
        void onListChanged();
    }

    public void setOnPageClassBbsListListener(OnClassBbsListListener listener) {
        this.listener = listener;

    }
}
