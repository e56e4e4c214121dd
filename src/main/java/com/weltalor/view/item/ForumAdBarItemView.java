/*
 * A list row that holds only an ad banner. Each constructor sets the ad SDK's keywords with
 * AdSettings.setKey and then adds one AdView to the frame.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;

/**
 * 论坛列表里的广告推广行：一条广告横幅，与帖子列表头部的广告相同。
 */
public class ForumAdBarItemView extends FrameLayout {

	public ForumAdBarItemView(Context context) {
		super(context);
		init(context);
	}

	public ForumAdBarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ForumAdBarItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Runs in every constructor, so the setting is applied again for each row created.
		AdSettings.setKey(new String[] { "baidu", "中国" });
		AdView adView = new AdView(context, "YOUR_AD_PLACE_ID");
		addView(adView);
	}
}
