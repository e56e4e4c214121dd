/*
 * Shows one merchant shelf's goods full screen, or goods taken off sale when there is no shelf, as
 * a row of tab buttons over a ViewPager with one WgDragerLayer per tab, and lets the user collect
 * goods into a slide-up cart. onCreate reads the page arguments and calls initViews, which builds
 * the tabs and sets tabCount. initHomeWatcher then creates one layer per tab, so it depends on
 * tabCount already being set. Each page's goods come from the goodsMap cache passed by the
 * previous page, or are fetched and parsed in an AsyncTask when onResultReceived gets id 1233.
 * Adding goods keeps the cart to one service type through the cart's status value.
 */
package com.weltalor.page.merchant;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.Shelf;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.data.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.DlgDoubleItem;
import com.weltalor.view.popup.DlgGood;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgCart;
import com.weltalor.view.widget.WgCartBar;
import com.weltalor.view.widget.WgDragerLayer;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgStuffImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MctFullScrGoodsActivity extends ActivityBase implements DlgGood.OnGoodActionListener,
		WgActionBar.OnActionBarListener, WgCart.CartClickListener, WgCartBar.CartBarListener,
		WgDragerLayer.OnWgDragerLayerListener {

	/**
	 * Fetches goods lists from the server in loadGoods; dataManager below is the parser that turns
	 * the result string into goods.
	 */
	DataManager goodsLoader;
	ResultParser dataManager;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;
	private Animation slipInAnim;
	private Animation slipOutAnim;
	private LinearLayout.LayoutParams buttonParams;
	private WgLlo tabsBar;
	private LinearLayout container2;
	private ViewPager viewPager;
	private GoodsPagerAdapter pagerAdapter;
	/**
	 * One layer per tab, in tab order; the same list object is handed to the pager adapter, so
	 * clearing it here also empties the pager.
	 */
	private List<WgDragerLayer> layers = new ArrayList<WgDragerLayer>();
	/**
	 * Background parse tasks still running, mapped to the result string they came with, so
	 * onDestroy can cancel them.
	 */
	Map<AsyncTask, String> loadingTasks = new HashMap<AsyncTask, String>();
	/**
	 * Goods of the page most recently loaded; onIndexSelected indexes into it, so it must match
	 * what the current layer shows.
	 */
	private List<GoodsDetail> goodsList = new ArrayList<GoodsDetail>();
	private WgActionBar actionBar;
	WgCart cart;
	MctMainPageActivity.AllGoodsArgs pageParams;
	private DlgGood goodDialog;
	private DlgOkCancel cleanCartDialog;
	private DlgDoubleItem contactDialog;
	private DisplayImageOptions imageOptions;
	private WgLlo bodyLayout;
	/**
	 * Tab buttons get ids 300 to 303; onClick turns an id back into a tab index by subtracting
	 * this.
	 */
	private final int tabIdBase = 300;
	private final int dialogRequestCode = 12;
	private final int cleanCartRequestCode = 13;
	private boolean dragEnabled;
	private Shelf shelf;
	private int tabCount;
	private int currentTab = -1;
	private List<Button> tabButtons = new ArrayList<Button>();
	/**
	 * Rows of four backgrounds per selected tab; selectTab reads only the first entry of a row and
	 * adds the button offset to that resource id, so each row's ids are expected to be
	 * consecutive.
	 */
	private int[] tabBgRes4 = new int[] { R.drawable.tabs_type4_1_0,
			R.drawable.tabs_type4_1_1, R.drawable.tabs_type4_1_2,
			R.drawable.tabs_type4_1_3, R.drawable.tabs_type4_2_0,
			R.drawable.tabs_type4_2_1, R.drawable.tabs_type4_2_2,
			R.drawable.tabs_type4_2_3, R.drawable.tabs_type4_3_0,
			R.drawable.tabs_type4_3_1, R.drawable.tabs_type4_3_2,
			R.drawable.tabs_type4_3_3, R.drawable.tabs_type4_4_0,
			R.drawable.tabs_type4_4_1, R.drawable.tabs_type4_4_2,
			R.drawable.tabs_type4_4_3, };
	private int[] tabBgRes3 = new int[] { R.drawable.tabs_type3_1_0,
			R.drawable.tabs_type3_1_1, R.drawable.tabs_type3_1_2,
			R.drawable.tabs_type3_2_0, R.drawable.tabs_type3_2_1,
			R.drawable.tabs_type3_2_2, R.drawable.tabs_type3_3_0,
			R.drawable.tabs_type3_3_1, R.drawable.tabs_type3_3_2, };
	private int[] tabBgRes2 = new int[] { R.drawable.tabs_type2_1_0,
			R.drawable.tabs_type2_1_1, R.drawable.tabs_type3_2_0,
			R.drawable.tabs_type2_2_1, };
	private List<Integer> selectedIds = new ArrayList<Integer>();
	/**
	 * Goods views get ids 213, 214 and so on; onIndexSelected receives such an id and subtracts
	 * this base to find the goods entry.
	 */
	private int imageIdBase = 213;

	/**
	 * Uses the layers themselves as the page objects, so instantiateItem adds the layer at that
	 * position and returns it, and destroyItem removes it again.
	 */
	private class GoodsPagerAdapter extends BasePagerAdapter {
		private List<WgDragerLayer> layers = new ArrayList<WgDragerLayer>();

		/**
		 * Replaces the whole page list and notifies the ViewPager, which rereads getCount;
		 * onDestroy passes an empty list to drop every page.
		 */
		public void setLayers(List<WgDragerLayer> layers) {
			this.layers = layers;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(layers.get(position));
		}

		@Override
		public int getCount() {
			return layers.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(layers.get(position));
			return layers.get(position);
		}

		@Override
		public boolean isViewFromObject(View container, Object vp) {
			return container == vp;
		}
	}

	/**
	 * Builds one square image tile per goods entry, with the name on the first line and either a
	 * status message or the price on the second.
	 */
	private List<View> createGoodsViews(List<GoodsDetail> goodsList) {
		List<View> itemViews = new ArrayList<View>();
		for (int i = 0; i < goodsList.size(); i++) {
			WgStuffImg goodsView = new WgStuffImg(this);
			goodsView.setId(imageIdBase + i);
			goodsView.setImageSize(appContext.config().SQUARE_IMG_SIZE,
					appContext.config().SQUARE_IMG_SIZE);
			goodsView.setLloInfosShow(true);
			goodsView.getTvInfo0().setText(goodsList.get(i).getGood_name());
			goodsView.getTvInfo0().setTextSize(
					appContext.config().TEXT_SIZE_SMALL);
			switch (goodsList.get(i).getGood_status()) {
			// Paused goods show the merchant's remark in red, or a default paused text when the
			// remark is null or empty.
			case 1:// 暂停
				if (goodsList.get(i).getSmark() == null
						|| goodsList.get(i).getSmark().length() == 0) {
					goodsView.getTvInfo1().setText("暂停服务");
				} else {
					goodsView.getTvInfo1().setText(goodsList.get(i).getSmark());
				}
				goodsView.getTvInfo1().setTextColor(Color.RED);
				break;
			case 2:// 下架
				if (goodsList.get(i).getSmark() == null
						|| goodsList.get(i).getSmark().length() == 0) {
					goodsView.getTvInfo1().setText("已下架");
				} else {
					goodsView.getTvInfo1().setText(goodsList.get(i).getSmark());
				}
				goodsView.getTvInfo1().setTextColor(Color.RED);
				break;
			// Goods that are neither paused nor off sale show price and unit, e.g. price 20 with
			// unit "hour" gives "20/hour".
			default:
				goodsView.getTvInfo1().setText(
						goodsList.get(i).getPrice() + "/"
								+ goodsList.get(i).getPrice_unit());
				goodsView.getTvInfo1().setTextColor(Color.WHITE);
				break;
			}
			goodsView.getTvInfo1().setTextSize(
					appContext.config().TEXT_SIZE_TINY);
			// 图片可以铺满
			goodsView.getIvBg().setScaleType(ImageView.ScaleType.FIT_XY);
			// 设置默认图片为空
			goodsView.getIvBg().setImageBitmap(null);
			goodsList.get(i).getGoodsUrl();
			// Only the first face image's small URL is loaded; with no face images the tile keeps
			// the empty bitmap set above.
			if (null != goodsList.get(i).getFaceImg()
					&& goodsList.get(i).getFaceImg().size() > 0) {
				imageLoader.displayImage(goodsList.get(i).getFaceImg().get(0).getUrlSmall(),
						goodsView.getIvBg(), imageOptions, loadingListener);
			}
			itemViews.add(goodsView);
		}
		return itemViews;
	}

	private void loadAnimations() {
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		slipInAnim = AnimationUtils.loadAnimation(this,
				R.anim.slip_in_from_bottom);
		slipOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.slip_out_to_bottom);
	}

	/**
	 * Sets the tab backgrounds for the selected tab and moves the pager to it; for 3 tabs and
	 * tabIndex 1 each button i gets tabBgRes3[3] + i. With more than four tabs no background is
	 * changed and only the page moves.
	 */
	final void selectTab(int tabIndex) {
		switch (tabCount) {
		case 1:
			tabButtons.get(0).setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			for (int i = 0; i < 2; i++) {
				tabButtons.get(i).setBackgroundResource(
						tabBgRes2[tabIndex * 2] + i);
			}
			break;
		case 3:
			for (int i = 0; i < 3; i++) {
				tabButtons.get(i).setBackgroundResource(
						tabBgRes3[tabIndex * 3] + i);
			}
			break;

		case 4:
			for (int i = 0; i < 4; i++) {
				tabButtons.get(i).setBackgroundResource(
						tabBgRes4[tabIndex * 4] + i);
			}
			break;
		}
		viewPager.setCurrentItem(tabIndex);
	}

	/**
	 * Needs shelf, pageParams and buttonParams already set by onCreate. With no shelf the tab bar
	 * is hidden, the cart label is cleared and tabCount is forced to 1 so a single page is built
	 * later.
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_full_scr_goods);
		actionBar.setTvLeft("返回");
		// Only shelf types 0 and 1 offer a cart button.
		if (shelf != null && (shelf.getShelfType() == 0 || shelf.getShelfType() == 1)) {
			actionBar.setTvRight("购物车");
		}
		if (shelf != null) {
			actionBar.setTvTitle(shelf.getShelfName());
		} else {
			actionBar.setTvTitle("下架商品");
		}
		actionBar.setOnActionBarListener(this);

		tabsBar = (WgLlo) findViewById(R.id.full_scr_goods_tabs_bar);
		bodyLayout = (WgLlo) findViewById(R.id.full_scr_goods_body);
		container2 = (LinearLayout) findViewById(R.id.full_scr_goods);
		cart = (WgCart) findViewById(R.id.full_scr_goods_cart);
		cart.setOnWgCartListener(this);

		// 商品展示pager
		viewPager = new ViewPager(this);
		pagerAdapter = new GoodsPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Runs after a swipe or a setCurrentItem that changes the page; it loads that page's
			// goods and turns off dragging on the newly current layer.
			@Override
			public void onPageSelected(int position) {
				// 加载这一页商品的数据
				loadGoods(position);
				// 滑动后禁止拖拽功能
				dragEnabled = false;
				layers.get(viewPager.getCurrentItem()).setDragable(dragEnabled);
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		container2.addView(viewPager);

		if (shelf != null) {
			// 设置商品类型tabs
			tabCount = shelf.getShelfItem().size();
			// Equal weights in buttonParams give every tab the same share of the bar's width.
			for (int i = 0; i < tabCount; i++) {
				Button tab = new Button(this);
				tab.setLayoutParams(buttonParams);
				tab.setTextSize(appContext.config().TEXT_SIZE_SMALL);
				tab.setText(shelf.getShelfItem().get(i).getShelfName());
				tab.setId(tabIdBase + i);
				tab.setOnClickListener(this);
				tabButtons.add(tab);
				tabsBar.addView(tab);
			}
			selectTab(pageParams.blockIndex);
		} else {
			tabsBar.setVisibility(View.GONE);
			actionBar.setTvRight("");
			tabCount = 1;
		}
		loadColorScheme();
	}

	/**
	 * Slides the cart in only when it is fully gone, so repeated calls do not restart the
	 * animation.
	 */
	private void showCart() {
		if (cart.getVisibility() == View.GONE) {
			cart.setVisibility(View.VISIBLE);
			cart.startAnimation(slipInAnim);
		}
	}

	/**
	 * The cart stays visible while it slides out and becomes GONE only when the animation ends.
	 */
	final void hideCart() {
		if (cart.getVisibility() == View.VISIBLE) {
			cart.startAnimation(slipOutAnim);
			slipOutAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					cart.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// With nothing selected the cart is not toggled; a toast explains why.
			if (appContext.selectedGoods.size() == 0) {
				ToastUtil.show(this, appContext.getString(R.string.didnot_select_any_goods));
				break;
			}
			if (cart.getVisibility() == View.GONE) {
				showCart();
			} else if (cart.getVisibility() == View.VISIBLE) {
				hideCart();
			}
			break;
		}
	}

	@Override
	public void OnBtnClick(View v) {
		switch (v.getId()) {
		// 清空购物车
		case R.id.btn_clean_cart:
			cleanCartDialog.showWithThemes(themeColors, "清空购物车？", cleanCartRequestCode, 0);
			break;
		case R.id.btn_cart_order_book:
			// Cart status 0 opens the order page and 1 opens the booking page; any other status
			// does nothing.
			if (cart.getCurrentStatu() == 0) {
				startPage(MctOrderActivity.class);
			} else if (cart.getCurrentStatu() == 1) {
				startPage(MctBookActivity.class);
			}
			break;
		case R.id.btn_cart_contact:
			contactDialog.show(0, R.drawable.merchant_icon_message,
					R.drawable.merchant_icon_phone, null, null);
			break;
		}
	}

	@Override
	public void OnGoodItemClick(View view) {
		// 点击购物车中的条目
		WgStuffImg goodView = (WgStuffImg) view;
		// The tapped image's index selects the entry in the shared selected goods whose goods are
		// shown in the dialog.
		GoodsDetail good = appContext.selectedGoods.get(goodView.getIndex()).goods;
		goodDialog.show(good, themeColors, 0);
	}

	@Override
	public void onIndexSelected(final int index) {
		// The index argument is a tile's view id, so with tiles numbered from 213 an id of 215
		// picks goodsList entry 2.
		GoodsDetail goodDetail = goodsList.get(index - imageIdBase);
		// Shelves that have a cart open the goods dialog so the item can be added; others go
		// straight to the detail page.
		if (shelf != null && (shelf.getShelfType() == 0 || shelf.getShelfType() == 1)) {
			goodDialog.show(goodDetail, themeColors, 0);
		} else {
			onDetailClick(goodDetail);
		}
	}

	@Override
	public void onAddToCart(GoodsDetail good, int index) {
		int goodType = good.getGood_service_type();
		// 判断购物车内条目的服务类型，Mct的服务类型是在购物车内确定的
		if (cart.getCurrentStatu() == -1
				|| appContext.selectedGoods.size() == 0) {
			cart.setCurrentStatu(goodType);
			appContext.cartBar.addGoods(good, index);
		} else {
			if (goodType == cart.getCurrentStatu()) {
				appContext.cartBar.addGoods(good, index);
			} else {
				ToastUtil.show(this, appContext.getString(R.string.didnot_support_mix_order));
			}
		}
		// The cart is shown even when the goods were refused.
		showCart();
	}

	@Override
	public void onStuffImgChanged(WgStuffImg img) {
		//删除对应条目的一系列参数
		img.getIvBg().setImageBitmap(null);
		// Removes the tile's parent row from the shared cart bar and the entry for its index; when
		// nothing is left, onCartChanged resets the status and hides the cart.
		appContext.cartBar.removeItemView((View) img.getParent());
		int index = img.getIndex();
		appContext.selectedGoods.remove(Integer.valueOf(index));
		if (appContext.selectedGoods.size() == 0) {
			onCartChanged();
		}
	}

	@Override
	public void onEventAction(String event) {
		super.onEventAction(event);
	}

	@Override
	public void onResultReceived(String type, int id, Object result) {
		super.onResultReceived(type, id, result);
		if (id == 1233) {
			// Parses the type string in the background; the result is put on whichever page is
			// current when parsing finishes, not on a stored position.
			AsyncTask<String, Void, List<GoodsDetail>> task = new AsyncTask<String, Void, List<GoodsDetail>>() {

				@Override
				protected List<GoodsDetail> doInBackground(String... params) {
					List<GoodsDetail> goods = dataManager
							.parseGoodsListResult(params[0]);
					return goods;
				}

				@Override
				protected void onPostExecute(
						List<GoodsDetail> result) {
					MctFullScrGoodsActivity.this.goodsList = result;
					List<View> views = createGoodsViews(MctFullScrGoodsActivity.this.goodsList);
					layers.get(viewPager.getCurrentItem()).setContent(views, 4);
					// The task drops itself from loadingTasks once done, so onDestroy only cancels
					// unfinished ones.
					loadingTasks.remove(this);
				}
			}.execute(type);
			loadingTasks.put(task, (String) result);
		}
	}

	@Override
	public void onCartChanged() {
		// -1 marks the cart's service type as unset, so the next onAddToCart may set it again.
		cart.setCurrentStatu(-1);
		hideCart();
	}

	@Override
	public void onDetailClick(GoodsDetail good) {
		startPage(MctGoodDetailActivity.class, AppConstants.GOODS_DETAIL, good);
	}

	@Override
	public void onOverlayToggled(boolean isOverlay) {

	}

	@Override
	public void setSelectedIds(List<Integer> ids) {
		this.selectedIds = ids;
	}

	/**
	 * Looks in the cache under "shelfIndex,position", e.g. shelf 2, tab 1 gives "2,1"; on a miss
	 * it fetches with the same key, which needs a non-null shelf. The fetch result arrives through
	 * onResultReceived.
	 */
	public void loadGoods(int position) {
		goodsList = pageParams.goodsMap.get(pageParams.shelfIndex + ","
				+ position);
		if (goodsList != null) {
			// 已经从Activity上一级传递过来
			layers.get(position).setContent(createGoodsViews(goodsList), 4);
		} else {
			// 加载商品数据
			goodsLoader.fetchGoods(pageParams.merchant.getId(),
					shelf.getId(),
					shelf.getShelfItem().get(position).getId(),
					pageParams.shelfIndex + "," + position, callback);
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// themeColors positions 9, 3 and 7 colour the action bar, the body and the tab text.
		actionBar.setBackgroundResource(themeColors[9]);
		bodyLayout.setBgColor(themeColors[3]);
		cart.setTheme(themeColors);
		for (int i = 0; i < tabButtons.size(); i++) {
			tabButtons.get(i).setTextColor(themeColors[7]);
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Everything below needs tabCount and pageParams from initViews and onCreate, since one
		// layer is made for each tab and the start tab comes from blockIndex.
		goodsLoader = DataManager.getInstance(this);
		dataManager = ResultParser.getInstance(this);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(getResources()
						.getInteger(R.integer.wg_corner))).build();
		loadAnimations();
		for (int i = 0; i < tabCount; i++) {
			WgDragerLayer layer = new WgDragerLayer(this);
			layer.setOnWgDragerLayerListener(this);
			// Layers start with dragging off; tab changes and swipes turn it off again on the
			// current layer.
			layer.setDragable(false);
			layers.add(layer);
		}
		pagerAdapter.setLayers(layers);
		selectTab(pageParams.blockIndex);
		loadGoods(pageParams.blockIndex);
		// 商品详情对话框
		goodDialog = new DlgGood(this);
		goodDialog.setListener(this);
		// 清空购物车提示对话框
		cleanCartDialog = new DlgOkCancel(this);
		cleanCartDialog.setListener(new DlgOkCancel.OnOkCancelListener() {

			@Override
			public void onOk(int requestCode) {
				// Confirming clears the shared cart bar, resets the service type to unset and
				// hides the cart.
				appContext.cartBar.clearCart();
				cart.setCurrentStatu(-1);
				hideCart();
			}

			@Override
			public void onCancel(int requestCode) {

			}
		});
		// 在线客服电话对话框
		contactDialog = new DlgDoubleItem(this);
		contactDialog.setTheme(themeColors);
		contactDialog.setListener(new DlgDoubleItem.OnDoubleItemListener() {

			@Override
			public void onRightTvClick() {
				// 客服电话
				dialPhone(pageParams.merchant.getBusiness_tel());
			}

			@Override
			public void onLeftTvClick() {
				// 商家留言
				startPage(WkChatActivity.class, AppConstants.KEY_MERCHANT_CHAT, pageParams.merchant);
			}
		});
		// Shelf type 0 presets cart status 1 and type 1 presets status 2; without a shelf the
		// status is left as it is.
		if (shelf != null && shelf.getShelfType() == 0) {
			cart.setCurrentStatu(1);
		} else if (shelf != null && shelf.getShelfType() == 1) {
			cart.setCurrentStatu(2);
		}
	}

	@Override
	public void attachCartBar() {
		// The cart bar is one view shared through appContext; Android lets a view have only one
		// parent, so it is detached from its old parent before being added here.
		FrameLayout parent = ((FrameLayout) appContext.cartBar.getParent());
		if (parent != null)
			parent.removeView(appContext.cartBar);
		cart.container.addView(appContext.cartBar);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only four tab ids are handled, so tabs beyond the fourth do nothing when clicked.
		case tabIdBase:
		case tabIdBase + 1:
		case tabIdBase + 2:
		case tabIdBase + 3:
			int index = v.getId() - tabIdBase;
			// 点击当前所在的标签时重新加载
			if (viewPager.getCurrentItem() == index) {
				loadGoods(index);
			}
			dragEnabled = false;
			layers.get(viewPager.getCurrentItem()).setDragable(dragEnabled);
			selectTab(index);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When restoring, state comes from restoreState instead and the views are not built here.
		if (savedInstanceState != null) {
			restoreState();
		} else {
			tag = "MctFullScrGoodsActivity";
			pageParams = (MctMainPageActivity.AllGoodsArgs) appContext.pageParamsMap
					.get(pageKey);
			// A shelfIndex of -1 leaves shelf null, which switches the page to the off-sale mode.
			if (pageParams.shelfIndex != -1)
				shelf = appContext.shelves.get(pageParams.shelfIndex);
			setContentView(R.layout.activity_full_scr_goods);
			buttonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Running parse tasks are cancelled first so none of them fills a layer after the layers
		// are cleared below.
		for (AsyncTask loadingTask : loadingTasks.keySet()) {
			loadingTask.cancel(true);
		}
		loadingTasks.clear();
		if (pagerAdapter != null) {
			// Each layer's content is emptied, then the list is cleared and handed back so the
			// pager shows no pages.
			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).setContent(null, 0);
			}
			layers.clear();
			pagerAdapter.setLayers(layers);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 停止时隐藏购物车，避免滞留现象
		cart.setVisibility(View.GONE);
	}

}
