/*
 * Square picture tile with a small square tag image. Both sizes are worked out once at
 * construction from values on the application's AppContext, so this view requires the application
 * context to be an AppContext. Three of these tiles fill one ItemNewsType2 row.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.global.AppContext;

public class ItemNewsType2Child extends FrameLayout {

	private Context context;
	private AppContext appContext;
	private ImageView cover;
	private ImageView newsTag;
	
	/**
	 * Side length in pixels of the cover, fixed at construction.
	 */
	private int size;

	public ItemNewsType2Child(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ItemNewsType2Child(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ItemNewsType2Child(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		inflate(context, R.layout.item_news_2_child, this);
		cover = (ImageView) findViewById(R.id.item_news_2_child_cover);
		newsTag = (ImageView) findViewById(R.id.item_news_2_child_tag);
		// The cast applies to the difference, and the division by 3 is then integer division. With
		// 1080 and density 3, 1080 - 90 = 990, so size is 330.
		size = (int) (appContext.getBaseInfos().scrW - 30.0F * appContext.getBaseInfos().density) / 3;
		ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
		layoutParams.width = size;
		layoutParams.height = size;
		cover.setLayoutParams(layoutParams);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		ViewGroup.LayoutParams tagParams = newsTag.getLayoutParams();
		// The tag is a square one third the size of the cover; a size of 330 gives 110.
		tagParams.width = size / 3;
		tagParams.height = size / 3;
		newsTag.setLayoutParams(tagParams);
		newsTag.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	public ImageView getCover() {
		return cover;
	}
	
	public ImageView getNewsTag() {
		return newsTag;
	}

	
	
	
	
}
