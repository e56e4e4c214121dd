/*
 * Shows a paged, pull-to-refresh list of rental entries, with an optional ad carousel above it.
 * loadPage picks one of several BbsDataManager queries by pageType. Each query sends pageIndex and
 * a status tag (500 for page 1, 600 for later pages), which comes back as appendData.
 * onRequestResult closes the header or footer spinner and undoes the page step when a load-more
 * fails. onResponse hands list results to a PbRentLoadTask and ad results to the carousel. key and
 * commId are read when a request is built, so set them before loading, and call bindAdapter so the
 * list shows the adapter.
 */
package com.weltalor.page.personalblock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPbRent;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.BbsDataManager;
import com.weltalor.data.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.merchant.MctMainPageActivity;
import com.weltalor.page.noticeBoard.ImgAndTextAdActivity;
import com.weltalor.page.noticeBoard.NbDetailActivity;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息模块内发布过的或参与过的帖子
 *
 */
public class PagePbRent extends PullUpdataListView implements WgADsBar.AdsBarListener {

    private String tag = "PagePbPost";
    /**
     * True while a list request from pull-down, load-more or refreshList is pending. onRefresh
     * starts no new list request while it is set, and only list responses (1333) clear it.
     */
    private boolean refreshing;
    /**
     * The adapter is handed this same list each time it changes, through setRentInfos.
     */
    public List<PbRentInfos> pbInfos = new ArrayList<PbRentInfos>();
    public AdapterPbRent adapter;
    private String key;
    /**
     * Picks the query in loadPage: 0 to 6 each send a request, and any other value sends nothing.
     */
    private int pageType;
    private boolean canBeEdited;
    private String cityId;
    /**
     * 精选ads集合
     */
    private List<PhotoInfos> photoInfos = new ArrayList<PhotoInfos>();
    private ResultParser requestManager;
    private WgADsBar adsBar;// 广告轮播组件
    Context context;
    private int[] theme = AppConstants.DEFAULT_THEME;
    BbsDataManager pbRentRequester;
    AppContext appContext;
    private String commId;
    /**
     * Copied from appendData of each list response: 500 for a first-page load, 600 for load-more.
     */
    int status;
    /** 只看出租（"0"）或合租（"1"），null 为全部；pageType 5 按它筛选 */
    String rentType;


    public PagePbRent(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PagePbRent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Starts at 1. It is raised before each load-more, reset to 1 on refresh, and lowered again
     * when a load-more fails.
     */
    private int pageIndex = 1;
    private int blockType;
    private int blockId;

    private void init() {
        // The cast needs the application object to be an AppContext.
        appContext = (AppContext) context.getApplicationContext();
        pbRentRequester = BbsDataManager.getInstance(context);
        requestManager = ResultParser.getInstance(context);
        adapter = new AdapterPbRent(context);
        pullToRefreshView.setPullEnabled(true, true);
        // A zero cache hint and a transparent selector drawable stop the list from painting its
        // default scroll background and pressed-row highlight.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        // Starts as the logged-in user's value; setCommId can replace it before loading, and
        // pageType 4 and 5 send it.
        commId = appContext.getCommId(appContext.getUserInfo());
    }

    public void bindAdapter() {
        listView.setAdapter(adapter);
    }

    @Override
    public void onAdClick(int position) {

        // position indexes photoInfos, the list parsed from the latest ad response (3130). Any
        // workType other than 0, 1, 2, 3 or 5 does nothing.
        if (photoInfos != null && photoInfos.size() > 0) {

            PhotoInfos item = photoInfos.get(position);
            if (item.getWorkType() == 0) {// 外联活动
                NbInfos nbInfos = new NbInfos();
                nbInfos.setId(item.getWorkId());
                appContext.startActivityWithData(NbDetailActivity.class, AppConstants.EXTRA_INFOS,
                        nbInfos);

            } else if (item.getWorkType() == 1) {// 外联帖子

                BbsInfos bbInfos = new BbsInfos();
                bbInfos.setId(item.getWorkId());
                appContext.startActivityWithData(OrgBbsNameCardActivity.class,
                        AppConstants.EXTRA_BBS_INFOS, bbInfos);
            } else if (item.getWorkType() == 2) { // 外联页面
                // For type 2 the details text is opened as a URI with ACTION_VIEW.
                Uri uri = Uri.parse(item.getDetails());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from the application context rather than an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(it);

            } else if (item.getWorkType() == 3) {// 图文广告
                appContext.startActivityWithData(ImgAndTextAdActivity.class,
                        AppConstants.EXTRA_INFOS, item);

            } else if (item.getWorkType() == 5) {

                // The merchant page receives workId as an Integer under EXTRA_MCT_ID.
                appContext.startActivityWithData(MctMainPageActivity.class,
                        AppConstants.EXTRA_MCT_ID, Integer.valueOf(item.getWorkId()));

            }
        }

    }

    /**
     * 添加一条租房信息
     */
    public void addPbInfo(PbRentInfos pbRentInfos) {
        // Inserting at index 0 puts the new entry at the top of the list.
        pbInfos.add(0, pbRentInfos);
        adapter.setRentInfos(pbInfos);
    }

    @Override
    public void onLoadMore(PullToRefreshView view) {
        super.onLoadMore(view);
        refreshing = true;
        // Going from page 1 to 2 makes loadPage send "2" with status 600.
        pageIndex++;
        loadPage(pageType);
    }

    // 请求码 1333：租房信息列表；状态 500：首页加载，600：加载更多
    @Override
    public void onRequestResult(String jsonResult, int requestType,
                                Object appendData) {
        // status is updated only for list requests; other responses leave the last value in place.
        if (requestType == 1333) {
            status = (Integer) appendData;
        }
        // 将json解析成实体
        ResultBaseNew resultbase = requestManager.parseResultBase(jsonResult);
        if (resultbase == null) {

            ToastUtil.show(context,
                    appContext.getString(R.string.network_request_fail));
            if (refreshing
                    && requestType == 1333) {
                refreshing = false;
                // A failed first-page load closes the header with false. A failed load-more lowers
                // pageIndex, for example from 3 back to 2, so the next pull asks for page 3 again.
                if (status == 500) {
                    pullToRefreshView.onHeaderRefreshComplete(false);
                } else if (status == 600) {
                    pageIndex--;
                    pullToRefreshView.onFooterRefreshComplete();
                }
            }

        } else {
            // A parsed reply with any code other than the success code shows the server message
            // and rolls back the same way as a parse failure.
            if (!resultbase.getCode().equals(
                    appContext.getString(R.string.network_request_success_code))) {
                // 请求异常
                ToastUtil.show(context, resultbase.getMsg());
                if (refreshing
                        && requestType == 1333) {
                    refreshing = false;
                    if (status == 500) {
                        pullToRefreshView.onHeaderRefreshComplete(false);
                    } else if (status == 600) {
                        pageIndex--;
                        pullToRefreshView.onFooterRefreshComplete();
                    }
                }

            } else if (resultbase.getCode().equals(
                    appContext.getString(R.string.network_request_success_code))) {

                if (refreshing
                        && requestType == 1333) {
                    refreshing = false;
                    if (status == 500) {
                        pullToRefreshView.onHeaderRefreshComplete(true);
                    } else if (status == 600) {
                        pullToRefreshView.onFooterRefreshComplete();
                    }

                }
                // Only a success code passes the result to the superclass handler; failures stop
                // here.
                super.onRequestResult(jsonResult, requestType, appendData);

            }
        }

    }

    /**
     * Every branch sends pageIndex as a string plus the status tag: pageIndex 1 gives "1" and 500,
     * and pageIndex 4 gives "4" and 600.
     */
    public void loadPage(int pageType) {
        this.pageType = pageType;
        switch (this.pageType) {
            case 0:
                // 查询我的售房信息
                pbRentRequester.requestSaleList(key,
                        appContext.getCityId(appContext.getUserInfo()), null, null, null,
                        pageIndex + "", pageIndex == 1 ? 500
                                : 600, requestHandler);
                break;
            case 1:
                // 查询我的租房信息
                pbRentRequester.requestRentList(null, null, pageIndex + "",
                        pageIndex == 1 ? 500
                                : 600, requestHandler);
                break;
            case 2:
                // 查询个人的租房信息 委托出租信息
                pbRentRequester.requestEntrustList(key, "0",
                        appContext.getUserId(), pageIndex + "", pageIndex == 1 ? 500
                                : 600, requestHandler);
                break;
            case 3:
                // 查询个人的求租信息 委托求租信息
                pbRentRequester.requestEntrustList(key, "1",
                        appContext.getUserId(), pageIndex + "", pageIndex == 1 ? 500
                                : 600, requestHandler);
                break;
            case 4:
                // 查询我的朋友圈信息
                pbRentRequester.requestEntrustList(key, null, commId,
                        pageIndex + "", pageIndex == 1 ? 500
                                : 600, requestHandler);
                break;
            case 5:
                //查询本校（commId为空时全城）的租房信息
                pbRentRequester.requestEntrustList(key, rentType, commId,
                        pageIndex + "", pageIndex == 1 ? 500
                                : 600, requestHandler);
                break;
            case 6:
                //查询我参与的租房信息
                pbRentRequester.requestJoinedList(key, null, pageIndex + "",
                        pageIndex == 1 ? 500
                                : 600, requestHandler);
            default:
                break;
        }
    }

    /**
     * 删除一条信息
     *
     * @param pbRentInfos
     */
    public void removePbInfo(PbRentInfos pbRentInfos) {
        // Matches on id rather than object identity, so a separately built entry with the same id
        // still matches. Only the first match is removed, and the loop stops at once; if nothing
        // matches, the list is unchanged.
        for (int i = 0; i < pbInfos.size(); i++) {

            PbRentInfos pbInfo = pbInfos.get(i);
            if (pbInfo.getId() == pbRentInfos.getId()) {// 证明已找到该对象
                pbInfos.remove(pbInfo);
                adapter.setRentInfos(pbInfos);
                break;
            }
        }

    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        super.onRefresh(view);

        // A list reload starts only when none is pending, and always from page 1.
        if (refreshing == false) {

            refreshing = true;
            pageIndex = 1;
            loadPage(pageType);

        }

        // The ad list is requested even while a list request is pending, here with the fixed block
        // "15001".
        if (adsBar != null) {
            requestManager.requestFocusList("15001", requestHandler);
        }

    }

    // 请求码 1333：租房信息列表；3130：广告轮播列表
    @Override
    public void onResponse(String jsonResult, int requestType,
                               Object appendData) {

        // The superclass sees every response before the list and ad handling here.
        super.onResponse(jsonResult, requestType, appendData);

        if (requestType == 1333) {
            status = (Integer) appendData;
        }

        switch (requestType) {

            case 1333:

                // 在后台任务中解析数据
                new PbRentLoadTask(PagePbRent.this)
                        .execute(jsonResult);
                break;

            case 3130:
                if (adsBar != null) {

                    // photoInfos is replaced, so later ad clicks index into the new list.
                    photoInfos = requestManager.parsePhotoInfos(jsonResult);
                    adsBar.setImgs(photoInfos);
                }

                break;

        }

    }

    public void reload() {
        // Keeps the current pageIndex and leaves refreshing unset, so this response does not close
        // either spinner.
        loadPage(pageType);
    }

    /**
     * 重置pageindex的属性
     */
    public void resetPageIndex() {
        // Only resets the counter; no request is sent.
        pageIndex = 1;
    }

    /**
     * 刷新列表
     */
    public void refreshList() {

        // Unlike onRefresh, this reloads even while another request is pending, and it asks for
        // ads by blockId.
        pageIndex = 1;
        refreshing = true;
        loadPage(pageType);
        if (adsBar != null) {
            requestManager.requestFocusList(blockId + "", requestHandler);
        }
    }

    public void clearItems() {
        // The list object is kept and emptied, so the adapter still shares it.
        pbInfos.clear();
        adapter.setRentInfos(pbInfos);
    }

    public List<PbRentInfos> getmPbInfosList() {
        return pbInfos;
    }

    public void setBlockId(int blockId) {
        // blockId is also used by refreshList for the ad request. For example, 15002 sets
        // blockType to 1; ids not listed leave blockType unchanged.
        this.blockId = blockId;
        // 根据版块id确定对应的类型
        if (blockId == 15002)
            blockType = 1;
        else if (blockId == 15003)
            blockType = 0;
        else if (blockId == 15006)
            blockType = 2;
        else if (blockId == 15010)
            blockType = 3;
        else if (blockId == 15011)
            blockType = 4;
        else if (blockId == 15012)
            blockType = 5;
        else if (blockId == 15015)
            blockType = 6;


    }

    public void setCanBeEdited(boolean canBeEdited) {
        this.canBeEdited = canBeEdited;
        // Forwarded so the adapter can show or hide its edit controls.
        adapter.setCanBeEdited(canBeEdited);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setmPbInfosList(List<PbRentInfos> mPbInfos) {
        // From here on, add and remove change the caller's list object.
        this.pbInfos = mPbInfos;
        adapter.setRentInfos(pbInfos);
    }

    public void setPageType(int mPageType) {
        // Only stores the type; the next loadPage, reload or refresh uses it.
        this.pageType = mPageType;
    }

    public void setPb_post_ads_bar(WgADsBar pb_post_ads_bar) {
        this.adsBar = pb_post_ads_bar;
        // Registering here routes carousel clicks to onAdClick; a non-null adsBar also makes
        // onRefresh and refreshList request ads.
        this.adsBar.setWgADsBarListener(this);
    }

    public void setTheme(int[] theme) {
        this.theme = theme;
        // The theme colours go to the adapter for its dialogs.
        adapter.setDialogColors(theme);
    }

}
