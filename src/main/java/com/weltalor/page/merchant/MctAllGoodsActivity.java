/*
 * Lists a shelf's goods as tabs, one PageAllGoods per shelf item, or a single "下架商品" tab when no
 * shelf is selected, beside a sliding cart panel that hosts the shared appGlobal.cartBar. onCreate
 * reads the page arguments from appGlobal.pageArgs and builds the views, and initHomeWatcher then
 * loads the starting tab, creates the dialogs, moves the cart bar into the cart and presets the
 * cart status from the shelf type. Adding goods is limited to one service type at a time through
 * the cart's status, where -1 means no type chosen yet.
 */
package com.weltalor.page.merchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.Shelf;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.DlgDoubleItem;
import com.weltalor.view.popup.DlgGood;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgCart;
import com.weltalor.view.widget.WgCartBar;
import com.weltalor.view.widget.WgStuffImg;
import com.weltalor.view.widget.WgTabs;

import java.util.ArrayList;
import java.util.List;

public class MctAllGoodsActivity extends ActivityBase implements
		PageAllGoods.OnGoodsClickListener, DlgGood.OnGoodActionListener, WgActionBar.OnActionBarListener,
		WgCart.CartClickListener, WgCartBar.CartBarListener, WgTabs.TabsListener {

	private Shelf shelf;
	MctMainPageActivity.AllGoodsArgs args;

	private WgActionBar actionBar;

	WgCart cart;
	View padding;
	ViewGroup.LayoutParams layoutParams;

	private WgTabs tabs;

	/**
	 * Stays 1 when there is no shelf, giving the single off-shelf tab.
	 */
	private int shelfItemCount = 1;

	private DlgGood goodDialog;
	private DlgOkCancel cleanCartDialog;
	private DlgDoubleItem contactDialog;
	private DataManager dataManager;

	private Animation fadeInAnim, fadeOutAnim, slipInAnim, slipOutAnim;

	private final int requestCodeBase = 12;
	/**
	 * Evaluates to 13 and is passed with the clean-cart confirmation dialog.
	 */
	private final int cleanCartRequestCode = requestCodeBase + 1;

	private List<WgTabs.TabItem> tabItems = new ArrayList<WgTabs.TabItem>();
	/**
	 * Kept parallel to tabItems, so a tab index also indexes its page.
	 */
	private List<PageAllGoods> pages = new ArrayList<PageAllGoods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_goods);

		// With saved state only restoreState runs, so initViews and the argument lookup are
		// skipped.
		if (savedInstanceState != null)
			restoreState();
		else {
			pageName = "MctAllGoodsActivity";

			args = (MctMainPageActivity.AllGoodsArgs) appGlobal.pageArgs
					.get(argsKey);

			if (args.shelfIndex != -1)
				shelf = appGlobal.shelves.get(args.shelfIndex);

			dataManager = DataManager.getInstance(this);
			initViews();
		}
	}

	private void initAnimations() {
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		slipInAnim = AnimationUtils.loadAnimation(this,
				R.anim.slip_in_from_bottom);
		slipInAnim.setDuration(getResInteger(R.integer.duration_anima_m));
		slipInAnim.setAnimationListener(new SlipInListener(this));

		slipOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.slip_out_to_bottom);
		slipOutAnim.setDuration(getResInteger(R.integer.duration_anima_m));
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_full_scr_goods);
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		// The cart button is left out only for shelves of type 2, whose goods open the detail page
		// instead of the add-to-cart dialog.
		if (shelf == null || shelf.getShelfType() != 2)
			actionBar.setTvRight("购物车");

		if (shelf != null) {
			actionBar.setTvTitle(shelf.getShelfName());
		} else {
			actionBar.setTvTitle("下架商品");
		}

		tabs = (WgTabs) findViewById(R.id.full_scr_goods_body);
		tabs.setOnWgTabsListener(this);

		cart = (WgCart) findViewById(R.id.full_scr_goods_cart);
		cart.setOnWgCartListener(this);

		// Must follow the three findViewById calls because initTheme styles actionBar, tabs and
		// cart.
		initTheme();

		initAnimations();

		if (shelf != null)
			shelfItemCount = shelf.getShelfItem().size();
		else
			shelfItemCount = 1;

		tabItems.clear();

		for (int i = 0; i < shelfItemCount; i++) {
			PageAllGoods page = new PageAllGoods(this);
			page.setTheme(theme);
			page.setmShelfGoodsInfos(args);
			page.setOnPageAllGoodsListener(this);

			WgTabs.TabItem tabItem = new WgTabs.TabItem();

			tabItem.setTitle(shelf != null ? shelf.getShelfItem().get(i).getShelfName() : "下架商品");
			tabItem.setContent(page);

			pages.add(page);
			tabItems.add(tabItem);
		}

		padding = findViewById(R.id.full_scr_goods_padding);

		tabs.setTabs(0, tabItems, theme);
		// Opens on the tab given in the arguments; loading its goods is done later in
		// initHomeWatcher.
		tabs.setPage(args.blockIndex);
	}

	private void showCart() {
		// Checking for GONE keeps the slide-in from restarting while the cart is already shown.
		if (cart.getVisibility() == View.GONE) {
			cart.setVisibility(View.VISIBLE);
			cart.startAnimation(slipInAnim);
		}
	}

	final void hideCart() {
		if (cart.getVisibility() == View.VISIBLE) {
			padding.setVisibility(View.GONE);
			cart.startAnimation(slipOutAnim);

			slipOutAnim.setAnimationListener(new HideCartListener(this));
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:

			// An empty cart blocks the toggle and shows a toast instead.
			if (appGlobal.cartItems.size() == 0){
				ToastUtil.show(this, appGlobal.getString(R.string.didnot_select_any_goods));
				// 请为购物车添加商品
				return;
			}

			if (cart.getVisibility() == View.GONE) {
				showCart();
			} else if (cart.getVisibility() == View.VISIBLE) {
				hideCart();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void OnBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clean_cart:
			cleanCartDialog.showWithThemes(theme, "清空购物车？", cleanCartRequestCode, 0);
			break;
		case R.id.btn_cart_contact:
			// 按钮栏
			contactDialog.show(0, R.drawable.merchant_icon_message,
					R.drawable.merchant_icon_phone, null, null);
			break;
		case R.id.btn_cart_order_book: {
			// Status 0 or 3 opens the order page and status 1 opens the booking page; any other
			// status does nothing.
			if (cart.getCurrentStatu() == 0) {
				openActivity(MctOrderActivity.class);
			} else if (cart.getCurrentStatu() == 3) {
				openActivity(MctOrderActivity.class);
			}else if (cart.getCurrentStatu() == 1 ) {
				openActivity(MctBookActivity.class);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnGoodItemClick(View v) {
		WgStuffImg currentGood = (WgStuffImg) v;

		GoodsDetail goodDetail = appGlobal.cartItems
				.get(currentGood.getIndex()).goods;

		goodDialog.show(goodDetail, theme, 0);
	}

	@Override
	public void onPageScrolled(int arg0, int arg1, boolean arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onGoodsClick(GoodsDetail itemBean) {
		if (itemBean.getShelfType() == 2)
			onDetailClick(itemBean);
		else
			goodDialog.show(itemBean, theme, 0);
	}

	@Override
	public void onAddToCart(GoodsDetail itemBean, int count) {

		// For example, with the cart at status 1 and an item of type 3, the else branch shows the
		// mixed-order toast and nothing is added.
		int currentStatu = itemBean.getGood_service_type();

		//当前购物车 or 购物车为空
		// 一加入购物车，判断是点餐、酒店或是外送订单
		if( cart.getCurrentStatu() == -1 || appGlobal.cartItems.size() == 0) 
		{
			cart.setCurrentStatu(currentStatu);
			// 添加商品到购物车列表
			appGlobal.cartBar.addGoods(itemBean, count);
		}
		else if (currentStatu == cart.getCurrentStatu()) 
		{
			// 添加商品到购物车列表
			appGlobal.cartBar.addGoods(itemBean, count);
		} 
		else 
		{
			ToastUtil.show(
					this,
					"购物车不支持订单，点单，预约混合下单");
		}

		// Runs in every branch, so the cart also slides in after a rejected add.
		showCart();
	}

	@Override
	public void onStuffImgChanged(WgStuffImg itemView) {

		final WgStuffImg itemImg = itemView;

		int index = itemImg.getIndex();

		appGlobal.cartItems.remove((Integer) index);

		// When the last item is gone, the cart is reset and hidden first, and RemoveGoodTask is
		// posted to run one second later.
		if (appGlobal.cartItems.size() == 0) {
			onCartChanged();

			handler.postDelayed(new RemoveGoodTask(this, itemImg), 1000);

		} else {
			// 给图片加动画
			appGlobal.cartBar.animateItem(((View) itemImg.getParent()));

			itemImg.getIvBg().setImageBitmap(null);
		}

	}

	@Override
	public void onCartChanged() {

		// Resetting to -1 lets the next added item set the cart's service type.
		cart.setCurrentStatu(-1);

		hideCart();

	}

	@Override
	public void onDetailClick(GoodsDetail itemBean) {
		openActivityWithData(MctGoodDetailActivity.class,
				AppConstants.KEY_GOODS_DETAIL, itemBean);

	}

	@Override
	protected void initTheme() {
		super.initTheme();

		actionBar.setBackgroundResource(theme[9]);
		tabs.setBgColor(theme[3]);
		cart.setTheme(theme);
	}

	@Override
	public void onTabSelected(int lastIndex, int currentIndex) {
		loadPageGoods(currentIndex);
	}
	
	public void loadPageGoods(int currentIndex) {
			// The off-shelf tab has no shelf ids, so nothing is loaded for it.
			if (shelf == null)
				return;
			// The last argument joins the shelf index and tab index, so shelf 2, tab 1 gives
			// "2,1".
			pages.get(currentIndex)
					.loadGoods(
							args.merchant.getId(),
							shelf.getId(),
							shelf.getShelfItem().get(currentIndex).getId(),
							args.shelfIndex + "," + currentIndex);
	}


	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// Loads the starting tab here because onTabSelected covers only later tab changes.
		loadPageGoods(args.blockIndex);

		goodDialog = new DlgGood(this);
		goodDialog.setListener(this);

		cleanCartDialog = new DlgOkCancel(this);
		cleanCartDialog.setListener(new CleanCartListener(this));

		contactDialog = new DlgDoubleItem(this);
		contactDialog.applyTheme(theme);
		contactDialog.setListener(new ContactListener(this));

		//将购物车从底部弹出不可隐藏层移入弹出购物车层中
		FrameLayout cartContacinerParent = (FrameLayout)appGlobal.cartBar.getParent();
		// An Android View can have only one parent, so the shared cart bar is detached before it
		// is added to this cart's container.
		if( cartContacinerParent != null )
			cartContacinerParent.removeView(appGlobal.cartBar);
		
		cart.container.addView(appGlobal.cartBar);
		appGlobal.cartBar.setOnWgCartBarListener(this);

		// Shelf type 0 presets status 1 and type 1 presets status 2; other types leave the status
		// unchanged.
		if (shelf != null && shelf.getShelfType() == 0) {
			cart.setCurrentStatu(1);
		} else if (shelf != null && shelf.getShelfType() == 1) {
			cart.setCurrentStatu(2);
		} 
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the cart and padding at once, without the slide-out animation, so the screen does
		// not show an open cart when it comes back.
		cart.setVisibility(View.GONE);
		padding.setVisibility(View.GONE);
	}

}
