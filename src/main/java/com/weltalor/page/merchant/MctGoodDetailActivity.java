/*
 * Shows one goods item taken from app.dataMap under launchKey, and fetches it again through
 * pull-to-refresh when the cached entry has no name. onCreate reads the entry and the launch
 * origin, then initViews wires the views and either starts a refresh or calls bindDetail.
 * onHeaderRefresh sends the detail request, and onDataResult parses the reply, closes the refresh
 * header and calls bindDetail again. bindDetail fills the texts, loads the cover and up to three
 * extra photos, and rebuilds the photos list that image clicks pass to AlbumActivity. setupContent
 * sizes the four thumbnails so that they share one row.
 */
package com.weltalor.page.merchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.WgStuffImg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面
 */
public class MctGoodDetailActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * 滚动容器
	 */
	private ScrollView scrollView;
	/**
	 * 头像
	 */
	private WgStuffImg faceImage;
	/**
	 * 名称
	 */
	private WgMarqueeBtn nameButton;

	/**
	 * 描述
	 */
	private TextView descText;

	/**
	 * 分类
	 */
	private WgMarqueeBtn classButton;

	/**
	 * 价格
	 */
	private TextView priceText;

	/**
	 * 折扣价
	 */
	private TextView discountPriceText;

	/**
	 * 价格删除线
	 */
	private View priceCutLine;

	/**
	 * 图片区域
	 */
	private LinearLayout imagesBlock;

	/**
	 * 图片1
	 */
	private ImageView image0;

	/**
	 * 图片2
	 */
	private ImageView image1;

	/**
	 * 图片3
	 */
	private ImageView image2;

	/**
	 * 图片4
	 */
	private ImageView image3;
	/**
	 * 顶部操作条
	 */
	private WgActionBar actionBar;
	/**
	 * 添加到购物车
	 */
	private ImageButton addToCartButton;
	/**
	 * 浏览商家
	 */
	private TextView viewMerchantText;
	/**
	 * 图库视图id
	 */
	private int[] photoViewIds = { R.id.view_stuff_detail_img1,
			R.id.view_stuff_detail_img2, R.id.view_stuff_detail_img3 };
	/**
	 * 商品详情
	 */
	private GoodsDetail goodsDetail;
	/**
	 * 图片加载选项
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * 下拉刷新容器
	 */
	private PullToRefreshView refreshView;

	/**
	 * 是否在刷新
	 */
	private boolean refreshing;

	/**
	 * 获取商品数据
	 */
	private DataManager goodsService;
	/**
	 * 解析返回结果
	 */
	private ResultParser responseParser;
	/**
	 * 是否从商家详情页打开进入
	 */
	private boolean fromMerchantPage;
	/**
	 * 是否从收藏页打开进入
	 */
	private boolean fromFavoritePage;

	/**
	 * 相册中显示的图片(封面图及其余图片)
	 */
	private List<Img> photos = new ArrayList<Img>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// On re-creation only restoreFromSavedState runs here, so initViews is skipped and
			// faceImage stays null unless the base class sets it; onDestroy checks faceImage for
			// this reason.
			restoreFromSavedState();
		} else {
			pageName = "MctGoodDetailActivity";

			// The same launchKey both tells which page opened this one and selects the dataMap
			// entry, so the origin flags and the data always come from one key.
			if (launchKey
					.equals(AppConstants.KEY_FROM_MERCHANT)) {
				fromMerchantPage = true;
			} else if (launchKey
					.equals(AppConstants.KEY_FROM_FAVORITE)) {
				fromFavoritePage = true;
			}
			// The entry must be non-null, because initViews calls goodsDetail.getGood_name()
			// without a check.
			goodsDetail = (GoodsDetail) app.dataMap
					.get(launchKey);
			setContentView(R.layout.activity_view_stuff_detail);

			goodsService = DataManager.getInstance(this);

			responseParser = ResultParser.getInstance(this);
			// initViews runs last because it may start a refresh, and onHeaderRefresh uses
			// goodsService, so both helpers have to exist first.
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// faceImage is non-null only after initViews, which also set image0 to image3, so it is
		// enough to guard all five releases.
		if (faceImage != null) {
			// 移除图片引用释放内存
			faceImage.getIvBg().setImageBitmap(null);
			image0.setImageBitmap(null);
			image1.setImageBitmap(null);
			image2.setImageBitmap(null);
			image3.setImageBitmap(null);
		}
	}

	/**
	 * 初始化子View
	 */
	private void initViews() {
		// Bitmaps are cached on disk but not in memory, and corners are rounded with the radius
		// from the wg_corner integer resource.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(false).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getIntRes(R.integer.wg_corner)))
				.build();
		actionBar = (WgActionBar) findViewById(R.id.action_bar_view_stuff_detail);
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.view_stuff_detail_body);
		refreshView.setOnHeaderRefreshListener(this);

		scrollView = (ScrollView) findViewById(R.id.view_stuff_detail_scv);
		// The scroll view stays hidden until bindDetail makes it visible, so an unfilled page is
		// not shown while the first load runs.
		scrollView.setVisibility(View.GONE);

		faceImage = (WgStuffImg) findViewById(R.id.view_stuff_detail_face);
		nameButton = (WgMarqueeBtn) findViewById(R.id.view_stuff_detail_name);

		descText = (TextView) findViewById(R.id.view_stuff_detail_desc);

		classButton = (WgMarqueeBtn) findViewById(R.id.view_stuff_detail_class);

		priceText = (TextView) findViewById(R.id.view_stuff_detail_price);

		discountPriceText = (TextView) findViewById(R.id.view_stuff_detail_price2);
		priceCutLine = findViewById(R.id.view_stuff_detail_price_cut_line);

		imagesBlock = (LinearLayout) findViewById(R.id.view_stuff_detail_imgs_block);
		image0 = (ImageView) findViewById(R.id.view_stuff_detail_img0);
		image1 = (ImageView) findViewById(R.id.view_stuff_detail_img1);
		image2 = (ImageView) findViewById(R.id.view_stuff_detail_img2);
		image3 = (ImageView) findViewById(R.id.view_stuff_detail_img3);
		// 单击查看相应图片大图
		image0.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		// Each tag is the start position in photos that onClick hands to AlbumActivity, where
		// index 0 is the cover when one exists.
		image0.setTag(0);
		image1.setTag(1);
		image2.setTag(2);
		image3.setTag(3);
		faceImage.getIvBg().setScaleType(ImageView.ScaleType.FIT_XY);
		viewMerchantText = (TextView) findViewById(R.id.view_stuff_detail_view_mct);
		viewMerchantText.setOnClickListener(this);
		addToCartButton = (ImageButton) findViewById(R.id.view_stuff_detail_add_2_cart);
		addToCartButton.setOnClickListener(this);

		// The same square size is also the load size that bindDetail passes for every image.
		int imgSize = app.getSizeConfig().SQUARE_IMG_SIZE;
		// 对layout size进行动态设置
		faceImage.setImgSize(imgSize, imgSize);

		// loadColorScheme styles actionBar, refreshView, addToCartButton and viewMerchantText, so
		// it can only run after all of them have been found.
		loadColorScheme();

		// An empty name marks an entry that is not yet filled in, so the detail is fetched;
		// otherwise the cached data is bound directly.
		if (TextUtils.isEmpty(goodsDetail.getGood_name())) {
			refreshView.startRefresh();
		} else {
			bindDetail();
		}

	}

	/**
	 * 绑定详情
	 */
	private void bindDetail() {
		scrollView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(goodsDetail.getMerchant_name())) {
			actionBar.setTvTitle("商品详情");
		} else {
			actionBar.setTvTitle(goodsDetail.getMerchant_name());
		}
		nameButton.setText(goodsDetail.getGood_name());
		// Shelf and column names are joined with "-", for example "Fruit-Apples"; a null part
		// appears as the text "null" through string concatenation.
		classButton.setText(goodsDetail.getShelf_name() + "-"
				+ goodsDetail.getColumn_name());
		// With no preferential price only one price line shows; otherwise the old price gets the
		// cut line and a second line shows the new one, for example price 10, preferential 8, unit
		// kg gives "原价： 10￥/kg" and "现价： 8￥/kg".
		if (goodsDetail.getPreferentialPrice() == null) {
			priceCutLine.setVisibility(View.GONE);
			discountPriceText.setVisibility(View.GONE);
			priceText.setText("价格： " + goodsDetail.getPrice() + "￥/"
					+ goodsDetail.getPrice_unit());
		} else {
			priceCutLine.setVisibility(View.VISIBLE);
			discountPriceText.setVisibility(View.VISIBLE);
			priceText.setText("原价： " + goodsDetail.getPrice() + "￥/"
					+ goodsDetail.getPrice_unit());
			discountPriceText.setText("现价： "
					+ goodsDetail.getPreferentialPrice() + "￥/"
					+ goodsDetail.getPrice_unit());
		}
		// 没有描述显示暂无介绍
		if (TextUtils.isEmpty(goodsDetail.getGood_description())) {
			descText.setText("该商品暂无介绍");
		} else {

			descText.setText(goodsDetail.getGood_description());
		}
		// 加载封面图
		if (goodsDetail.getFaceImg() != null
				&& goodsDetail.getFaceImg().size() > 0) {
			// The first cover image goes into thumbnail image0 and, further down, into faceImage
			// as well.
			imageUtils.displayImage(
					goodsDetail.getFaceImg().get(0),
					app.getSizeConfig().SQUARE_IMG_SIZE, image0, imageOptions,
					imageLoadingListener);
		}
		// 加载其余图片(最多3张)
		if (goodsDetail.getPhotos() != null) {
			int size = goodsDetail.getPhotos().size();
			// Only the first photoViewIds.length (three) photos get a view; with five photos img1
			// to img3 are filled, while photos below still receives all five.
			for (int i = 0; i < size; i++) {
				if (i < photoViewIds.length) {
					ImageView imgView = (ImageView) findViewById(photoViewIds[i]);
					imgView.setOnClickListener(this);
					imgView.setVisibility(View.VISIBLE);
					imageUtils.displayImage(goodsDetail.getPhotos().get(i),
							app.getSizeConfig().SQUARE_IMG_SIZE, imgView,
							imageOptions,
							imageLoadingListener);
				}
			}
		}
		// Slots past the photo count are hidden so that a rebind after refresh with fewer photos
		// leaves nothing stale, for example one photo hides img2 and img3 and null hides all
		// three.
		for (int i = goodsDetail.getPhotos() == null ? 0 : goodsDetail.getPhotos().size(); i < photoViewIds.length; i++) {
			findViewById(photoViewIds[i]).setVisibility(View.GONE);
		}
		// 封面图同时填充到头像上
		if (goodsDetail.getFaceImg() != null
				&& goodsDetail.getFaceImg().size() > 0) {
			imageUtils.displayImage(goodsDetail.getFaceImg()
					.get(0),
					app.getSizeConfig().SQUARE_IMG_SIZE, faceImage
							.getIvBg(), imageOptions,
					imageLoadingListener);
		}
		// Cleared first because bindDetail runs again after each refresh and would otherwise
		// append duplicates.
		photos.clear();
		if (goodsDetail.getFaceImg() != null
				&& goodsDetail.getFaceImg().size() > 0) {
			photos.add(goodsDetail.getFaceImg().get(0));
		}
		if (goodsDetail.getPhotos() != null) {
			photos.addAll(goodsDetail.getPhotos());
		}

		// 货架类型为2或从商家页、收藏页进入时隐藏购物车按钮，显示浏览商家
		if (goodsDetail.getShelfType() == 2 || fromMerchantPage
				|| fromFavoritePage) {
			addToCartButton.setVisibility(View.INVISIBLE);
			viewMerchantText.setVisibility(View.VISIBLE);
		} else {
			addToCartButton.setVisibility(View.VISIBLE);
			viewMerchantText.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		/** 左侧主按钮 ***/
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataResult(String jsonArr, int protocol, Object param) {
		super.onDataResult(jsonArr, protocol, param);
		ResultBaseNew resultBase = responseParser.parseResult(jsonArr);
		// A reply that cannot be parsed shows the network failure text and closes the header as
		// failed, but only when this page started the refresh.
		if (resultBase == null) {
			ToastUtil.show(this, app
					.getString(R.string.network_request_fail));
			if (refreshing) {
				refreshing = false;
				refreshView.finishRefresh(false);
			}
			return;
		} else if (!resultBase.getCode().equals(
				app.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
			if (refreshing) {
				refreshing = false;
				refreshView.finishRefresh(false);
			}
			return;
		}
		if (resultBase.getCode().equals(
				app.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				// The header is closed as successful before parsing, so it is closed even when the
				// reply holds no usable detail.
				refreshView.finishRefresh(true);
			}
			switch (protocol) {
			/** 获取商品详情 **/
			case 1244: {
				GoodsDetail details = goodsService
						.parseGoodsDetail(jsonArr);
				// When parsing yields null the current goodsDetail and views stay unchanged.
				if (details != null) {
					goodsDetail = details;
					bindDetail();
				}
			}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The flag is set before the request so that onDataResult knows it must close the header;
		// the numeric id is sent as a String by concatenation with "".
		refreshing = true;
		goodsService.requestGoodsDetail("" + goodsDetail.getGood_id(),
				goodsDetail.getMerchantId(), requestListener);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(theme[9]);
		// 刷新容器
		refreshView.setBgColor(theme[3]);
		addToCartButton.setBackgroundResource(theme[2]);
		viewMerchantText.setBackgroundResource(theme[2]);
	}

	/**
	 * 重新布局图片位置
	 */
	@Override
	protected void setupContent() {
		super.setupContent();
		// Four thumbnails share the block width with three gaps between them, for example width
		// 400 and gap 10 give (400 - 30) / 4 = 92.
		int imgWid = (imagesBlock.getWidth() - app.getSizeConfig().GAP_IMG
				* 3 - 0)
				/ 4;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWid, imgWid);
		lp.leftMargin = app.getSizeConfig().GAP_IMG;

		// image0 gets its own params with no left margin, while the other three share lp, which
		// adds the gap to the left.
		image0.setLayoutParams(new LinearLayout.LayoutParams(imgWid, imgWid));
		image1.setLayoutParams(lp);
		image2.setLayoutParams(lp);
		image3.setLayoutParams(lp);

		image0.setScaleType(ImageView.ScaleType.FIT_XY);
		image1.setScaleType(ImageView.ScaleType.FIT_XY);
		image2.setScaleType(ImageView.ScaleType.FIT_XY);
		image3.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The goods item goes back to the previous page under KEY_ADD_TO_CART, and that page
		// handles adding it to the cart.
		if (v == addToCartButton) {
			// 点加入购物车“+”的操作,直接把此商品信息返回给上个界面处理。
			onBackPressed();
			sendData(
					AppConstants.KEY_ADD_TO_CART, goodsDetail);

		} else if (v == image0 || v == image1 || v == image2 || v == image3) {
			//点击图片进入相册页面
			Object[] params = { (Integer) v.getTag(), photos, null };
			openActivity(AlbumActivity.class,
					AppConstants.KEY_ALBUM, params);

		} else if (v == viewMerchantText) {
			// 点击跳转到商家详情页
			if (!TextUtils.isEmpty(goodsDetail.getMerchantId())) {
				openActivity(MctMainPageActivity.class,
						AppConstants.KEY_MERCHANT_MAIN,
						Integer.parseInt(goodsDetail.getMerchantId()));
			}
		}
	}
}
