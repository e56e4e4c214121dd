/*
 * Pull-to-refresh list of merchants for one category, topped by an ad banner. A pull down resets
 * to page 1, reloads merchants with mark 500 and requests the category's ad photos. A pull up
 * advances pageNo and loads with mark 600. Results for request code 1230 carry that mark, which
 * decides whether the refresh or the load-more indicator is closed. On failure a load-more is
 * undone by stepping pageNo back.
 */
package com.weltalor.page.merchant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.adapter.AdapterShopList;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.AsyncHttpHelper.ResponseListener;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户列表
 * 
 */
@SuppressWarnings("unused")
public class PageMctList extends PullUpdataListView implements ResponseListener {
	AppContext appContext;
	
	
	/** 请求类型：500 刷新，600 加载更多 **/
	int requestCode;
	/** 日志TAG */
	private String logTag = "PageMctList";

	/** 数据请求类 **/
	DataManager dataManager;
	/** 数据解析器 **/
	private ResultParser responseParser;
	/** 请求帮助类 **/
	private AsyncHttpHelper httpHelper;

	AdapterShopList shopAdapter;
	/** 商户列表 **/
	List<Merchant> merchants = new ArrayList<Merchant>();
	/** 分类ID **/
	private int categoryId;
	/** 广告滚动条 **/
	private WgADsBar adsBar; 
	List<PhotoInfos> photos = new ArrayList<PhotoInfos>();
	 
	
	/** 页码 **/
	private int pageNo = 1;
	
	private boolean hasHeader = true;

	/** 主题颜色 **/
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;
	/** 广告路径 **/
	String[] adUrls = new String[] { "" };

	Context context;
	public PageMctList(Context c) {
		super(c);
		context = c;
		initView();
	}
	
	public PageMctList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		
		appContext =(AppContext) context.getApplicationContext();
		
		dataManager = DataManager.getInstance(context);
		responseParser = ResultParser.getInstance(context);
		httpHelper = new AsyncHttpHelper(context);
		httpHelper.setResponseListener(this);
		if (hasHeader) { 
			measure(0, 0);
			int scrW = appContext.getDisplayInfo().scrW;
			// The banner is two fifths of the screen width tall. For example, a width of 1080
			// gives 432.
			int adsH = scrW * 2 / 5;
			adsBar = new WgADsBar(context);
			adsBar.setSize(scrW, adsH);
			adsBar.setAdsInfosList(adUrls);
			 
			// The banner is wrapped in a FrameLayout before being added as the list header.
			FrameLayout layout = new FrameLayout(context);
			layout.addView(adsBar);
			listView.addHeaderView(layout);
			adsBar.setWgADsBarListener(new MctAdsBarListener(this));
		}

		pullToRefreshView.setPullEnabled(true, false);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		shopAdapter = new AdapterShopList(context);
		listView.setAdapter(shopAdapter);
	}

	public void refreshData() {
		if (adsBar != null && hasHeader)
			adsBar.refresh();

		if (shopAdapter != null)
			shopAdapter.refresh();
	}

	public void setCategory(int categoryId) {
		this.categoryId = categoryId;
		// Stores the category first so the refresh that follows loads the new category.
		pullToRefreshView.startRefresh();
	}

	/**
	 * 显示集市版块（app.blockList 中 id 为 index 的版块）的商户
	 */
	public void setBlockIndex(int index) {
		// index is a position in appContext.blockList, and the block id found there becomes the
		// category.
		setCategory(appContext.blockList.get(index).getBlockId());
	}

	/**
	 * 页面关闭时：停止广告翻页，清空列表
	 */
	public void release() {
		if (adsBar != null)
			adsBar.release();
		// The list is emptied and handed back to the adapter so the screen shows nothing after
		// release.
		merchants.clear();
		shopAdapter.setMerchants(merchants);
	}

	public void loadMerchants(int categoryId, int requestMark) {
		this.categoryId = categoryId;
			 
		// The category id goes out as a string. requestMark is the 500/600 value that 1230 results
		// carry back as their caller.
		dataManager.requestMerchants("" + categoryId, pageNo, requestMark, httpHelper);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		// Advanced before the request. A failed result steps it back so the next pull retries the
		// same page.
		pageNo++;//下一页
		loadMerchants(categoryId, 600);
	}
	
	@Override
	public void onRequestResult(String resultReqId, int requestCode, Object resultCaller) {
		
		// 1230：商户列表数据，附带请求类型
		if (requestCode == 1230) {
			// For 1230 results the caller is the Integer mark given to loadMerchants.
			this.requestCode = (Integer) resultCaller;
		}
		ResultBaseNew resultBase = responseParser.parseResultBase(resultReqId);
		
		if (resultBase == null) { 
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			
			if (this.requestCode == 500)
				pullToRefreshView.finishRefresh(false);
			else if (this.requestCode == 600) {
				// For example, a failed load of page 3 returns pageNo to 2, and only when the
				// failure is a 1230 result.
				if (requestCode == 1230)
					pageNo--;
				pullToRefreshView.finishLoadMore();
			}
			
		} else if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, resultBase.getMsg());
			if (this.requestCode == 500)
				pullToRefreshView.finishRefresh(false);
			else if (this.requestCode == 600) {
				if (requestCode == 1230)
					pageNo--;
				pullToRefreshView.finishLoadMore();
			}
			
		} else if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			
			if (this.requestCode == 500) {
				pullToRefreshView.finishRefresh(true);
			}else {
				if (this.requestCode == 600)
					pullToRefreshView.finishLoadMore();
			}

			// Only successful results reach the parent handler.
			super.onRequestResult(resultReqId, requestCode, resultCaller);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// A pull down always restarts at page 1 and reloads the ads for the same category.
		pageNo = 1;
		loadMerchants(categoryId, 500);
		responseParser.requestAdsPhotos("" + categoryId, httpHelper);
	}

	@Override
	public void onResponse(String resultReqId, int requestCode, Object resultCaller) {
		super.onResponse(resultReqId, requestCode, resultCaller);
		
		if (requestCode == 1230) {
			this.requestCode = (Integer) resultCaller;
		}
		if (requestCode == 1230) {
			// Merchant data is parsed on MerchantListParseTask.
			new MerchantListParseTask(this).execute(resultReqId);
		} else if (requestCode == 3130 && hasHeader) {
			// 3130：广告图片数据
			photos = responseParser.parsePhotoInfos(resultReqId);
			// A null photo parse leaves the current banner images unchanged.
			if (photos != null)
				adsBar.setImgs(photos);
		}
	}

	public void setTheme(int[] themeColors) {
		this.themeColors = themeColors;
		// The same colours go to the adapter as its dialog colours.
		shopAdapter.setDialogColors(themeColors);
	}
}
