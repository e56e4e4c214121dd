/*
 * Shows a paged, pull-to-refresh list of boards from BbsApi.getOrgBbsList, with an optional ad
 * banner. loadData maps pageType, pageIndex and keyword to a list request (status code 3124) with
 * load mode 500 or 600. onResult reads the mode back, closes the refresh or load-more, takes back
 * the page step after a failed load-more and notifies the listener. onHttpFailed hides the
 * progress view and passes the list text to an OrgBbsListParseTask and the 3130 text to the
 * banner. pageIndex, loading and responseCode are shared by the pull callbacks, loadData and both
 * handlers, and init must run before rows show.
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

public class PageOrgBbsList extends PullUpdataListView implements
        AdapterView.OnItemClickListener, WgADsBar.AdsBarListener {

    private WgProgressView progressView;

    /**
     * 1-based page; pull-down resets it, pull-up adds 1, and a failed load-more takes it back.
     */
    int pageIndex = 1;
    private String keyword = "";
    /**
     * Set by a pull and cleared once the list response is handled; pull-down sends nothing while
     * it is set.
     */
    private boolean loading;
    private int[] theme = AppConstants.DEFAULT_THEME;
    /**
     * Load mode from the extra data of a 3124 callback: 500 for first-page refresh, 600 for
     * load-more.
     */
    int responseCode;

    String targetId;

    private ResponseParser responseParser;
    BbsApi bbsApi;

    AppContext appContext;

    Context context;

    private String logTag = "PageOrgTbList";

    public List<BbsInfos> bbsInfosList = new ArrayList<BbsInfos>();
    AdapterOrgBbsList adapter;
    private WgADsBar adsBar;

    private int pageType;

    private boolean canBeEdited;

    private OnOrgBbsListListener listener;

    /**
     * Starts empty, so onBannerClick does nothing before the first 3130 callback.
     */
    private List<PhotoInfos> photoInfosList = new ArrayList<PhotoInfos>();

    public PageOrgBbsList(Context context) {
        super(context);
        this.context = context;
        initPage();
    }

    public PageOrgBbsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPage();
    }

    /**
     * Creates the helpers and the adapter and styles the list view; the adapter is attached only
     * by init.
     */
    private void initPage() {

        appContext = (AppContext) context.getApplicationContext();

        bbsApi = BbsApi.getInstance(context);
        responseParser = ResponseParser.getInstance(context);

        adapter = new AdapterOrgBbsList(context);

        refreshView.setPullMode(true, false);

        // 去掉背景色
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(null);

    }


    /**
     * Attaches the adapter; no rows show before this runs.
     */
    public void init() {

        listView.setAdapter(adapter);

    }


    @Override
    public void onBannerClick(int pos) {
        if (photoInfosList != null && photoInfosList.size() > 0) {
            PhotoInfos photoInfos = photoInfosList.get(pos);
            // Type 1 opens a board page from the work id only; 2 opens the details text as a URI
            // with ACTION_VIEW; 3 opens the image-and-text ad page; any other type does nothing.
            if (photoInfos.getWorkType() == 1) {
                BbsInfos postBarInfos = new BbsInfos();
                postBarInfos.setId(photoInfos.getWorkId());
                appContext.startPageWithExtra(OrgBbsNameCardActivity.class,
                        AppConstants.EXTRA_BBS_INFOS, postBarInfos);
            } else if (photoInfos.getWorkType() == 2) {
                Uri uri = Uri.parse(photoInfos.getDetails());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK on Android.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            } else if (photoInfos.getWorkType() == 3) {
                appContext.startPageWithExtra(ImgAndTextAdActivity.class, AppConstants.EXTRA_AD_INFOS, photoInfos);
            }
        }

    }


    /**
     * Removes the first entry with the same id and refreshes the adapter; with no match nothing
     * changes.
     */
    public void removeBbsInfo(BbsInfos bbsInfos) {
        for (int i = 0; i < bbsInfosList.size(); i++) {
            BbsInfos tem = bbsInfosList.get(i);
            if (tem.getId() == bbsInfos.getId()) {
                bbsInfosList.remove(tem);
                adapter.setBbsList(bbsInfosList);
                break;
            }
        }
    }

    @Override
    public void onPullDownRefresh(PullToRefreshView refreshView) {
        super.onPullDownRefresh(refreshView);
        // A pull made while a list request is pending sends nothing new.
        if (!loading) {
            loading = true;
            pageIndex = 1;
            loadData();

            // The banner is refreshed along with the list only once an ads bar is attached, here
            // with request "15007".
            if (adsBar != null) {
                responseParser.sendRequest(
                        "15007",
                        httpHelper);
            }

        }
    }


    @Override
    public void onResult(String response, int statusCode, Object extradate) {

        // Only the list request carries its load mode as an Integer extra.
        if (statusCode == 3124) {
            responseCode = (Integer) extradate;
        }

        ResultBaseNew result = responseParser.parseResult(response);

        if (result == null) {
            ToastUtil.showToast(
                    context,
                    appContext.getString(R.string.network_request_fail));

            // The refresh view is closed only for a list response that arrives while a pull is
            // pending.
            if (loading && statusCode == 3124) {
                loading = false;

                if (responseCode == 500) {
                    refreshView.finishRefresh(false);
                } else if (responseCode == 600) {
                    // Takes back onPullUpLoadMore's step, e.g. page 3 fails and pageIndex goes
                    // back to 2.
                    pageIndex = pageIndex - 1;
                    refreshView.finishLoadMore();
                }
            }

        } else if (!result.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.showToast(context, result.getMsg());

            if (loading && statusCode == 3124) {
                loading = false;

                if (responseCode == 500) {
                    refreshView.finishRefresh(false);
                } else if (responseCode == 600) {
                    pageIndex = pageIndex - 1;
                    refreshView.finishLoadMore();
                }
            }

        } else if (result.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            if (loading && statusCode == 3124) {
                loading = false;

                if (responseCode == 500) {
                    refreshView.finishRefresh(true);
                } else if (responseCode == 600) {
                    refreshView.finishLoadMore();
                }
            }

            // Called for every callback with the success code, banner responses included, before
            // the base class handles it.
            if (this.listener != null) {
                this.listener.onRequestSucceeded();
            }

            super.onResult(response, statusCode, extradate);
        }

    }


    @Override
    public void onReload() {
        // Reload goes through the refresh view's own refresh instead of calling loadData directly.
        refreshView.startRefresh();
    }


    /**
     * Does not put bbsInfos into the list; when an entry with the same id exists it only hands the
     * current list to the adapter again.
     */
    public void updateBbsInfo(BbsInfos bbsInfos) {
        for (int i = 0; i < bbsInfosList.size(); i++) {
            BbsInfos tem = bbsInfosList.get(i);
            if (tem.getId() == bbsInfos.getId()) {

                adapter.setBbsList(bbsInfosList);
                break;
            }
        }
    }


    @Override
    public void onPullUpLoadMore(PullToRefreshView refreshView) {
        super.onPullUpLoadMore(refreshView);
        // Sets loading without checking it and steps to the next page, e.g. from 2 to 3, so
        // loadData sends 600.
        loading = true;
        pageIndex = pageIndex + 1;
        loadData();
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

    }

    @Override
    public void onHttpFailed(String request, int statusCode, Object extradate) {
        super.onHttpFailed(request, statusCode, extradate);

        // Here the progress view is hidden in this handler, not in onResult.
        if (progressView != null) {
            progressView.dismiss();
        }

        if (statusCode == 3124) {
            responseCode = (Integer) extradate;
        }

        switch (statusCode) {

            // 广告图片
            case 3130:
                if (adsBar != null) {
                    // The 3130 text becomes the banner items that onBannerClick reads.
                    photoInfosList = responseParser.parsePhotoInfos(request);
                    adsBar.setImgs(photoInfosList);

                }
                break;
            case 3124:
                // Parsing of the list text is handed to an OrgBbsListParseTask built with this
                // page.
                OrgBbsListParseTask orgTbListParseTask = new OrgBbsListParseTask(
                        this);
                orgTbListParseTask.execute(request);
                break;

            default:
                break;
        }

    }


    /**
     * Loads the current pageIndex without resetting it or setting loading, plus the banner when an
     * ads bar is attached.
     */
    public void refreshData() {
        loadData();

        if (adsBar != null) {
            responseParser.sendRequest(
                    "15007",
                    httpHelper);
        }
    }


    /**
     * Moves the entry with the same id to the top as bbsInfos, e.g. [A, B, C] with C moved gives
     * [C', A, B].
     */
    public void moveBbsInfoToTop(BbsInfos bbsInfos) {
        for (int i = 0; i < bbsInfosList.size(); i++) {
            BbsInfos tem = bbsInfosList.get(i);
            if (tem.getId() == bbsInfos.getId()) {
                bbsInfosList.remove(tem);
                bbsInfosList.add(0, bbsInfos);
                adapter.setBbsList(bbsInfosList);
                break;
            }
        }
    }


    public void loadData() {

        if (progressView != null) {
            progressView.show();
        }

        // 500：刷新第一页，600：加载更多
        int loadModel = pageIndex == 1 ? 500 : 600;

        // Types 0 to 4 send the type itself as text; 1000 to 1003 send the keyword with a
        // different pair of extra arguments each; any other type sends nothing while the progress
        // view stays shown.
        switch (this.pageType) {

            case 0:
                bbsApi.getOrgBbsList(targetId, "0",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 1:
                bbsApi.getOrgBbsList(targetId, "1",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 2:
                bbsApi.getOrgBbsList(targetId, "2",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 3:
                bbsApi.getOrgBbsList(targetId, "3",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 4:
                bbsApi.getOrgBbsList(targetId, "4",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 1000:
                bbsApi.getOrgBbsList(targetId, keyword,
                        null, null, pageIndex + "", loadModel, httpHelper);
                break;
            case 1001:
                bbsApi.getOrgBbsList(targetId, keyword,
                        "", null, pageIndex + "", loadModel, httpHelper);
                break;
            case 1002:
                bbsApi.getOrgBbsList(targetId, keyword,
                        null, "0", pageIndex + "", loadModel, httpHelper);
                break;
            case 1003:
                bbsApi.getOrgBbsList(targetId, keyword,
                        null, "1", pageIndex + "", loadModel, httpHelper);
                break;

        }
    }


    /**
     * Empties the list in place, so a list given to setmPbInfosList is emptied too.
     */
    public void clearBbsInfos() {
        bbsInfosList.clear();
        adapter.setBbsList(bbsInfosList);

    }

    public void setCanBeEdited(boolean canBeEdited) {
        this.canBeEdited = canBeEdited;
        adapter.setSelectable(canBeEdited);
    }

    public void setKey(String keyword) {
        this.keyword = keyword;
    }

    public void setOnPageOrgBbsListListener(OnOrgBbsListListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this page for banner clicks and turns on the banner requests in refresh and
     * refreshData.
     */
    public void setOrgTbListAdsBar(WgADsBar adsBar) {
        this.adsBar = adsBar;
        adsBar.setWgADsBarListener(this);
    }


    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setTheme(int[] theme) {
        this.theme = theme;

        adapter.setItemSizes(theme);

    }

    /**
     * Keeps the caller's list object, so later edits here change the caller's list as well.
     */
    public void setmPbInfosList(List<BbsInfos> bbsInfosList) {
        this.bbsInfosList = bbsInfosList;
        adapter.setBbsList(this.bbsInfosList);
    }


    public void setmProgressView(WgProgressView progressView) {
        this.progressView = progressView;
    }

    /**
     * Told after each callback whose result carries the success code.
     */
    public interface OnOrgBbsListListener {
        void onRequestSucceeded();
    }

    /**
     * A search category was picked: curPage is the page shown, fatherId the category.
     */
    public interface OnPageSelectedListener {
        void onPageSelected(int curPage, int fatherId);
    }
}
