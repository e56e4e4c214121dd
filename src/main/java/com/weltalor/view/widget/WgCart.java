/*
 * A bottom cart panel that inflates its own layout, applies a theme to its background and three
 * buttons, and passes each button click to one CartClickListener. A status code set from outside
 * picks the caption of the order button. The caption is only rewritten inside setVisibility, so
 * callers set the status before showing the panel.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.global.AppConstants;

public class WgCart extends LinearLayout implements View.OnClickListener {
	/** 本地配置变量 */
	private final int fixedValue = 123;
	/** 主题颜色 */
	private int[] theme = AppConstants.DEFAULT_THEME;
	
	private Context context;
	private LayoutInflater inflater;

	/** 购物车背景 */
	private WgLlo body;
	/** 内容容器 */
	public FrameLayout container;
	private Button btnClean, btnContact, btnOrderBook;

	/**
	 * -1 matches none of the handled codes, so setVisibility leaves the order button with the
	 * caption the layout gave it.
	 */
	private int currentStatus = -1;

	/** 监听类 */
	private CartClickListener listener;

	public WgCart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WgCart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgCart(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Each constructor calls this after super, so every child view exists before any setter runs.
	 * The last step replaces the layout params with full width, wrap-content height and a top
	 * margin read from the cart_block_margin_top dimension.
	 */
	private void init() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_cart, this);

		body = (WgLlo) findViewById(R.id.cart_body);
		body.setCorner(0);
		container = (FrameLayout) findViewById(R.id.cart_container);

		btnClean = (Button) findViewById(R.id.btn_clean_cart);
		btnClean.setOnClickListener(this);
		btnContact = (Button) findViewById(R.id.btn_cart_contact);
		btnContact.setOnClickListener(this);
		btnOrderBook = (Button) findViewById(R.id.btn_cart_order_book);
		btnOrderBook.setOnClickListener(this);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.cart_block_margin_top);
		setLayoutParams(params);
	}

	/**
	 * Returns the background's height, which stays 0 until the panel has been laid out.
	 */
	public int getCartHeihgt() {
		return body.getHeight();
	}

	public int getCurrentStatu() {
		return currentStatus;
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.OnBtnClick(v);
	}

	public void setCurrentStatu(int currentStatu) {
		this.currentStatus = currentStatu;
	}

	public void setOnWgCartListener(CartClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads indexes 2 and 3, so the array needs at least four entries. Index 3 is the background
	 * color, and index 2 is the background drawable for all three buttons.
	 */
	public void setTheme(int[] theme) {
		this.theme = theme;
		body.setBgColor(theme[3]);
		btnClean.setBackgroundResource(theme[2]);
		btnContact.setBackgroundResource(theme[2]);
		btnOrderBook.setBackgroundResource(theme[2]);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Status 0, 3 and 1 each set their own caption. Any other value keeps the current text:
		// with status 2, the button shows whatever caption it had last.
		if (currentStatus == 0)
			btnOrderBook.setText("提交订单");
		else// 3
		if (currentStatus == 3)
			btnOrderBook.setText("提交点单");
		else
		// 1
		if (currentStatus == 1)
			btnOrderBook.setText("提交预约");
	}

	/** 监听接口 */
	public interface CartClickListener {
		void OnBtnClick(View v);
	}

}
