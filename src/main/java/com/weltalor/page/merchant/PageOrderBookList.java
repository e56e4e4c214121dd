/*
 * A merchant's list of orders or reservations, loaded page by page from DataManager with the
 * filter set by setFilter. A header pull requests page 1 in mode 500, and a footer pull advances
 * pageIndex and requests mode 600. onResponse hands code 1239 results to an OrderBookLoadTask.
 * onRequestResult, given code 1239, ends the matching animation and on failure rolls back the
 * load-more page step. The shared loading flag ties these steps together so that each pending
 * request is completed once. deleteChecked sends the ids of checked orders, and the code 1241
 * response removes those same orders from dataList by order code.
 */
package com.weltalor.page.merchant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterOrderBook;
import com.weltalor.bean.Order;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgComment;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单预约列表
 */
public class PageOrderBookList extends PullUpdataListView implements AdapterView.OnItemClickListener{
    private String tag = "PageOrderBookList";
    
    /**
     * Backing list for the page: removeOrder, deleteChecked and onItemClick index into it, and
     * setDataList replaces the reference, so both getters return whatever list was last assigned.
     */
    List<Order> dataList = new ArrayList<Order>() ;
    public AdapterOrderBook adapter ;
    Context context ;
    AppContext appContext ;
    /**
     * Colour array passed to the adapter and the notice dialog; it is still null at initView on
     * the XML constructor path unless setTheme is called later.
     */
    private int[] theme ;//自定义主题颜色
    private DlgNotice noticeDialog ; 
    private String filterValue,filterType;
    /**
     * Set when a refresh or load-more starts and cleared in onRequestResult; refreshIfEmpty checks
     * it so a second refresh is not started while one is pending.
     */
    private boolean loading ;
    /**
     * Orders gathered by the last deleteChecked call, kept until the 1241 response so those exact
     * orders can be removed, then cleared whether the delete succeeded or not.
     */
    private List<Order> checkedOrders = new ArrayList<Order>() ;
    private List<Integer> checkedPositions = new ArrayList<Integer>() ;
    private OrderCenterListener listener ;
    DataManager orderRequest ;
    private ResultParser responseHandler ;
    /**
     * Page number sent with each list request, starting at 1: reset by a header pull, incremented
     * before a load-more and decremented again if that load-more fails.
     */
    private int  pageIndex = 1 ;
    
    
    public PageOrderBookList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        initView();
    }
    public PageOrderBookList(Context context,int[] theme) {
        super(context);
        this.context = context ;
        this.theme = theme ;
        initView();
    }
  
   
   
    /**
     * Runs from both constructors after super, so listView and refreshView already exist; the
     * adapter is built with whatever theme is set at that moment.
     */
    private void initView(){
        appContext = (AppContext)context.getApplicationContext();
        adapter  = new AdapterOrderBook(context,theme);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
      
        responseHandler = ResultParser.getInstance(context);
        orderRequest = DataManager.getInstance(context);
        noticeDialog = new DlgNotice(context) ;
    }
    
 
    /**
     * Sets loading before starting the refresh, so a repeated call before the response arrives
     * does nothing.
     */
    public void refreshIfEmpty(){
        if(dataList.size() == 0 && !loading){
            loading = true ;
            refreshView.startRefresh();
        }
    }
    
    /**
     * Matches by order code rather than by identity, so a different Order instance carrying the
     * same code is removed; the adapter then receives the modified list.
     */
    public void removeOrder(Order order){
        for(int i =0 ; i<dataList.size(); i++){
            Order listed = dataList.get(i);
            if(listed.getOrderCode().equals(order.getOrderCode())){
                dataList.remove(listed);
            }
        }
        adapter.setDataList(dataList);
    }
    
    /**
     * 上拉加载
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        super.onFooterRefresh(view);
        // loading must be set before the request so onRequestResult finishes the load-more;
        // pageIndex moves first, e.g. from 1 to 2, and returns to 1 if the response fails.
        loading = true ;
        pageIndex +=1 ;
        // 600：加载更多
        orderRequest.getOrderBookList(filterValue, filterType, pageIndex, 600, responseListener);
    }
    
    /**
     * Only the cache key travels in the Intent; the value itself is put in the application's
     * dataCache under that key for the started activity to look up.
     */
    protected void startActivityWithData(Class<?> cls,String key,Object value){
        Intent intent = new Intent() ;
        intent.setClass(context, cls);
        intent.putExtra(AppConstants.EXTRA_DATA_KEY, key);
        appContext.dataCache.put(key, value);
        context.startActivity(intent);
    }
    
    @Override
    public void onRequestResult(String result, int requestCode, Object mode) {
        // Two failure cases, each with its own toast: the parse yields null, or the response code
        // differs from the success code string.
        boolean resultOk = true ;
        ResultBaseNew resultBase = responseHandler.parseResult(result);
        if(resultBase == null){//原因：异常
            ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
            resultOk = false ;
        }else{
            if(!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))){
                ToastUtil.show(context, resultBase.getMsg()) ;
                resultOk = false ;
            }
        }
        if(!resultOk){
            switch (requestCode) {
            case 1239:// 订单预约列表
                // The animation is closed only when loading is true. A failed load-more also
                // undoes its page step, e.g. pageIndex 3 drops to 2 so the next footer pull asks
                // for page 3 again.
                if (loading) {
                    loading = false;
                    if ((Integer) mode == 500) {
                        refreshView.refreshComplete(false);
                    } else if ((Integer) mode == 600) {
                        pageIndex -= 1;
                        refreshView.loadMoreComplete();
                    }
                }
                break;

            default:
                break;
            }
        } else {
            switch (requestCode) {
            case 1239:// 订单预约列表
                if (loading) {
                    loading = false;
                    if ((Integer) mode == 500) {
                        refreshView.refreshComplete(true);
                    } else if ((Integer) mode == 600)
                        refreshView.loadMoreComplete();
                }
                break;

            default:
                break;
            }
            // The superclass handler is reached only on the success path, after the animation has
            // been closed.
            super.onRequestResult(result, requestCode, mode);
        }
    }

    /**
     * 设置筛选条件，清空列表后重新加载数据
     */
    public void setFilter(String instanceType, String key) {
        // Clearing dataList and forcing loading to false makes refreshIfEmpty start a new refresh
        // even if an earlier request is still pending.
        this.filterType = instanceType;
        this.filterValue = key;
         dataList.clear();
        loading = false;
        refreshIfEmpty();
    }
    
    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        super.onHeaderRefresh(view);
        loading = true ;
        // A header pull restarts from page 1, discarding any load-more progress.
        pageIndex = 1;
        // 500：刷新
        orderRequest.getOrderBookList(filterValue, filterType, pageIndex, 500, responseListener);
    }
    
    @Override
    public void onResponse(String result, int requestCode, Object mode) {
        super.onResponse(result, requestCode, mode);
        switch (requestCode) {
        case 1239:// data refresh******************************
            // The raw result and the refresh mode go to an OrderBookLoadTask, so list parsing
            // happens in that task rather than here.
            new OrderBookLoadTask(this, (Integer)mode).execute(new String[] { result });
            break;

        // 删除订单=========================================
        case 1241:
            // The success text depends on the first listed order: type 1 reads as an order
            // deletion, any other type as a reservation deletion. Each order gathered by
            // deleteChecked is then removed by its order code.
            boolean isSuc = responseHandler.isSuccess(result) ;
            if(isSuc){
                if(dataList.get(0).getType() == 1){
                    ToastUtil.show(context, "订单删除成功");
                }else{
                    ToastUtil.show(context, "预约删除成功");
                }
                for(int i = 0 ;i < checkedOrders.size(); i ++){
                    this.removeOrder(checkedOrders.get(i));
                }
            }else{
                ToastUtil.show(context, "网络操作失败，请重试");
            }
            // Cleared on both paths so a later delete response cannot act on a stale selection.
            checkedOrders.clear();
            break;
        default:
            break;
        }
    }
  
    public void clearList(){
        if(dataList != null){
            dataList.clear();
            adapter.setDataList(dataList);
        }
    }
    
    /**
     * 删除选中的订单或预约
     */
    public void deleteChecked(){
        // Builds a comma-separated id list of checked orders; for example, ids 7 and 9 become
        // "7,9" once the trailing comma is removed. With nothing checked it shows a notice worded
        // by the first order's type instead of sending a request, and an empty list does nothing.
        if(dataList != null && dataList.size() > 0){
            int size = dataList.size() ;
            StringBuffer orderIds = new StringBuffer() ;
            checkedPositions.clear();
            checkedOrders.clear();
            for(int i=0 ;i<size ; i++){
                Order o = dataList.get(i) ;
                if(o.isChecked()){
                    orderIds.append(o.getId()).append(",");
                    checkedPositions.add(i);
                    checkedOrders.add(o) ;
                }
            }
            if(!TextUtils.isEmpty(orderIds.toString())){
                orderIds.deleteCharAt(orderIds.length()-1) ;
                orderRequest.deleteOrderBooks(orderIds.toString(), "", responseListener);
            }else{
                if(dataList.get(0).getType() == 1){
                    noticeDialog.show(theme, "系统提示", "请选择需要删除的订单。");
                }else{
                    noticeDialog.show(theme, "系统提示", "请选择需要删除的预约。");
                }
            }
        }
    }
    
  

    public List<Order> getDataList() {
        return dataList;
    }

    /**
     * Returns the same list as getDataList.
     */
    public List<Order> getOrderList() {
        return dataList;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        startActivityWithData(MctOrderBookDetailActivity.class, AppConstants.ORDER_BOOK_DETAIL_KEY, dataList.get(position));
    }
    
    /**
     * Keeps the given reference, even null, as dataList, but hands the adapter a new empty list
     * when data is null or empty.
     */
    public void setDataList(List<Order> data) {
        this.dataList = data;
        if(data != null && data.size() != 0)
            adapter.setDataList(data);
        else{
            ArrayList<Order> ls = new ArrayList<Order>();
            adapter.setDataList(ls);
        }
    }

    public void setEditMode(boolean on) {
        adapter.setEditMode(on);
    }

  
    public void setOnPageOrderCenterListListener(OrderCenterListener listener) {
        this.listener = listener ;
    }
    
   
    public void setTheme(int[] theme){
        this.theme = theme ;
        adapter.setTheme(theme);
    }
    
    public void setmDlgComment(DlgComment mDlgComment) {
        adapter.setDlgComment(mDlgComment);
    }

    public void setmDlgOkCancel(DlgOkCancel mDlgOkCancel) {
        adapter.setDlgOkCancel(mDlgOkCancel);
    }

    public interface OrderCenterListener{
    }

}
