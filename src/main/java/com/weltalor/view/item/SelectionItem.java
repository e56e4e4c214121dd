/*
 * Lays out one row of a curated list in code, with a square cover on the left and a column of
 * title, summary and source on the right. init builds the views and fixes the cover size once.
 * setSelectionInfo fills the texts and loads a cover URL built for that same size through the
 * App's displayImage.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.SelectionInfo;
import com.weltalor.global.App;

import wk.frame.util.UrlUtils;

/**
 * 精选列表的一行：封面图在左，标题、简介和来源在右。
 */
public class SelectionItem extends LinearLayout {

	private Context context;
	private App app;
	private ImageView coverImage;
	private TextView titleText;
	private TextView summaryText;
	private TextView sourceText;
	/**
	 * Side of the square cover in pixels, four times the new_40px dimension. The same value is
	 * passed to UrlUtils.buildSquareUrl when building the cover URL.
	 */
	private int coverSize;

	public SelectionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public SelectionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SelectionItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		app = (App) context.getApplicationContext();
		setOrientation(HORIZONTAL);
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		setPadding(pad, pad, pad, pad);
		// Example: if new_40px resolves to 40 px on a device, the cover is 160 by 160 px.
		coverSize = getResources().getDimensionPixelSize(R.dimen.new_40px) * 4;
		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(coverImage, new LayoutParams(coverSize, coverSize));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		titleText = new TextView(context);
		titleText.setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
		titleText.setMaxLines(2);
		summaryText = new TextView(context);
		summaryText.setTextAppearance(context, R.style.TEXT_BLACK_24PX_54A);
		summaryText.setMaxLines(2);
		sourceText = new TextView(context);
		sourceText.setTextAppearance(context, R.style.TEXT_BLACK_22PX_54A);
		texts.addView(titleText);
		texts.addView(summaryText);
		texts.addView(sourceText);
		// A zero width with weight 1 makes the text column take all the width left after the cover
		// and padding.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setSelectionInfo(SelectionInfo info) {
		titleText.setText(info.getCardTitle());
		summaryText.setText(info.getSummary());
		sourceText.setText(info.getSource());
		// An empty or null source hides its line, so it takes no space under the summary.
		sourceText.setVisibility(TextUtils.isEmpty(info.getSource()) ? GONE : VISIBLE);
		if (TextUtils.isEmpty(info.getCoverImg())) {
			coverImage.setVisibility(GONE);
		} else {
			coverImage.setVisibility(VISIBLE);
			app.displayImage(UrlUtils.buildSquareUrl(info.getCoverImg(), 0, coverSize), coverImage);
		}
	}
}
