/*
 * Hot search word chip: each constructor inflates item_news_hot_key into this frame and keeps its
 * text view so setHotKey can fill it.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 热词
 */
public class ItemNewsHotKey extends FrameLayout {
	
	private Context context;
	
	private TextView hotKeyView;

	public ItemNewsHotKey(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ItemNewsHotKey(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ItemNewsHotKey(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		inflate(context, R.layout.item_news_hot_key, this);
		hotKeyView = (TextView) findViewById(R.id.news_hot_key);
	}

	public void setHotKey(String str) {
		// The string is shown exactly as given, with no trimming or formatting.
		hotKeyView.setText(str);
	}
	
	
}
