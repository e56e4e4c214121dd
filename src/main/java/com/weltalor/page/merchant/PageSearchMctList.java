/*
 * Merchant search results, shown as a pull-to-refresh list and paged through
 * DataManager.searchShops using this page's own AsyncHttpHelper, whose listener is the page
 * itself. A header pull requests page 1 in mode 500, and a footer pull requests the next page in
 * mode 600. onResponse hands code 1245 results and their mode to a ShopSearchTask. onRequestResult
 * ends the pending animation and undoes a failed load-more page step. It passes successful results
 * to the superclass after a one-second delay.
 */
package com.weltalor.page.merchant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import com.weltalor.R;
import com.weltalor.adapter.AdapterShopList;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * *************************page  搜索 商户**************************************
 */
public class PageSearchMctList extends PullUpdataListView implements AsyncHttpHelper.ResponseListener {
    
    private String tag = "PageSearchMctList";
    Context context ;
    private int[] theme = AppConstants.DEFAULT_THEME ;
    private String keyword ;
    private boolean loading ;
    private int currentSelectType ;
    AdapterShopList adapter ;
    DataManager merchantService ;
    AppContext appContext ;
    private int pageIndex = 1 ;
    private ResultParser responseHandler ;
    /**
     * Created per page with this page as its response listener and passed to searchShops, so
     * responses come back to this page's onResponse.
     */
    private AsyncHttpHelper httpHelper ;
    List<Merchant> merchantList = new ArrayList<Merchant>() ;
    
    public PageSearchMctList(Context context) {
        super(context);
        this.context = context ;
        initView();
    }
    
    public PageSearchMctList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        initView();
    }
    
    private void initView(){
        appContext = (AppContext)context.getApplicationContext();
        merchantService = DataManager.getInstance(context);
        responseHandler = ResultParser.getInstance(context);
        httpHelper = new AsyncHttpHelper(context);
        httpHelper.setResponseListener(this);
        refreshView.setRefreshEnabled(true, false);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new AdapterShopList(context);
        listView.setAdapter(adapter);
    }
    
    /**
     * 上拉加载
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        super.onFooterRefresh(view);
        loading  = true ;
        // loading must be set before the request for onRequestResult to close the load-more
        // animation; pageIndex advances first, e.g. from 1 to 2.
        pageIndex +=1 ;
        // 600：加载更多
        searchMerchants(keyword,600);
    }	
    
    public void setKeyword(String keyword){
        this.keyword = keyword ;
        refreshView.startRefresh();
    }
    
    public void searchMerchants(String keyword,int refreshMode){
        this.keyword = keyword;
        // Uses the pageIndex field as the page, sent as a string, so it must already be adjusted
        // by the caller.
        merchantService.searchShops(currentSelectType, keyword, pageIndex+"", refreshMode, httpHelper);
    }

    @Override
    public void onRequestResult(String result, int requestCode, Object mode) {
        int refreshMode = (Integer)mode;
        ResultBaseNew resultBase = responseHandler.parseResult(result);
        if(resultBase == null){
            ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
            // The rollback happens for any failed mode-600 parse, before and apart from the
            // loading check, e.g. pageIndex 2 returns to 1.
            if (refreshMode == 600) {
                pageIndex -= 1;
            }
            if (loading) {
                loading = false;
                if (refreshMode == 500) {
                    refreshView.refreshComplete(false);
                } else if (refreshMode == 600)
                    refreshView.loadMoreComplete();
            }
        }else{
            // As on the goods page, any non-null parse counts as success, whatever its code.
            if (loading) {
                loading = false;
                if (refreshMode == 500) {
                    refreshView.refreshComplete(true);
                } else if (refreshMode == 600)
                    refreshView.loadMoreComplete();
            }
            // The superclass handler runs 1000 ms later on a Handler bound to the calling thread's
            // looper; result, requestCode and mode are captured by the Runnable.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    PageSearchMctList.super.onRequestResult(result, requestCode, mode);
                }
            }, 1000);
            
        }
    }
    
    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        super.onHeaderRefresh(view);
        loading = true ;
        // A header pull always restarts from page 1 with mode 500.
        pageIndex = 1;
        // 500：刷新
        searchMerchants(keyword,500);
    }

    @Override
    public void onResponse(String result, int requestCode, Object pRefreshMode) {
        int refreshMode = (Integer)pRefreshMode;
        // Only code 1245 is handled, handing the raw result and mode to a ShopSearchTask; other
        // codes are ignored.
        switch (requestCode) {
        case 1245:// data refresh
            new ShopSearchTask(this,refreshMode).execute(new String[] { result });
            break;

        default:
            break;
        }
    }

    public void setCurrentSelectType(int currentSelectType) {
        this.currentSelectType = currentSelectType;
        // Changing the type refreshes the adapter only; the next pull sends the new type.
        adapter.refresh();
    }
    
    public void setTheme(int[] theme){
        this.theme = theme ;
        adapter.setDialogColors(theme);
    }

}
