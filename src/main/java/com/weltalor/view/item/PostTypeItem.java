/*
 * Draws one cell of a post-type picker as a vertical, centred column with an icon over a label.
 * setData fills both, and getvIcon exposes the icon view so callers can change it further.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 发帖类型选择里的一格：图标在上，名称在下。
 */
public class PostTypeItem extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;

	public PostTypeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PostTypeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PostTypeItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		// FIT_CENTER scales the icon to fit inside its bounds without cropping and keeps its
		// aspect ratio.
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(iconView);
		titleView = new TextView(context);
		titleView.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
		titleView.setGravity(Gravity.CENTER);
		addView(titleView);
	}

	public void setData(int iconRes, String title) {
		iconView.setImageResource(iconRes);
		titleView.setText(title);
	}

	public ImageView getvIcon() {
		return iconView;
	}
}
