/*
 * Category label: each constructor inflates item_news_cate into this frame and keeps its text
 * view, which setName fills and getTv exposes.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 新闻选项
 */
public class ItemNewsCate extends FrameLayout {

	private Context context;
	
	private TextView tv;

	public ItemNewsCate(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ItemNewsCate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ItemNewsCate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		inflate(context, R.layout.item_news_cate, this);
		tv = (TextView) findViewById(R.id.cate_name);
	}
	
	public TextView getTv() {
		return tv;
	}

	public void setName(String name) {
		// Leading and trailing whitespace is trimmed before display, so name must not be null
		// because trim is called on it.
		tv.setText(name.trim());
	}
	
	
}
