/*
 * Shows a merchant's storefront: a header with shop info, an ads carousel, one goods block per
 * shelf, a bottom bar for collecting, contacting and comments, and a slide-in cart. In normal mode
 * the passed Merchant is shown at once; in ID-only mode only its id is known, and the header fills
 * in when the merchant reply is parsed in onDataLoaded. onResultReceived ends any pull-to-refresh
 * and hands only successful replies to the base class, while onDataLoaded branches on result code
 * to handle ads, shelves, shelf goods, merchant info and collect changes. Shelf goods are cached
 * per shelf and block, and the cart's current status picks both the service type that may be added
 * and the order page that checkout opens. The cart items and cart bar live on appGlobal and are
 * cleared when the page is created and when it is destroyed.
 */
package com.weltalor.page.merchant;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.MctAds;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.Shelf;
import com.weltalor.im.ImManager;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.MerchantDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.FriendManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.DlgDoubleItem;
import com.weltalor.view.popup.DlgGood;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgCart;
import com.weltalor.view.widget.WgCartBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgGoodsBlock;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgScv;
import com.weltalor.view.widget.WgStar;
import com.weltalor.view.widget.WgStuffImg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MctMainPageActivity extends ActivityBase implements DlgGood.OnGoodActionListener, WgADsBar.AdsBarListener,
		WgActionBar.OnActionBarListener, WgCart.CartClickListener, WgCartBar.CartBarListener, WgGoodsBlock.OnGoodsBlockListener,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * 商家主页面分为3部分<br/>
	 * 1、头部（商家信息） 2、中间（货架列表） 3、底部（收藏、联系商家、评论按钮）<br/>
	 */

	private final int requestMerchantAction = 12;
	/**
	 * Passed to okCancelDialog.showWithThemes so the one shared confirmation dialog can tell which
	 * question it is answering; the collect and un-collect prompts both use requestCollect.
	 */
	final int requestCleanCart = 13;
	final int requestCollect = 14;

	// 打开方式，0：正常打开，1：仅通过ID打开
	private int openMode = 0;
	/** 是否已经收藏 */
	boolean collected = false;
	/** 是否弹出收藏确认框 */
	private boolean showCollectPrompt = false;

	private WgScv scrollView;
	/** 商家主图 */
	private ImageView faceImage;
	private TextView shopNameText;
	private TextView statusText;
	private WgStar hotStar;
	private TextView addressText;

	private WgFlo adsContainer;
	WgADsBar adsBar;

	LinearLayout shelfsBlock;

	WgLlo bottomBlock;

	private TextView collectText;

	private WgActionBar actionBar;

	String loadingTag;

	private boolean refreshing;

	// 动画
	private Animation fadeInAnim, fadeOutAnim, slideInAnim, slideOutAnim;

	/** 联系商家按钮 */
	private Button imWithSellerButton;
	/** 查看评论按钮 */
	private Button checkCommentsButton;
	/** 内容主体区域 */
	private LinearLayout bodyLayout;

	/** 购物车 */
	WgCart cart;

	private DlgGood goodDialog;
	private DlgOkCancel okCancelDialog;
	private DlgDoubleItem doubleItemDialog;
	DlgNormalListView listDialog;
	private DlgNotice noticeDialog;

	private DisplayImageOptions imageOptions;

	/**
	 * In ID-only mode this starts as a Merchant holding only an id and is replaced once the
	 * merchant reply parses; savedMerchant is the local collected record for the current user, or
	 * null when the shop is not collected.
	 */
	Merchant merchant;
	Merchant savedMerchant;

	DataManager merchantManager;
	ResultParser shelfManager;
	FriendManager goodsManager;

	private ImManager settingsManager;
	private UserDAO userDao;
	private GroupNewDAO groupDao;
	private MerchantDAO merchantDao;

	List<MctAds> adsList = new ArrayList<MctAds>();

	/** 货架数量 */
	int shelfCount;
	/** 货架列表 */
	List<Shelf> shelves = new ArrayList<Shelf>();
	/** 货架商品区块列表 */
	List<WgGoodsBlock> goodsBlocks = new ArrayList<WgGoodsBlock>();

	/** 下拉刷新弹性头部控件 */
	private PullToRefreshView refreshView;

	/**
	 * Each running LoadGoodsTask is mapped to the queryArgs of the reply that started it; a
	 * pull-to-refresh clears the map.
	 */
	Map<AsyncTask, String> pendingTasks = new HashMap<>();

	/**
	 * Keys are "shelfIndex,blockIndex" as built in onButtonClicked, so the first block of the
	 * second shelf is "1,0"; clearing it forces each block to reload from the network.
	 */
	Map<String, List<GoodsDetail>> goodsCache = new HashMap<>();
	/**
	 * One shared empty list, set on a block before its goods arrive so that the previous block's
	 * goods stop showing.
	 */
	List<GoodsDetail> emptyList = new ArrayList<>();

	/** 所有商品页的跳转参数 */
	public static class AllGoodsArgs {
		int shelfIndex;
		int blockIndex;
		Merchant merchant;
		Map<String, List<GoodsDetail>> goodsMap;
	}

	private void initAnimations() {
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slip_in_from_bottom);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slip_out_to_bottom);
	}

	// 加载货架中货物列表
	private void loadShelfGoods(int shelfIndex, int blockIndex) {
		// Reads appGlobal.shelves rather than the shelves field; showShelves sets both to the same
		// list, and both indexes must be in range. For shelfIndex 1 and blockIndex 2 the tag is
		// "1,2", the same format as the goodsCache keys.
		int shelfid = appGlobal.shelves.get(shelfIndex).getId();
		int shelfItemid = appGlobal.shelves.get(shelfIndex).getShelfItem().get(blockIndex).getId();
		String tag = shelfIndex + "," + blockIndex;
		merchantManager.getShelfGoods(merchant.getId(), shelfid, shelfItemid, tag, requestListener);
	}

	// 初始化页面组件
	private void initViews() {

		// 设置默认图片参数
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getIntegerRes(R.integer.wg_corner))).build();

		// 最上层的标题栏
		actionBar = (WgActionBar) findViewById(R.id.shop_main_action_bar);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("购物车");
		actionBar.setOnActionBarListener(this);

		// 下拉刷新控件设置
		refreshView = (PullToRefreshView) findViewById(R.id.shop_main_pullview);
		refreshView.setOnHeaderRefreshListener(this);
		// 不设圆角
		refreshView.setCorner(0);

		// 滚动控件
		scrollView = (WgScv) findViewById(R.id.shop_main_scv);

		// 主图
		faceImage = (ImageView) findViewById(R.id.shop_main_face);
		faceImage.setScaleType(ImageView.ScaleType.FIT_XY);
		faceImage.setOnClickListener(this);
		// The face image is a centred square with SQUARE_IMG_SIZE as both width and height.
		FrameLayout.LayoutParams wm = new FrameLayout.LayoutParams(appGlobal.getScreen().SQUARE_IMG_SIZE, appGlobal.getScreen().SQUARE_IMG_SIZE,
				Gravity.CENTER);
		faceImage.setLayoutParams(wm);

		shopNameText = (TextView) findViewById(R.id.shop_main_shop_name);
		statusText = (TextView) findViewById(R.id.shop_main_shop_status);

		hotStar = (WgStar) findViewById(R.id.shop_main_shop_hot);
		hotStar.buildStars(0, 5, null);

		addressText = (TextView) findViewById(R.id.shop_main_address);

		adsContainer = (WgFlo) findViewById(R.id.shop_main_ads_container);

		int scrW = appGlobal.getScreen().scrW;
		// 广告轮播视图
		adsBar = new WgADsBar(this);
		// The carousel height is two fifths of the screen width, so a 1080-pixel-wide screen gives
		// 1080 * 2 / 5 = 432.
		adsBar.setSize(scrW, scrW * 2 / 5);
		adsBar.setWgADsBarListener(this);
		adsContainer.addView(adsBar);

		// 商品货架容器
		shelfsBlock = (LinearLayout) findViewById(R.id.shop_main_shelfs_block);

		bottomBlock = (WgLlo) findViewById(R.id.shop_main_bottom_block);
		bottomBlock.setCorner(0);
		// 收藏商铺按钮
		collectText = (TextView) findViewById(R.id.shop_main_collect);
		collectText.setOnClickListener(this);

		// 联系商家按钮
		imWithSellerButton = (Button) findViewById(R.id.shop_main_im_with_seller);
		imWithSellerButton.setOnClickListener(this);
		// 查看评论按钮
		checkCommentsButton = (Button) findViewById(R.id.shop_main_check_comments);
		checkCommentsButton.setOnClickListener(this);
		bodyLayout = (LinearLayout) findViewById(R.id.mct_main_page_body);

		// 购物车
		cart = (WgCart) findViewById(R.id.shop_main_cart);

		// loadColorScheme styles actionBar, refreshView, bottomBlock, collectText, both buttons
		// and the cart, so it must stay after all of those are looked up.
		loadColorScheme();

		// 仅在正常打开时直接展示商家信息
		if (openMode == 0) {
			// In ID-only mode merchant holds only an id, so the header waits for the merchant
			// reply in onDataLoaded.
			showMerchant();
		}

	}

	private void showMerchant() {

		actionBar.setTvTitle(merchant.getMerchantName());

		String statuText;
		// Only 0 shows the open text; any other value shows the closed text.
		if (merchant.getIsClose() == 0) {
			statuText = "营业中";
		} else {
			statuText = "已打烊";
		}
		statusText.setText(statuText);
		shopNameText.setText(merchant.getMerchantName());
		hotStar.setStar(merchant.getMerchantStar());
		addressText.setText(merchant.getMerchantAddress());

		if (merchant.getMerchantUrlList() != null && merchant.getMerchantUrlList().size() > 0) {
			// Only the first image is shown. A null or empty list clears the face image.
			imageLoader.displayImage(merchant.getMerchantUrlList().get(0).getUrlMid(), faceImage, imageOptions, imageLoadListener);
		} else {
			faceImage.setImageBitmap(null);
		}
	}

	/** 每个货架一个商品区块，各自先加载第一格的商品 */
	private void showShelves(List<Shelf> list) {
		// A null parse result leaves the existing blocks on screen.
		if (list == null) {
			return;
		}
		// The old blocks are released while shelfCount still holds the old count, before it is
		// overwritten below.
		for (int i = 0; i < shelfCount; i++) {
			goodsBlocks.get(i).release();
		}
		goodsBlocks.clear();
		shelfsBlock.removeAllViews();
		shelves = list;
		// loadShelfGoods looks up shelf and item ids through appGlobal.shelves, so it must point
		// at the same list that the blocks were built from.
		appGlobal.shelves = list;
		shelfCount = list.size();
		for (int i = 0; i < shelfCount; i++) {
			Shelf shelf = list.get(i);
			WgGoodsBlock block = new WgGoodsBlock(this);
			block.setBlockIndex(i);
			block.setShelfId(shelf.getId());
			block.setShelfType(shelf.getShelfType());
			block.setBlockTitle(shelf.getShelfName());
			block.setBarRightStr("全部");
			block.setTheme(theme);
			block.setOnWgGoodsBlockListener(this);
			block.setBarTitle(shelf.getShelfItem());
			shelfsBlock.addView(block);
			goodsBlocks.add(block);
			// A shelf with no items gets no first load; otherwise onButtonClicked(i, 0) shows
			// cached goods for its first item or requests them.
			if (shelf.getShelfItem().size() > 0) {
				onButtonClicked(i, 0);
			}
		}
	}

	private void showCart() {
		// Runs only while the cart is hidden: block selection marks are synced to the cart status
		// first, and the bottom bar is hidden while the cart is up.
		if (cart.getVisibility() == View.GONE) {
			// 更新商品选中状态
			for (int i = 0; i < shelfCount; i++) {
				goodsBlocks.get(i).updateSelectStatus(cart.getCurrentStatu());
			}
			cart.setVisibility(View.VISIBLE);
			cart.startAnimation(slideInAnim);
			bottomBlock.setVisibility(View.GONE);
		}
	}

	final void hideCart() {
		if (cart.getVisibility() == View.VISIBLE) {
			// This method never sets the cart to GONE itself; -1 is the same value onResume passes
			// to clear the selection marks on every block.
			cart.startAnimation(slideOutAnim);
			// 消失时恢复所有可选标记
			slideOutAnim.setAnimationListener(new CartHideListener(this));
			for (int i = 0; i < shelfCount; i++) {
				goodsBlocks.get(i).updateSelectStatus(-1);
			}
		}
	}

	@Override
	public void OnActionBarClick(View view) {

		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:

			// With no cart items, the right button shows a toast and never opens an empty cart;
			// otherwise it toggles the cart.
			if (appGlobal.cartItems.size() == 0) {
				ToastUtil.show(this, appGlobal.getString(R.string.didnot_select_any_goods));
			} else {
				if (cart.getVisibility() == View.GONE) {
					showCart();
				} else if (cart.getVisibility() == View.VISIBLE) {
					hideCart();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 按钮区块点击回调，包括清空购物车、联系商家、下单按钮
	 */

	@Override
	public void OnBtnClick(View view) {

		switch (view.getId()) {
		case R.id.btn_clean_cart:
			okCancelDialog.showWithThemes(theme, "清空购物车？", requestCleanCart, 0);
			break;
		case R.id.btn_cart_contact:
			doubleItemDialog.show(0, R.drawable.merchant_icon_message, R.drawable.merchant_icon_phone, null, null);
			break;
		case R.id.btn_cart_order_book:

			// 根据购物车类型打开对应的下单页面
			if (cart.getCurrentStatu() == 0) {
				openActivity(MctOrderActivity.class);
			} else if (cart.getCurrentStatu() == 3) {
				openActivity(MctOrder2Activity.class);
			} else if (cart.getCurrentStatu() == 1) {
				openActivity(MctBookActivity.class);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void OnGoodItemClick(View view) {

		final WgStuffImg img = (WgStuffImg) view;
		// The thumbnail's index is used as the key into appGlobal.cartItems to find the goods
		// shown in the dialog.
		goodDialog.show(appGlobal.cartItems.get(img.getIndex()).goods, theme, 0);
	}

	@Override
	public void onIndexSelected(int position) {

	}

	/**
	 * 查看货架全部商品回调
	 * 
	 * @param shelfIndex
	 * @param blockIndex
	 */
	@Override
	public void onPageSelected(int shelfIndex, int blockIndex) {

		// 设置传参对象内容
		AllGoodsArgs args = new AllGoodsArgs();
		// args.goodsMap holds this page's goodsCache object itself, so the all-goods page is
		// handed the lists already loaded here.
		args.shelfIndex = shelfIndex;
		args.blockIndex = blockIndex;
		args.merchant = merchant;
		args.goodsMap = goodsCache;

		openActivity(MctAllGoodsActivity.class, AppConstants.MCT_ALL_GOODS, args);
	}

	/**
	 * 一个商品项目点击回调
	 * 
	 * @param shelfIndex
	 *            所属货架索引
	 * @param blockIndex
	 *            所属区块索引
	 * @param action
	 */
	@Override
	public void onGoodsClicked(int shelfIndex, int blockIndex, GoodsDetail goods, int action) {
		if (goods != null) {

			// Action 0 is the icon and action 1 is the item. Shelf type 2 goes straight to the
			// detail page whatever its status; otherwise status 0 opens the detail page, 1 shows
			// the pause notice with the smark text, and any other status does nothing.
			if (action == 0) { // 点击图标
				if (goods.getShelfType() == 2) { // 按点击商品详情处理
					onDetailClick(goods);
				} else {

					// 商品状态判断
					if (goods.getGood_status() == 0) {
						openActivity(MctGoodDetailActivity.class, AppConstants.MCT_GOOD_DETAIL, goods);
					} else if (goods.getGood_status() == 1) {
						noticeDialog.show(theme, "暂停服务", "暂停说明：" + goods.getSmark());
					}

				}
			} else if (action == 1) { // 点击商品项目
				goodDialog.show(goods, theme, 0);
			}
		}
	}

	/**
	 * 商品添加到购物车回调
	 * 
	 * @param goods
	 *            商品对象
	 * @param count
	 *            数量
	 */
	@Override
	public void onAddToCart(GoodsDetail goods, int count) {

		final int type = goods.getGood_service_type();

		// Status -1 means no cart type is set yet (onCartChanged sets it), so the first goods
		// fixes the type. With the cart at type 0, adding goods of type 1 only shows the
		// mixed-order toast and nothing is added; showCart still runs in every case.
		if (cart.getCurrentStatu() == -1 || appGlobal.cartItems.size() == 0) {
			cart.setCurrentStatu(type);
			appGlobal.cartBar.addGoods(goods, count);
		} else if (type == cart.getCurrentStatu()) {
			appGlobal.cartBar.addGoods(goods, count);
		} else {
			ToastUtil.show(this, "购物车不支持订单和预约混合下单");
		}

		showCart();
	}

	/**
	 * 删除商品
	 * 
	 * @param img
	 *            商品缩略图对象
	 */
	@Override
	public void onStuffImgChanged(WgStuffImg img) {

		// 在此集中处理商品缩略图对象的删除
		img.getIvBg().setImageBitmap(null);

		// The cart entry is removed by the thumbnail's own index after its view leaves the cart
		// bar; when that empties the cart, onCartChanged resets the status and hides the cart.
		appGlobal.cartBar.removeGoodsView((View) img.getParent());
		final int index = img.getIndex();
		appGlobal.cartItems.remove(index);

		if (appGlobal.cartItems.size() == 0) {
			// 购物车没有商品时重新隐藏
			onCartChanged();
		}
	}

	/**
	 * 事件回调
	 * 
	 * @param eventKey
	 *            事件键
	 */
	@Override
	public void onEventAction(String eventKey) {

		super.onEventAction(eventKey);

		if (AppConstants.ADD_GOODS_TO_CART.equals(eventKey)) {
			// 从商品详情页面加入到购物车
			final GoodsDetail goods = (GoodsDetail) appGlobal.extras.get(eventKey);

			// The count defaults to 1, or takes the cart's existing count when that good id is
			// already in appGlobal.cartItems; the add then runs 500 ms later through
			// DetailDelayedTask on the handler.
			int count = 1;
			WgCartBar.CartItem cartItem = appGlobal.cartItems.get(goods.getGood_id());
			if (cartItem != null) {
				count = cartItem.count;
			}

			DetailDelayedTask task = new DetailDelayedTask(MctMainPageActivity.this, goods, count);
			handler.postDelayed(task, 500);

		} else if (AppConstants.CART_CLEARED.equals(eventKey)) {
			// 重置购物车
			onCartChanged();
		}

	}

	@Override
	public void onResultReceived(String tag, int resultCode, Object queryArgs) {

		// Replies that arrive while the page is inactive are dropped without finishing a refresh
		// that is in progress.
		if (!isActive) {
			return;
		}

		// A null parse or a non-success code ends the refresh as failed, and a non-success code
		// also toasts the result; only success-coded replies reach the base class.
		final ResultBaseNew result = resultParser.parse(tag);
		if (result == null) {
			if (refreshing) {
				refreshing = false;
				refreshView.finishRefresh(false);
			}
		} else {
			if (!result.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
				if (refreshing) {
					refreshing = false;
					refreshView.finishRefresh(false);
				}
				ToastUtil.show(this, result.toString());
			} else {

				if (result.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {

					if (refreshing) {
						refreshing = false;
						refreshView.finishRefresh(true);
					}
					super.onResultReceived(tag, resultCode, queryArgs);
				}
			}
		}
	}

	/**
	 * 购物车清空之后回调
	 */
	@Override
	public void onCartChanged() {
		// 重置购物车状态
		cart.setCurrentStatu(-1);

		// 如果购物车还显示在当前
		hideCart();

	}

	@Override
	public void onDetailClick(GoodsDetail goods) {
		openActivity(MctGoodDetailActivity.class, AppConstants.MCT_GOOD_DETAIL, goods);
	}

	/** 下拉刷新动作回调 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// 标记正在下拉刷新
		refreshing = true;
		// Clearing the cache makes the reloaded shelves fetch fresh goods: the shelves reply calls
		// showShelves, whose onButtonClicked(i, 0) finds no cached list and calls loadShelfGoods.
		pendingTasks.clear();
		goodsCache.clear();

		merchantManager.requestShelves(merchant.getId(), requestListener);

		merchantManager.requestCounts(merchant.getId(), requestListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataLoaded(String tag, int resultCode, Object queryArgs) {

		super.onDataLoaded(tag, resultCode, queryArgs);

		// Ads replies are parsed here on the main thread, while the next code hands its tag to
		// LoadAdsTask on the thread pool; the goods-list code only starts its LoadGoodsTask while
		// the page is active.
		if (resultCode == 1231) { // 广告
			adsList = merchantManager.parseMctAds(tag);
			if (adsList != null && adsList.size() > 0)
				adsBar.setMctAds(adsList);

		} else if (resultCode == 1232) { // 执行解析异步任务
			new LoadAdsTask(MctMainPageActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tag);

		} else if (resultCode == 1233) { // 一个商品货架的商品列表
			if (isActive) {
				// 执行获取货架商品列表异步任务
				AsyncTask<String, Void, List<GoodsDetail>> task = new LoadGoodsTask(MctMainPageActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						tag);
				pendingTasks.put(task, (String) queryArgs);
			}

		} else if (resultCode == DataManager.REQUEST_SHELVES) { // 货架列表
			// Each shelves reply rebuilds every goods block from the parsed list.
			showShelves(merchantManager.parseShelves(tag));

		} else if (resultCode == 1229) { // 商家信息
			if (isActive) {
				// A reply that fails to parse leaves the current merchant and header unchanged.
				Merchant parsedMerchant = merchantManager.parseMerchant(tag);
				if (parsedMerchant != null) {
					merchant = parsedMerchant;
					showMerchant();
					// The collected state is looked up again, now that the merchant's userId is known.
					savedMerchant = merchantManager.findCollectedMerchant(currentUser.getUserId(), merchant.getUserId());
					collected = savedMerchant != null;
					collectText.setText(collected ? "取消收藏" : "收藏商铺");
				}
			}

		} else if (resultCode == 1247) { // 收藏商铺

			// 生成商铺组
			final String groupId = groupDao.createGroup("3", appGlobal.getUserInfo().getUserId());
			merchant.setBelongUser(currentUser.getUserId());
			merchant.setGroupId(groupId);
			// 保存本地数据库记录
			merchantDao.insert(merchant);
			// 更新views
			collectText.setText("取消\n收藏");
			collected = true;
			ToastUtil.show(context, appGlobal.getString(R.string.collect_success));

		} else if (resultCode == 8) { // 取消收藏

			// Here queryArgs is the follow id string; the local merchant record is deleted and the
			// state reset whether or not deleteFollow succeeds.
			final String id = (String) queryArgs;
			if (userDao.deleteFollow(id, currentUser.getUserId())) {

			}
			merchantDao.deleteMerchant(merchant.getId() + "", currentUser.getUserId() + "");

			collectText.setText("收藏\n商铺");
			collected = false;
			ToastUtil.show(context, appGlobal.getString(R.string.remove_collect_success));
		}

	}

	@Override
	public void onOverlayToggled(boolean showMenu) {

	}

	@Override
	public void onButtonClicked(int shelfIndex, int blockIndex) {
		// The block is emptied first; a cache miss or an empty cached list starts a network load,
		// and a non-empty cached list is shown at once with no request.
		List<GoodsDetail> goodsList = goodsCache.get(shelfIndex + "," + blockIndex);
		WgGoodsBlock currentBlock = goodsBlocks.get(shelfIndex);
		currentBlock.setBlockList(emptyList);
		if (goodsList == null || goodsList.size() == 0) {
			loadShelfGoods(shelfIndex, blockIndex);
		} else {
			currentBlock.setBlockList(goodsList);
		}
	}

	@Override
	protected void loadColorScheme() {

		super.loadColorScheme();
		// Theme slot 9 colours the action bar, slot 3 the refresh view and bottom bar backgrounds,
		// and slot 2 the three bottom buttons.
		actionBar.setBackgroundResource(theme[9]);
		refreshView.setBgColor(theme[3]);
		bottomBlock.setBgColor(theme[3]);
		collectText.setBackgroundResource(theme[2]);
		imWithSellerButton.setBackgroundResource(theme[2]);
		checkCommentsButton.setBackgroundResource(theme[2]);
		cart.setTheme(theme);
	}

	@Override
	protected void initHomeWatcher() {

		super.initHomeWatcher();
		// Uses adsBar, collectText, refreshView and cart, so it needs initViews to have run
		// already.
		settingsManager = ImManager.getInstance(this);
		userDao = UserDAO.getInstance(this);
		merchantDao = MerchantDAO.getInstance(this);
		groupDao = GroupNewDAO.getInstance(this);
		goodsManager = FriendManager.getInstance(this);

		// 设置占位数据
		String[] temp = { "" };
		adsBar.setAdsInfosList(temp);

		// 初始化商品弹出框
		goodDialog = new DlgGood(this);
		goodDialog.setListener(this);

		okCancelDialog = new DlgOkCancel(this);
		// 设置回调
		okCancelDialog.setListener(new OkCancelCallback(this));
		doubleItemDialog = new DlgDoubleItem(this);
		doubleItemDialog.setTheme(theme);
		// 设置回调
		doubleItemDialog.setListener(new DoubleItemCallback(this));

		listDialog = new DlgNormalListView(this);
		// 设置回调
		listDialog.setListener(new NormalListCallback(this));

		refreshView.startRefresh();
		cart.setOnWgCartListener(this);
		appGlobal.cartBar.setOnWgCartBarListener(this);

		// In ID-only mode the full merchant is requested here.
		if (openMode != 0) {
			merchantManager.requestMerchant(merchant.getId(), requestListener);
		}

		if (merchant != null) {
			// The collected state comes from the local record for this user and the merchant's
			// userId; the ASK_COLLECT_MCT prompt is cleared once shown, so it appears at most once
			// and only when the shop is not yet collected.
			savedMerchant = merchantManager.findCollectedMerchant(currentUser.getUserId(), merchant.getUserId());
			if (savedMerchant == null) {
				collected = false;
				collectText.setText("收藏商铺");
				// 询问是否收藏
				if (showCollectPrompt) {
					showCollectPrompt = false;
					okCancelDialog.showWithThemes(theme, "是否收藏该商铺？", requestCollect, 0);
				}
			} else {
				collected = true;
				collectText.setText("取消收藏");
			}
		}
		noticeDialog = new DlgNotice(this);
		noticeDialog.setType(0);

		// 请求广告
		merchantManager.requestMctAds("" + merchant.getId(), 1, requestListener);
	}

	/**
	 * 附加购物车表视区
	 */
	@Override
	public void attachCartBar() {
		// The one shared cartBar view moves between pages, and Android lets a view have only one
		// parent, so it is removed from its old parent before it is added here.
		FrameLayout parent = (FrameLayout) appGlobal.cartBar.getParent();
		if (parent != null) {
			parent.removeView(appGlobal.cartBar);
		}
		cart.container.addView(appGlobal.cartBar);
		appGlobal.cartBar.setOnWgCartBarListener(this);
	}

	@Override
	public void onBackPressed() {

		// 购物车显示时点击返回先隐藏购物车
		if (cart.getVisibility() == View.VISIBLE) {
			hideCart();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);

		if (view == faceImage) {
			openActivity(MctDetailActivity.class, AppConstants.MCT_DETAIL, merchant);
		} else if (view == checkCommentsButton) {
			openActivity(MctEvaluateActivity.class, AppConstants.MCT_EVALUATE, merchant);
		} else if (view == imWithSellerButton) {
			doubleItemDialog.show(0, R.drawable.merchant_icon_message, R.drawable.merchant_icon_phone, null, null);
		} else if (view == collectText) {
			// The cart is hidden before the prompt; collecting and un-collecting differ only in
			// the question shown, not in the request code.
			hideCart();
			if (collected) {
				okCancelDialog.showWithThemes(theme, "取消收藏该商铺？", requestCollect, 0);
			} else {
				okCancelDialog.showWithThemes(theme, "确定收藏该商铺？", requestCollect, 0);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			restoreState();
		} else {

			pageName = "MctMainPageActivity";

			shelfManager = ResultParser.getInstance(this);
			merchantManager = DataManager.getInstance(this);

			// The ask-to-collect flag is removed once read, so it affects only this opening of the
			// page.
			if (appGlobal.extras.get(AppConstants.ASK_COLLECT_MCT) != null) {
				showCollectPrompt = (Boolean) appGlobal.extras.get(AppConstants.ASK_COLLECT_MCT);
				appGlobal.extras.remove(AppConstants.ASK_COLLECT_MCT);
			}

			// 根据数据保存的extrakey键获取值
			try {
				// An MCT_ID extra key means ID-only mode, where the extra is an Integer id; a
				// wrong type or missing value ends in the DATA_ERROR screen.
				if (extraKey.equals(AppConstants.MCT_ID)) {
					openMode = 1;
					int id = (Integer) appGlobal.extras.get(extraKey);
					merchant = new Merchant();
					merchant.setId(id);
				} else {
					openMode = 0;
					merchant = (Merchant) appGlobal.extras.get(extraKey);
				}
			} catch (Exception e) {
				showError(AppConstants.DATA_ERROR, (Object) "");
			}
			// 清空购物车列表
			appGlobal.cartItems.clear();
			// Each new merchant page starts with an empty shared cart.
			appGlobal.cartBar.refresh();

			setContentView(R.layout.activity_shop_main_page);
			// initViews runs before initAnimations, so it must not use the slide animations.
			initViews();
			initAnimations();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// faceImage is set only in initViews, so when it is null the view cleanup and the cart
		// reset are skipped.
		if (faceImage != null) {
			faceImage.setImageBitmap(null);
			for (int i = 0; i < shelfCount; i++) {
				goodsBlocks.get(i).release();
			}
			adsBar.release();
			goodsBlocks.clear();

			shelfsBlock.removeAllViews();

			appGlobal.cartItems.clear();
			appGlobal.cartBar.refresh();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the page clears the selection marks on every block.
		for (int i = 0; i < shelfCount; i++) {
			goodsBlocks.get(i).updateSelectStatus(-1);
		}
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Only in normal mode is the cart closed and the bottom bar restored when the page stops.
		if (openMode == 0) {
			cart.setVisibility(View.GONE);
			bottomBlock.setVisibility(View.VISIBLE);
		}
	}

}
