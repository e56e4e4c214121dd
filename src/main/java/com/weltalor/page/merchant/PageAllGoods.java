/*
 * Four-column pull-to-refresh grid of goods for a merchant's main page. loadGoods first tries the
 * goods cached per keyword in the shared AllGoodsArgs. Otherwise it requests a page from the
 * server. Results arrive through onDataLoaded, which parses them on a background task, and through
 * onResultReceived, which posts a delayed GoodsResultRunnable. The refreshing flag ties a
 * pull-down refresh to the next result. Taps map a grid position back to goodsList and go to the
 * registered listener.
 */
package com.weltalor.page.merchant;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterGoodsGv;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.OrderItem;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.AsyncHttpHelper.ResponseListener;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有商品网格
 **/
@SuppressWarnings("unused")
public class PageAllGoods extends PullUpdataGridView implements AdapterView.OnItemClickListener, ResponseListener {
	private AppContext appContext;
	/** 日志TAG **/
	private String logTag = "PageAllGoods"; 
	private OnGoodsClickListener itemClickListener;
	
	/** 数据请求类 **/
	DataManager dataManager;
	/** 数据解析器 **/
	ResultParser responseParser;
	/** 请求帮助类 **/
	private AsyncHttpHelper httpHelper;
	Context context;
	 
	/**
	 * Must stay in the same order as the adapter's items, because onItemClick indexes it by grid
	 * position.
	 */
	List<GoodsDetail> goodsList = new ArrayList<>();
	AdapterGoodsGv goodsAdapter;
	
	/**
	 * Must be set through setmShelfGoodsInfos before loadGoods runs, because loadGoods reads
	 * goodsMap from it.
	 */
	MctMainPageActivity.AllGoodsArgs shelfGoodsInfos;
	/** 主题颜色 **/
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;

	public PageAllGoods(Context c) {
		super(c);
		context = c;
		setupView();
	}
	
	public PageAllGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupView();
	}
	
	/**
	 * Wraps each GoodsDetail in a new OrderItem in the same order, so position i in the grid is
	 * goodsList entry i.
	 */
	private List<OrderItem> toOrderItems(List<GoodsDetail> goodsDetails){
		List<OrderItem> items = new ArrayList<OrderItem>();
		
		for(int i = 0; i < goodsDetails.size(); i++){
			OrderItem orderItem = new OrderItem();
			orderItem.setmDetail(goodsDetails.get(i));
			items.add(orderItem);
		}
		
		return items;
	}
	
	private void setupView() { 
		appContext =  (AppContext) context.getApplicationContext();  
		
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(appContext.getDisplayInfo().GAP_IMG);
		goodsAdapter = new AdapterGoodsGv(context);
		gridView.setAdapter(goodsAdapter);
		gridView.setOnItemClickListener(this);
		
		dataManager = DataManager.getInstance(context);
		responseParser = ResultParser.getInstance(context);
		httpHelper = new AsyncHttpHelper(context);
		httpHelper.setResponseListener(this);

		// Five density-scaled units of top and bottom padding. For example, density 2.0 gives 10
		// pixels.
		int padding = (int)(5 * appContext.getDisplayInfo().density);
		setPadding(0, padding, 0, padding);
	}
	 
	private boolean refreshing;
	/** 加载商品 **/
	public void loadGoods(int curPage, int pageSize, int sortType, String keyword){
		// The arguments are stored so a pull-down refresh can repeat the same request.
		pageNum = curPage;
		this.pageSize = pageSize;
		this.sortType = sortType;
		
		this.keyword = keyword;
		
		// 非刷新时优先使用已缓存的货架商品
		if(!refreshing && shelfGoodsInfos.goodsMap.get(keyword) != null && shelfGoodsInfos.goodsMap.get(keyword).size() > 0){
			goodsList = shelfGoodsInfos.goodsMap.get(keyword);
			goodsAdapter.setItems(toOrderItems(goodsList));
		}else if(goodsList == null || goodsList.size() == 0 || refreshing)
			dataManager.requestGoodsList(curPage, pageSize, sortType, keyword,httpHelper);
	}
	
 
	/** 排序类别 **/
	private int sortType;
	/** 页码 **/
	private int pageNum;
	/** 每页数据量 **/
	private int pageSize;
	String keyword;
	
	@Override
	public void onResultReceived(String resultReqId, int requestCode, Object resultCaller) {
		ResultBaseNew resultBase = responseParser.parseResultBase(resultReqId);
		
		boolean okFlag = false;
		if (resultBase == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
		} else if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, resultBase.getMsg());
		} else if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			okFlag = true;
			
			// On success the result is applied after a 1000 ms delay through GoodsResultRunnable,
			// not directly here.
			postDelayed(new GoodsResultRunnable(this, resultReqId, requestCode, resultCaller), 1000);
		}
		
		// Only a pending pull-down refresh is closed here, with okFlag saying whether it
		// succeeded.
		if(refreshing){
			refreshing = false;
			pullToRefreshView.finishRefresh(okFlag);
		}
	}
		
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// The flag blocks overlapping refreshes and makes loadGoods skip the cache and go to the
		// server.
		if(!refreshing){
			refreshing = true;
			loadGoods(pageNum, pageSize,sortType, keyword);
		}
	}
	 
	@Override
	public void onDataLoaded(String resultReqId, int requestCode, Object resultCaller) {
		super.onDataLoaded(resultReqId, requestCode, resultCaller);
		
		// 1233：商品列表数据
		if (requestCode == 1233) { 
			// Parsing runs on the shared thread pool so the list is not parsed on the UI thread.
			new GoodsListParseTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resultReqId);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
		GoodsDetail filmItem = goodsList.get(pos);
		if (itemClickListener != null)
			itemClickListener.onGoodsClick(filmItem);
	}
	
	/**
	 * 设置现实的商品列表
	 */
	public void setDetails(List<GoodsDetail> details){
		// goodsList and the adapter are updated together so taps still resolve to the right item.
		goodsList = details;
		goodsAdapter.setItems(toOrderItems(details));
	}
	
	public void setOnPageAllGoodsListener(OnGoodsClickListener listener){
		itemClickListener = listener;
	}
	
	public void setTheme(int[] themeColors){
		// Only stores the colours; nothing is redrawn here.
		this.themeColors = themeColors;
		
	}
	
	public void setmShelfGoodsInfos(MctMainPageActivity.AllGoodsArgs shelfGoodsInfos) {
		this.shelfGoodsInfos = shelfGoodsInfos;
	}

	public interface OnGoodsClickListener {
		public void onGoodsClick(GoodsDetail filmItem);
	}
}
