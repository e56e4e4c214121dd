/*
 * Shows one merchant's detail page. onCreate reads the Merchant from appContext.dataMap and
 * initViews fills the header, status label, phone button and stars from it. initHomeWatcher then
 * loads the main image, sets up the three-column photo grid and the data helpers, and starts a
 * header refresh; it reads views that initViews assigns, so it depends on initViews having run.
 * Each header pull requests photos, onRequestResult forwards only responses carrying the success
 * code to the base class, and onDataLoaded swaps in the new photo list and resizes the grid.
 * Tapping a photo opens AlbumActivity at that position, and the call button dials directly or
 * offers a number list.
 */
package com.weltalor.page.merchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.AdapterNormalGv;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.WgStar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户详情
 *
 */
public class MctDetailActivity extends ActivityBase implements AdapterView.OnItemClickListener, WgActionBar.OnActionBarListener
								, PullToRefreshView.OnHeaderRefreshListener{
	/**
	 * Set in onCreate from appContext.dataMap under extraKey. initViews and the photo request both
	 * read it, so it must be set before either runs.
	 */
	Merchant merchant;

	private WgActionBar actionBar;
	private PullToRefreshView refreshView;

	private GridView photoGrid;
	private TextView introduceText;
	
	private LinearLayout topLayout;
	private ImageView faceImage;
	private TextView shopNameText, statusText;
	private WgStar starView;
	private WgMarqueeBtn addressButton;
	private ImageButton callButton;

	private ScrollView scrollView;

	/**
	 * Replaced as a whole on each successful photo load, handed to AlbumActivity on a tap, and
	 * emptied in onDestroy.
	 */
	private List<Img> imageList = new ArrayList<Img>();
	
	/**
	 * Built in initHomeWatcher with memory and disk caching and rounded corners, then used for the
	 * main image.
	 */
	private DisplayImageOptions displayOptions;

	private AdapterNormalGv photoAdapter;
	
	private DataManager dataManager;
	private ResultParser responseParser;
	
	/**
	 * Only reached when the merchant has more than one phone, because the call button is hidden
	 * when the list is empty and a single number is dialled directly.
	 */
	private DlgNormalListView phoneDialog;
	
	
	/**
	 * Needs merchant to be non-null, and ends with loadColorScheme because that method styles
	 * actionBar, refreshView and callButton, all of which are assigned here.
	 */
	private void initViews(){
		actionBar = (WgActionBar) findViewById(R.id.action_bar_view_mct_detail);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle(merchant.getMerchantName());
		actionBar.setOnActionBarListener(this);
		
		refreshView = (PullToRefreshView) findViewById(R.id.view_mct_detail_body);
		refreshView.setOnHeaderRefreshListener(this);

		introduceText = (TextView) findViewById(R.id.mct_introduce);
		introduceText.setText(merchant.getMerchantdeScription());

		photoGrid = (GridView) findViewById(R.id.mct_photos_body);
		photoGrid.setOnItemClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.shop_detail_scroll);

		topLayout = (LinearLayout) findViewById(R.id.mct_detail_top);
		faceImage = (ImageView) findViewById(R.id.mct_detail_face);
		shopNameText = (TextView) findViewById(R.id.mct_detail_shop_name);
		statusText = (TextView) findViewById(R.id.mct_detail_shop_status);
		starView = (WgStar) findViewById(R.id.mct_detail_shop_hot);
		addressButton = (WgMarqueeBtn) findViewById(R.id.mct_detail_address);
		callButton = (ImageButton) findViewById(R.id.mct_call);
		callButton.setOnClickListener(this);
		
		// 主图大小
		ViewGroup.LayoutParams params = faceImage.getLayoutParams();
		// The main image is forced to a square of the screen-derived size and stretched with
		// FIT_XY to fill it.
		params.width = appContext.getScreenParams().SQUARE_IMG_SIZE;
		params.height = appContext.getScreenParams().SQUARE_IMG_SIZE;
		faceImage.setLayoutParams(params);
		faceImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// 商户标签
		if(merchant.getUserId() == null || merchant.getStatus() == 1){
			topLayout.setVisibility(View.VISIBLE);
			statusText.setText("黄页商户");
		}
		else if(merchant.getIsClose() == 1){
			topLayout.setVisibility(View.VISIBLE);
			statusText.setText("商户已打烊");
		}
		else topLayout.setVisibility(View.GONE);
		
		// 电话
		if(merchant.getMctPhoneList().size() > 0) callButton.setVisibility(View.VISIBLE);
		else callButton.setVisibility(View.GONE);
		
		// 设置详情
		shopNameText.setText(merchant.getMerchantName());
		addressButton.setText(merchant.getMerchantAddress());
		starView.buildStars(0, 5, null);
		starView.setStar(merchant.getMerchantStar());

		loadColorScheme();
	}
	
	
	/**
	 * Sets an explicit grid height so every row lays out inside the scroll view. The row count is
	 * the ceiling of size/3: 7 photos give 2 full rows plus 1, so 3 rows. With a 720-pixel-wide
	 * refresh view and a gap of 10, that is 3 × (240 + 10) = 750.
	 */
	private void updatePhotoGrid(){
		refreshView.setPullEnabled(true, false);
		
		int num = imageList.size()/3;
		if(imageList.size()%3 != 0) num++;
		
		// Column width comes from the refresh view's current width, so before layout it is 0 and
		// the height reduces to rows × gap.
		int w  = refreshView.getWidth() / 3;
		
		ViewGroup.LayoutParams params = photoGrid.getLayoutParams();
		params.height = num * (w + appContext.getScreenParams().GAP_IMG);
		photoGrid.setLayoutParams(params);
		
		scrollView.scrollBy(0, 0);
	}
	
	
	
	
	///////// Listener ///////////////////////////////////////////////////
	@Override
	public void OnActionBarClick(View v) {
		switch(v.getId()){
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		}
	}

	
	
	////////// 服务器返回 ///////////////////////////////////////////////
	@Override
	public void onRequestResult(String response, int reqCode, Object attach) {
		// An unparsable response or a non-success code ends the pull with false and shows a toast.
		// Only a success reaches the base class, and only then does the pull end with true.
		ResultBaseNew baseResult = responseParser.parseBaseResult(response);
		if(baseResult == null){
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			refreshView.onRefreshComplete(false);
			return;
		}
		
		if(baseResult.getCode().equals(appContext.getString(R.string.network_request_success_code))){
			super.onRequestResult(response, reqCode, attach);
			refreshView.onRefreshComplete(true);
		}
		else{
			ToastUtil.show(this, baseResult.getMsg());
			refreshView.onRefreshComplete(false);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Each pull-down re-requests the merchant's photos through the inherited parser and
		// callback, with the numeric id converted to text.
		parser.requestMctPhotos(""+merchant.getId(), 1, "1", "30", callback);
	}
	
	@Override
	public void onDataLoaded(String response, int reqCode, Object attach) {
		super.onDataLoaded(response, reqCode, attach);
		
		switch(reqCode){
		case 1: // 商户照片
			List<Img> photos = responseParser.parseImgList(response);
			// A null parse keeps the previous photos and leaves the grid size untouched.
			if(photos != null){
				imageList = photos;
				photoAdapter.setImgList(imageList);
				updatePhotoGrid();
			}
			break;
		}
	}

	
	
	////////// Theme /////////////////////////////////////////////
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		actionBar.setBackgroundResource(themeColors[9]);
		refreshView.setBgColor(themeColors[3]);
		callButton.setBackgroundResource(themeColors[2]);
	}
	
	////////// 数据操作 ///////////////////////////////////////////////
	@Override
	protected void initHomeWatcher(){
		super.initHomeWatcher();
		
		// Corner radius comes from the wg_corner integer resource.
		displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(getResInteger(R.integer.wg_corner)))
			.build();
		// Only the first entry's mid-size URL is shown. With no URLs the image is cleared, so a
		// recycled bitmap is not left on screen.
		if(merchant.getMerchantUrlList() != null && !merchant.getMerchantUrlList().isEmpty()){
			imageLoader.displayImage(merchant.getMerchantUrlList().get(0).getUrlMid(), faceImage, displayOptions, imageLoadListener);
		}
		else faceImage.setImageBitmap(null);
		
		
		photoAdapter = new AdapterNormalGv(this);
		photoGrid.setNumColumns(3);
		photoGrid.setHorizontalSpacing(appContext.getScreenParams().GAP_IMG);
		photoGrid.setVerticalSpacing(appContext.getScreenParams().GAP_IMG);
		photoGrid.setAdapter(photoAdapter);

		dataManager = DataManager.getInstance(this);
		responseParser = ResultParser.getInstance(this);
		
		// Puts the pull view into its refreshing state as soon as the page is set up, so the
		// photos load without a manual pull.
		refreshView.headerRefreshing();
				
		phoneDialog = new DlgNormalListView(this);
		phoneDialog.setOnListItemClickListener(new MctPhoneItemListener(this));
	}
	
	///////// Click ///////////////////////////////////
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// 电话（小于两个直接拨打）
		if(v == callButton){
			// Exactly one number records the merchant id on appContext before dialling it. Any
			// other count opens the dialog titled with the merchant name.
			if(merchant.getMctPhoneList().size() == 1){
				appContext.setCallMerchantId(merchant.getId());
				appContext.callPhone(merchant.getMctPhoneList().get(0));
			}else{
				phoneDialog.show(this.themeColors, 0, merchant.getMerchantName(), merchant.getMctPhoneList());
			}
		}
	}
	
	
	///////// 继承重写 ///////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// On recreation the merchant and views are left to restoreState instead of the dataMap
		// lookup and initViews.
		if(savedInstanceState != null){
			restoreState();
		}else{
			pageTag = "MctDetailActivity";
			// The caller must have put a Merchant in dataMap under extraKey, or the cast fails.
			merchant = (Merchant) appContext.dataMap.get(extraKey);

			setContentView(R.layout.activity_view_mct_detail);
			initViews();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// photoAdapter is still null if initHomeWatcher never ran, so the empty list is only
		// pushed to an existing adapter.
		imageList.clear();
		if(photoAdapter != null) photoAdapter.setImgList(imageList);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// AlbumActivity receives an Object array of the tapped position, the current photo list
		// and null under KEY_ALBUM_DATA.
		startActivityWithData(AlbumActivity.class, AppConstants.KEY_ALBUM_DATA, new Object[]{position, imageList, null});
	}
}
