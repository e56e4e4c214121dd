/*
 * Single search result line: each constructor inflates item_news_search_result into this frame and
 * keeps its text view for setText.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltalor.R;

public class ItemNewsSearchResult extends FrameLayout {
	
	private Context context;
	
	private TextView textView;

	public ItemNewsSearchResult(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ItemNewsSearchResult(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ItemNewsSearchResult(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		inflate(context, R.layout.item_news_search_result, this);
		textView = (TextView) findViewById(R.id.news_search_result);
	}

	public void setText(String str) {
		// The text is shown as given.
		textView.setText(str);
	}
	
	
}
