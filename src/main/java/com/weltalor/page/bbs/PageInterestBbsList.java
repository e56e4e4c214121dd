/*
 * Shows a paged, pull-to-refresh list of boards with an optional ad banner. loadData turns
 * pageType, pageIndex and keyword into a BbsApi list request (status code 3124) with load mode 500
 * for the first page or 600 for later pages. onResult reads that mode back, closes the refresh or
 * load-more and takes back the page step after a failed load-more. onHttpFailed gives the list
 * text to a BbsListParseTask and the 3130 text to the banner. pageIndex, loading and loadMode are
 * shared by the pull callbacks, loadData and both handlers, and init must run before any rows
 * show.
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

public class PageInterestBbsList extends PullUpdataListView implements
        AdapterView.OnItemClickListener, WgADsBar.AdsBarListener {

    private WgProgressView progressView;

    /**
     * 1-based page sent with each list request; pull-down resets it to 1, pull-up adds 1, and a
     * failed load-more takes that 1 back.
     */
    int pageIndex = 1;
    private String keyword = "";
    /**
     * Set by a pull and cleared when the matching list response is handled; onResult closes the
     * refresh view only while it is set, and pull-down sends nothing while it is set.
     */
    private boolean loading;
    private int[] theme = AppConstants.DEFAULT_THEME;

    String targetId;

    /**
     * Load mode read from the extra data of a 3124 callback: 500 means first-page refresh, 600
     * means load-more.
     */
    int loadMode;

    private ResponseParser parser;
    BbsApi bbsApi;

    AppContext appContext;

    /**
     * Banner items from the last 3130 callback; onBannerClick indexes into this list by banner
     * position.
     */
    private List<PhotoInfos> photoInfosList;

    Context context;

    private String logTag = "PageInterestBbsList";

    /**
     * Rows shown by the adapter; each edit method below changes this list and then hands it to the
     * adapter again.
     */
    public List<BbsInfos> bbsInfosList = new ArrayList<BbsInfos>();
    public AdapterOrgBbsList adapter;
    private WgADsBar adsBar;

    private int pageType;

    private boolean canBeEdited;

    private OnInterestBbsListListener listener;


    public PageInterestBbsList(Context context) {
        super(context);
        this.context = context;
        initPage();
    }

    public PageInterestBbsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPage();
    }

    /**
     * Creates the helpers and the adapter and styles the list view; the adapter is only attached
     * later, by init.
     */
    private void initPage() {

        photoInfosList = new ArrayList<PhotoInfos>();

        appContext = (AppContext) context.getApplicationContext();

        bbsApi = BbsApi.getInstance(context);
        parser = ResponseParser.getInstance(context);

        adapter = new AdapterOrgBbsList(context);

        refreshView.setPullMode(true, false);

        // 去掉背景色
        listView.setCacheColorHint(0);
        // A transparent selector and no divider leave the look of each row to the adapter's own
        // views.
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(null);

    }


    /**
     * Attaches the adapter; until this runs the list view shows no rows, even if data has been
     * set.
     */
    public void init() {

        listView.setAdapter(adapter);

    }


    @Override
    public void onBannerClick(int pos) {
        // Does nothing until banner items exist; pos is used as an index into the last banner list
        // as it stands.
        if (photoInfosList != null && photoInfosList.size() > 0) {
            PhotoInfos photoInfos = photoInfosList.get(pos);
            // Work type 1 opens a board page from a BbsInfos holding only the work id; 2 opens the
            // details text as a URI with ACTION_VIEW; 3 opens the image-and-text ad page with the
            // whole item; any other type does nothing.
            if (photoInfos.getWorkType() == 1) {
                BbsInfos postBarInfos = new BbsInfos();
                postBarInfos.setId(photoInfos.getWorkId());
                appContext.startPageWithExtra(OrgBbsNameCardActivity.class,
                        AppConstants.EXTRA_BBS_INFOS, postBarInfos);
            } else if (photoInfos.getWorkType() == 2) {
                Uri uri = Uri.parse(photoInfos.getDetails());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The activity is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            } else if (photoInfos.getWorkType() == 3) {
                appContext.startPageWithExtra(ImgAndTextAdActivity.class, AppConstants.EXTRA_AD_INFOS, photoInfos);
            }
        }

    }


    /**
     * Removes the first entry whose id equals bbsInfos' id and refreshes the adapter; with no
     * match nothing changes.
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
        // A pull made while a list request is pending sends nothing, so the same page is not
        // requested twice.
        if (!loading) {
            loading = true;
            pageIndex = 1;
            loadData();

            // The banner is refreshed along with the list only once an ads bar has been attached.
            if (adsBar != null) {
                parser.sendRequest(
                        "15008",
                        httpHelper);
            }

        }
    }


    @Override
    public void onResult(String response, int statusCode, Object extradate) {
        // The progress view is hidden for every callback, whatever its status code.
        if (progressView != null) {
            progressView.dismiss();
        }

        // Only the list request carries its load mode as an Integer extra.
        if (statusCode == 3124) {
            loadMode = (Integer) extradate;
        }

        ResultBaseNew result = parser.parseResult(response);

        if (result == null) {
            ToastUtil.showToast(
                    context,
                    appContext.getString(R.string.network_request_fail));

            // The refresh view is closed only for a list response that arrives while a pull is
            // pending; other status codes get just the toast.
            if (loading && statusCode == 3124) {
                loading = false;

                if (loadMode == 500) {
                    refreshView.finishRefresh(false);
                } else if (loadMode == 600) {
                    // Takes back the step made by onPullUpLoadMore, so the next pull-up asks for
                    // the same page again; e.g. page 3 fails and pageIndex goes from 3 back to 2.
                    pageIndex = pageIndex - 1;
                    refreshView.finishLoadMore();
                }
            }

        } else if (!result.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.showToast(context, result.getMsg());

            if (loading && statusCode == 3124) {
                loading = false;

                if (loadMode == 500) {
                    refreshView.finishRefresh(false);
                } else if (loadMode == 600) {
                    pageIndex = pageIndex - 1;
                    refreshView.finishLoadMore();
                }
            }

        } else if (result.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            if (loading && statusCode == 3124) {
                loading = false;

                if (loadMode == 500) {
                    refreshView.finishRefresh(true);
                } else if (loadMode == 600) {
                    refreshView.finishLoadMore();
                }
            }

            // The listener hears of every response with the success code, banner responses
            // included, before the base class handles it.
            if (this.listener != null) {
                this.listener.onRequestSucceeded();
            }

            super.onResult(response, statusCode, extradate);
        }

    }


    @Override
    public void onReload() {
        // Reload starts again from page 1 and leaves the loading flag as it is.
        pageIndex = 1;
        loadData();

        if (adsBar != null) {
            parser.sendRequest(
                    "15008",
                    httpHelper);
        }
    }


    /**
     * Puts bbsInfos at the index of the entry with the same id, so the row keeps its place in the
     * list.
     */
    public void replaceBbsInfo(BbsInfos bbsInfos) {
        for (int i = 0; i < bbsInfosList.size(); i++) {
            BbsInfos tem = bbsInfosList.get(i);
            if (tem.getId() == bbsInfos.getId()) {
                bbsInfosList.set(i, bbsInfos);
                adapter.setBbsList(bbsInfosList);
                break;
            }
        }
    }


    @Override
    public void onPullUpLoadMore(PullToRefreshView refreshView) {
        super.onPullUpLoadMore(refreshView);
        // Unlike pull-down, this sets loading without checking it and always steps to the next
        // page, e.g. from 2 to 3, so loadData sends 600.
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

        if (statusCode == 3124) {
            loadMode = (Integer) extradate;
        }

        switch (statusCode) {
            // 广告图片
            case 3130:
                if (adsBar != null) {
                    // The 3130 text is parsed into banner items and kept so that onBannerClick can
                    // use them.
                    photoInfosList = parser.parsePhotoInfos(request);
                    adsBar.setImgs(photoInfosList);

                }
                break;
            case 3124:
                // Parsing of the list text is handed to a BbsListParseTask built with this page.
                BbsListParseTask bbsListParseTask = new BbsListParseTask(this);
                bbsListParseTask.execute(request);
                break;

            default:
                break;
        }
    }


    public void loadData() {
        if (progressView != null) {
            progressView.show();
        }

        // 500：刷新第一页，600：加载更多
        int loadModel = pageIndex == 1 ? 500 : 600;

        // Types 10000 to 10003 send the type itself as text; 11000 to 11003 send the keyword with
        // a different pair of extra arguments each; any other type sends nothing, though the
        // progress view is already showing.
        switch (this.pageType) {
            case 10000:
                bbsApi.getInterestBbsList(targetId, "10000",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 10001:
                bbsApi.getInterestBbsList(targetId, "10001",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 10002:
                bbsApi.getInterestBbsList(targetId, "10002",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 10003:
                bbsApi.getInterestBbsList(targetId, "10003",
                        pageIndex + "", loadModel, httpHelper);
                break;
            case 11000:
                bbsApi.getInterestBbsList(targetId, keyword,
                        null, null, pageIndex + "", loadModel, httpHelper);
                break;
            case 11001:
                bbsApi.getInterestBbsList(targetId, keyword,
                        "", null, pageIndex + "", loadModel, httpHelper);
                break;
            case 11002:
                bbsApi.getInterestBbsList(targetId, keyword,
                        null, "0", pageIndex + "", loadModel, httpHelper);
                break;
            case 11003:
                bbsApi.getInterestBbsList(targetId, keyword,
                        null, "1", pageIndex + "", loadModel, httpHelper);
                break;

        }
    }


    /**
     * Removes the entry with the same id and puts bbsInfos at the top, e.g. [A, B, C] with C moved
     * gives [C', A, B]; with no match nothing moves.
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


    /**
     * Empties the list in place, so a list given to setmPbInfosList is emptied as well.
     */
    public void clearBbsInfos() {

        bbsInfosList.clear();
        adapter.setBbsList(bbsInfosList);

    }

    public void setCanBeEdited(boolean canBeEdited) {
        this.canBeEdited = canBeEdited;
        adapter.setSelectable(canBeEdited);
    }

    /**
     * The search types 11000 to 11003 use this on every load until it is set again.
     */
    public void setKey(String keyword) {
        this.keyword = keyword;
    }

    public void setOnPageOrgBbsListListener(OnInterestBbsListListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this page for banner clicks; from then on, refresh and reload also send request
     * "15008".
     */
    public void setOrgTbListAdsBar(WgADsBar adsBar) {
        this.adsBar = adsBar;
        adsBar.setWgADsBarListener(this);
    }


    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * The theme array is passed to the adapter as its item sizes.
     */
    public void setTheme(int[] theme) {
        this.theme = theme;

        adapter.setItemSizes(theme);

    }

    /**
     * Keeps the caller's list object itself, so later remove, replace and move calls change the
     * caller's list too.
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
    public interface OnInterestBbsListListener {
        void onRequestSucceeded();
    }
}
