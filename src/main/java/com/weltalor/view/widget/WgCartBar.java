/*
 * A horizontal thumbnail bar for a shopping cart whose items live in the application-wide
 * appContext.cartItems map, keyed by goods id, so the cart data outlives this view. addGoods
 * builds a CartItem and its WgStuffImg thumbnail the first time a goods id is seen, and only
 * updates the count and price label after that. refreshBtns rebuilds the bar from the map and
 * clearCart empties both. Clicks and image clicks on thumbnails are passed to a single
 * CartBarListener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.Img;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

public class WgCartBar extends WgHorBtnBar implements View.OnClickListener, WgStuffImg.OnImageClickListener {
	/** 本地配置变量 */
	private final int fixedValue = 123;
	/** 主题颜色 */
	private int[] theme = AppConstants.DEFAULT_THEME;
	
	private Context context;
	private LayoutInflater inflater;
	/** 全局变量 */
	private AppContext appContext;

	/** 图片缓存加载 */
	private ImageLoader imageLoader;
	/**
	 * Shared by every thumbnail: caching in memory and on disk, with corners rounded by the
	 * wg_corner integer resource.
	 */
	private DisplayImageOptions displayOptions;
	/** 监听类 */
	private CartBarListener listener;

	public WgCartBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WgCartBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgCartBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// The application object must be AppContext, or this cast throws.
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(getResources().getInteger(R.integer.wg_corner))).build();
	}

	/**
	 * The thumbnails are rebuilt before onCartChanged fires, so a listener that inspects the bar
	 * sees the current items.
	 */
	public void refresh() {
		refreshBtns();
		if (listener != null)
			listener.onCartChanged();
	}

	@Override
	public void onImageClick(WgStuffImg img) {
		if (listener != null)
			listener.onStuffImgChanged(img);
	}

	/**
	 * For a new goods id, the thumbnail is built, added to the bar and stored in the map. For a
	 * known id, only the count and the label change. count replaces the old value rather than
	 * adding to it: calls with 2 and then 3 leave 3. The method returns true in both cases.
	 */
	public boolean addGoods(GoodsDetail goods, int count) {
		CartItem cartItem = appContext.cartItems.get(goods.getGood_id());
		if (cartItem == null) {
			cartItem = new CartItem();
			cartItem.goods = goods;

			cartItem.stuffImg = new WgStuffImg(context);
			cartItem.stuffImg.setIndex(goods.getGood_id());
			cartItem.stuffImg.setOnClickListener(this);
			cartItem.stuffImg.setSize(appContext.getUiSizes().SQUARE_IMG_IN_3_SIZE, appContext.getUiSizes().SQUARE_IMG_IN_3_SIZE);
			cartItem.stuffImg.setLloInfosShow(true);
			cartItem.stuffImg.setIvDeleteShow(true);
			cartItem.stuffImg.setOnWgStuffImgListener(this);
			cartItem.stuffImg.getTvInfo0().setText(goods.getGood_name());
			cartItem.stuffImg.getTvInfo0().setTextSize(appContext.getUiSizes().TEXT_SIZE_NORMAL3);
			cartItem.stuffImg.getTvInfo1().setTextColor(Color.WHITE);
			cartItem.stuffImg.getTvInfo1().setTextSize(appContext.getUiSizes().TEXT_SIZE_SMALL);
			cartItem.stuffImg.getIvBg().setScaleType(ImageView.ScaleType.FIT_XY);
			cartItem.stuffImg.getIvBg().setImageBitmap(null);
			cartItem.stuffImg.getIvRt().setBackgroundResource(R.drawable.btn_delete);
			// Loads the first face image when the goods has any.
			if (goods.getFaceImg() != null && goods.getFaceImg().size() > 0)
				imageLoader.displayImage(((Img) goods.getFaceImg().get(0)).getUrlMid(), cartItem.stuffImg.getIvBg(), displayOptions);
			// The thumbnail is added to the bar before it is saved in the map. A goods that is
			// already in the map is not added to the bar again here; that only happens in
			// refreshBtns.
			addBtn(cartItem.stuffImg);

			// 保存
			appContext.cartItems.put(goods.getGood_id(), cartItem);
		}

		cartItem.count = count;

		// Example: a preferential price of 12, unit kg and count 3 give "12￥/kgx3份". The regular
		// price replaces the preferential one when the preferential price is null.
		if (goods.getPreferentialPrice() != null)
			// 含优惠
			cartItem.stuffImg.getTvInfo1().setText(goods.getPreferentialPrice() + "￥/" + goods.getPrice_unit() + "x" + cartItem.count + "份");
		else
			// 不含优惠
			cartItem.stuffImg.getTvInfo1().setText(goods.getPrice() + "￥/" + goods.getPrice_unit() + "x" + cartItem.count + "份");

		return true;
	}

	@Override
	public void onClick(View v) {
		// Every click reaches OnBtnClick, and thumbnail clicks are reported a second time through
		// OnGoodItemClick. Without a listener, clicks are dropped.
		if (listener != null) {
			listener.OnBtnClick(v);

			if (v instanceof WgStuffImg)
				listener.OnGoodItemClick(v);
		}
	}

	public void setOnWgCartBarListener(CartBarListener l) {
		this.listener = l;
	}

	/** Rebuilds the thumbnails from appContext.cartItems, one per goods in the cart. */
	private void refreshBtns() {
		removeAllBtns();
		// The thumbnails appear in whatever order cartItems.values() yields.
		for (CartItem item : appContext.cartItems.values()) {
			addBtn(item.stuffImg);
		}
	}

	/** Empties the cart: its items and their thumbnails. */
	public void clearCart() {
		// The shared map is cleared too, so any other code that reads appContext.cartItems also
		// finds an empty cart.
		appContext.cartItems.clear();
		removeAllBtns();
	}

	public void clear() {
		clearCart();
	}

	public void clearItems() {
		clearCart();
	}

	/** Takes one thumbnail off the bar, given as its frame (the thumbnail's parent). */
	public void removeItemView(View itemView) {
		removeBtn(itemView);
	}

	/**
	 * Only the bar changes. The goods stays in cartItems, so the next refresh adds its thumbnail
	 * back.
	 */
	public void removeGoodsView(View itemView) {
		removeBtn(itemView);
	}

	/** A short pulse on a thumbnail's frame, when its goods are added again. */
	public void animateItem(View itemView) {
		// Grows the frame about its center to 1.2 times its size over 150 ms, then one reversed
		// repeat shrinks it back, 300 ms in all.
		ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(150);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(1);
		itemView.startAnimation(pulse);
	}

	/** 购物项 */
	public static class CartItem {
		/** 菜品详情 */
		public GoodsDetail goods;
		/** 已添加数量 */
		public int count = 1;
		/** 数量显示图片 */
		public WgStuffImg stuffImg;
	}

	/** 购物栏监听接口 */
	public interface CartBarListener {
		/**
		 * Fired by refresh, after the thumbnails have been rebuilt.
		 */
		void onCartChanged();

		/**
		 * Receives the thumbnail passed to onImageClick.
		 */
		void onStuffImgChanged(WgStuffImg v);

		void OnGoodItemClick(View v);

		void OnBtnClick(View v);
	}

}
