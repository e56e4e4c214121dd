/*
 * Paged community search results shown in a pull-to-refresh list. search stores the keyword and
 * requests page 1, header refresh requests page 1 again, and footer refresh asks for the next
 * page. Each request passes 500 or 600 to AreaApi as its direction through httpHelper, and both
 * response callbacks branch on the same two values as requestCode. onResult ends the matching
 * header or footer refresh. onHttpFailed parses the body, replacing the list for 500 and appending
 * to it for 600, and shows a toast when nothing comes back.
 */
package com.weltalor.page.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.weltalor.R;
import com.weltalor.adapter.AdapterCommunity;
import com.weltalor.api.AreaApi;
import com.weltalor.bean.CommunitySimple;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区搜索结果列表
 */
public class PageSearchCommunity extends PullUpdataListView {
    public List<CommunitySimple> communities = new ArrayList<CommunitySimple>();
    private Context context;
    private String tag = "PageSelectContacts";
    public AdapterCommunity adapter;
    private AppContext appContext;
    private AreaApi communitySearcher;
    /**
     * One-based: 1 is the first page. search and header refresh reset it, and footer refresh
     * raises it before the request is sent.
     */
    private int page = 1;//页数
    private WgProgressView progressView;
    /**
     * Kept so that header and footer refreshes repeat the last searched keyword.
     */
    private String keyword;

    public PageSearchCommunity(Context context) {
        super(context);
        this.context = context;
        appContext = (AppContext) this.context.getApplicationContext();
        communitySearcher = AreaApi.getInstance(this.context);
        refreshView.setPullEnabled(true, true);
        adapter = new AdapterCommunity(this.context);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setCacheColorHint(0);

        listView.setBackgroundColor(Color.WHITE);
        // Replaces the null divider set above with a 1-pixel line in the split-line color; this
        // later call is the one that holds.
        listView.setDivider(new ColorDrawable(this.context.getResources().getColor(R.color.new_split_line)));
        listView.setDividerHeight(1);
    }

    private void requestPage(int direction) {//滚动方向
        communitySearcher.searchCommunity(keyword, page, AppConstants.PAGE_SIZE, direction, httpHelper);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        super.onHeaderRefresh(view);
        page = 1;
        requestPage(500);
    }

    public void search(String keyword) {
        this.keyword = keyword;
        page = 1;
        communities.clear();
        adapter.notifyDataSetChanged();
        requestPage(500);
    }

    @Override
    public void onResult(String response, int requestCode, Object extras) {

        // Ends whichever refresh animation matches the request before the base class handles the
        // response.
        if (requestCode == 500) {
            refreshView.onHeaderRefreshComplete(true);
        } else if (requestCode == 600) {
            refreshView.onFooterRefreshComplete();
        }
        super.onResult(response, requestCode, extras);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        super.onFooterRefresh(view);
        page++;
        requestPage(600);
    }

    @Override
    public void onHttpFailed(String response, int requestCode, Object extras) {
        super.onHttpFailed(response, requestCode, extras);
        switch (requestCode) {
            case 500:
                // A first-page result replaces communities outright. An empty or null parse leaves
                // the adapter unchanged and shows a not-found toast.
                communities = communitySearcher.parseCommunities(response);
                if (communities != null && communities.size() != 0) {
                    adapter.setCommunityList(communities);
                } else {
                    ToastUtil.show(context, "抱歉，没有找到");
                }
                break;
            case 600:
                List<CommunitySimple> extra = communitySearcher.parseCommunities(response);
                extra = communitySearcher.parseCommunities(response);
                // Later pages are appended to the held list, and the whole list is handed to the
                // adapter again; an empty page shows a no-more-results toast instead.
                if (extra != null && extra.size() != 0) {
                    communities.addAll(extra);
                    adapter.setCommunityList(communities);

                } else {
                    ToastUtil.show(context, "亲，没有更多结果了");
                }
                break;
            default:
                break;
        }
    }

    public void setmProgressView(WgProgressView progressView) {
        this.progressView = progressView;
    }

}
