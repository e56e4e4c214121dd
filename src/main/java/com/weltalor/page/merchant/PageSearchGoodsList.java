/*
 * Goods search results for a keyword and a selected type, shown as a pull-to-refresh list and
 * paged through DataManager.searchGoods. setKeyword stores the keyword and starts a refresh. A
 * header pull resets pageIndex to 1 with mode 500, and a footer pull advances it with mode 600.
 * onResponse passes code 1246 results and their mode to a GoodsSearchTask. onRequestResult closes
 * the matching animation, rolls back a failed load-more page step, and calls the superclass only
 * when parsing succeeded.
 */
package com.weltalor.page.merchant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.weltalor.R;
import com.weltalor.adapter.AdapterGoodList;
import com.weltalor.bean.GoodsDetail;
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
 * *************************page  搜索 商品**************************************
 */
public class PageSearchGoodsList extends PullUpdataListView implements AdapterGoodList.GoodListListener, AsyncHttpHelper.ResponseListener{
    
    private String tag = "PageSearchGoodsList";
    /**
     * Search category sent with every request; setCurrentSelectType changes it and reloads the
     * adapter without issuing a new search.
     */
    private int currentSelectType ;
    Context context ;
    private int[] theme = AppConstants.DEFAULT_THEME ;
    private String keyword ;
    private boolean loading ;
    AdapterGoodList adapter ;
    DataManager goodsService ;
    AppContext appContext ;
    /**
     * Sent to the service as a string, e.g. page 2 becomes "2".
     */
    private int pageIndex = 1 ;
    private ResultParser responseHandler ;
    List<GoodsDetail> goodsList = new ArrayList<GoodsDetail>() ;
    
    public PageSearchGoodsList(Context context) {
        super(context);
        this.context = context ;
        initView();
    }
    
    public PageSearchGoodsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        initView();
    }
    
    private void initView(){
        appContext = (AppContext)context.getApplicationContext();
        goodsService = DataManager.getInstance(context);
        responseHandler = ResultParser.getInstance(context);
        refreshView.setRefreshEnabled(true, false);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new AdapterGoodList(context);
        // The page itself serves as the adapter's GoodListListener.
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }
    
    /**
     * 上拉加载
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        super.onFooterRefresh(view);
        // loading is set before the request so onRequestResult knows a load-more is pending;
        // pageIndex advances first and is rolled back on failure.
        loading  = true ;
        pageIndex +=1 ;
        // 600：加载更多
        searchGoods(keyword,600);
    }	
    
    public void setKeyword(String keyword){
        this.keyword = keyword ;
        refreshView.startRefresh();
    }
    
    public void searchGoods(String keyword,int refreshMode){
        this.keyword = keyword;
        // Reads pageIndex from the field, so callers must adjust it before calling, as both pull
        // handlers do.
        goodsService.searchGoods(currentSelectType, keyword, pageIndex+"", refreshMode, responseListener);
    }

    @Override
    public void onRequestResult(String result, int requestCode, Object mode) {
        int refreshMode = (Integer)mode;
        ResultBaseNew resultBase = responseHandler.parseResult(result);
        // Only a null parse counts as failure here: a parsed response with any code closes the
        // animation as a success and goes on to the superclass.
        if(resultBase == null){
            ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
            if (loading) {
                loading = false;
                if (refreshMode == 500) {
                    refreshView.refreshComplete(false);
                } else if (refreshMode == 600) {
                    // Undoes the footer step, e.g. a failed request for page 4 leaves pageIndex at
                    // 3 so the next pull retries page 4.
                    pageIndex -= 1 ;
                    refreshView.loadMoreComplete();
                }
            }
        }else{
            if (loading) {
                loading = false;
                if (refreshMode == 500) {
                    refreshView.refreshComplete(true);
                } else if (refreshMode == 600)
                    refreshView.loadMoreComplete();
            }
            super.onRequestResult(result, requestCode, mode);
        }
    }
    
    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        super.onHeaderRefresh(view);
        loading = true ;
        // A header pull always restarts the search from page 1.
        pageIndex = 1;
        // 500：刷新
        searchGoods(keyword,500);
    }

    @Override
    public void onResponse(String result, int requestCode, Object pRefreshMode) {
        super.onResponse(result, requestCode, pRefreshMode);
        int refreshMode = (Integer)pRefreshMode;
        switch (requestCode) {
        case 1246:// data refresh
            // Parsing of code 1246 results runs in a GoodsSearchTask, which receives the refresh
            // mode so it can tell a reload from an append.
            new GoodsSearchTask(this,refreshMode).execute(new String[] { result });
            break;

        default:
            break;
        }
    }

    public void setCurrentSelectType(int currentSelectType) {
        this.currentSelectType = currentSelectType;
        // Only the adapter is reloaded; the next pull uses the new type.
        adapter.reload();
    }
    
    public void setTheme(int[] theme){
        this.theme = theme ;
        adapter.setThemeColors(theme);
    }

}
