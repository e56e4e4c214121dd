/*
 * Row of three square picture tiles under a shared title. The item_news_2 layout holds three
 * ItemNewsType2Child views, and each getter hands out one child's cover or tag image so callers
 * can load pictures into it. setTitle fills the caption.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;

public class ItemNewsType2 extends LinearLayout {
	private Context context;
	private AppContext appContext;
	private ItemNewsType2Child child0;
	private ItemNewsType2Child child1;
	private ItemNewsType2Child child2;
	private TextView titleView;
	
	private int selectedIndex = 0;

	public ItemNewsType2(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ItemNewsType2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ItemNewsType2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		inflate(context, R.layout.item_news_2, this);
		// The three children are looked up by id, and their order here fixes which index each
		// getter refers to.
		child0 = (ItemNewsType2Child) findViewById(R.id.item_news_2_0);
		child1 = (ItemNewsType2Child) findViewById(R.id.item_news_2_1);
		child2 = (ItemNewsType2Child) findViewById(R.id.item_news_2_2);
		titleView = (TextView) findViewById(R.id.item_news_2_title);
	}
	
	/**
	 * Covers are numbered 0 to 2, matching the ids item_news_2_0, item_news_2_1 and item_news_2_2.
	 */
	public ImageView getCover0() {
		return child0.getCover();
	}
	public ImageView getCover1() {
		return child1.getCover();
	}
	public ImageView getCover2() {
		return child2.getCover();
	}
	
	/**
	 * Tag images use the same numbering as the covers.
	 */
	public ImageView getNewsTag0() {
		return child0.getNewsTag();
	}
	public ImageView getNewsTag1() {
		return child1.getNewsTag();
	}
	public ImageView getNewsTag2() {
		return child2.getNewsTag();
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
}
