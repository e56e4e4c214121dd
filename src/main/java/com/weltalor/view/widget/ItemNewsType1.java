/*
 * News list row with one wide cover image and a text line. The cover size comes from values on the
 * application's AppContext, so this view requires the application context to be an AppContext.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;

public class ItemNewsType1 extends LinearLayout {

	
	private Context context;
	private AppContext appContext;
	
	private ImageView cover;
	private TextView textView;

	public ItemNewsType1(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ItemNewsType1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ItemNewsType1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		
		appContext = (AppContext) context.getApplicationContext();
		
		inflate(context, R.layout.item_news_1, this);
		cover = (ImageView) findViewById(R.id.item_news_1_cover);
		ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
		
		// Width is the getScrW() value minus 20 scaled by density. With 1080 and density 3 this
		// gives 1080 - 60 = 1020, truncated to an int.
		layoutParams.width = (int) (appContext.getBaseInfos().getScrW() - 20.0F * appContext.getBaseInfos().density);
		// Height is half the width by integer division, giving a 2:1 box; a width of 1020 gives a
		// height of 510.
		layoutParams.height = layoutParams.width / 2;
		cover.setLayoutParams(layoutParams);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		textView = (TextView) findViewById(R.id.item_news_1_text);
	}
	
	public ImageView getCover() {
		return cover;
	}
	
	public void setText(String str) {
		textView.setText(str);
	}
	
	
	
	
	
}
