/*
 * A list row for one goods that shows its prices on a WgStuffImg, its name, and its merchant's
 * name and address. Tapping the go-to-merchant text opens the merchant's main page by merchant id.
 * Tapping the row copies the merchant's name and id into the goods and opens the goods detail page
 * with it. setmGoodsDetail must run before any tap, and the goods must carry a merchant.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.merchant.MctGoodDetailActivity;
import com.weltalor.page.merchant.MctMainPageActivity;

public class WgGoodListItem extends LinearLayout implements View.OnClickListener{
	/** 本地配置变量 */
	private String tag = "WgGoodListItem";
	private int[] theme = AppConstants.DEFAULT_THEME;

	private Context context;
	/** 全局变量 */
	private AppContext appContext;

	/** view */
	public WgStuffImg goodFace;
	private WgMarqueeBtn goodName;
	private TextView shopName, address, go2MctBtn;

	/** 数据类 */
	private GoodsDetail goodsDetail;

	public WgGoodListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WgGoodListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgGoodListItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();

		LayoutInflater.from(context).inflate(R.layout.item_good_list, this);

		goodFace = (WgStuffImg) findViewById(R.id.good_list_good_face);
		goodFace.setLloInfosShow(true);
		// FIT_XY stretches the image to the thumbnail's bounds without keeping its aspect ratio.
		goodFace.getIvBg().setScaleType(ImageView.ScaleType.FIT_XY);

		goodName = (WgMarqueeBtn) this.findViewById(R.id.good_list_good_name);

		shopName = (TextView) this.findViewById(R.id.good_list_shop_name);

		address = (TextView) this.findViewById(R.id.good_list_address);

		go2MctBtn = (TextView) findViewById(R.id.good_list_item_go2mct);
		go2MctBtn.setOnClickListener(this);
		// Row taps and button taps share one handler, which tells them apart by the view it
		// receives.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == go2MctBtn)
			appContext.startPage(MctMainPageActivity.class, AppConstants.KEY_MERCHANT_ID, goodsDetail.getMerchant().getId());
		else
		if (v == this) {
			goodsDetail.setMerchant_name(goodsDetail.getMerchant().getMerchantName());
			// The id becomes a string through + "", for example 42 becomes "42", before the goods
			// is handed to the detail page.
			goodsDetail.setMerchantId(goodsDetail.getMerchant().getId() + "");
			appContext.startPage(MctGoodDetailActivity.class, AppConstants.KEY_GOODS_DETAIL, goodsDetail);
		}
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
		// The text button uses theme index 2 as its background drawable.
		go2MctBtn.setBackgroundResource(theme[2]);
	}

	public void setmGoodsDetail(GoodsDetail goodsDetail) {
		// TvInfo0 always shows the regular price. When a preferential price exists, TvInfo1 shows
		// it and the line is switched on: a price of 20 and a preferential price of 15 with unit
		// kg give "20￥/kg" and "15￥/kg". Without one, the line is off and TvInfo1 is not written.
		this.goodsDetail = goodsDetail;

		// 原商品价格
		goodFace.getTvInfo0().setText(goodsDetail.getPrice()+"￥/"+goodsDetail.getPrice_unit());
		if (goodsDetail.getPreferentialPrice() != null) {
			// 优惠商品价格
			goodFace.getTvInfo1().setText(goodsDetail.getPreferentialPrice()+"￥/"+goodsDetail.getPrice_unit());
			goodFace.setLineShow(true);
		} else {
			goodFace.setLineShow(false);
		}

		// 商品名称
		goodName.setText(goodsDetail.getGood_name());

		// 商户名称
		shopName.setText(goodsDetail.getMerchant().getMerchantName());

		// 商户地址
		address.setText(goodsDetail.getMerchant().getMerchantAddress());
	}
}
