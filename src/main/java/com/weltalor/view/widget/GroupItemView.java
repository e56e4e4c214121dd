/*
 * A group row built entirely in code: a square face, then a column with a one-line name and an
 * introduction of up to two lines. init lays the views out once; setItem fills them from a
 * GroupInfo and can be called again to rebind the row.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.App;

import wk.frame.util.UrlUtils;

/**
 * 群组列表的一行：群头像，群名和人数，简介。
 */
public class GroupItemView extends LinearLayout {

	private Context context;
	private App app;
	private ImageView faceImage;
	private TextView nameText;
	private TextView introText;
	private int faceSize;

	public GroupItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor stores context before init, because init reads it for the App and for
		// each child view.
		this.context = context;
		init();
	}

	public GroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public GroupItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		app = (App) context.getApplicationContext();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		setPadding(pad, pad, pad, pad);
		// Three times new_40px, the same size that setItem asks for in the image address.
		faceSize = getResources().getDimensionPixelSize(R.dimen.new_40px) * 3;
		faceImage = new ImageView(context);
		faceImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(faceImage, new LayoutParams(faceSize, faceSize));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		nameText = new TextView(context);
		nameText.setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
		nameText.setSingleLine(true);
		introText = new TextView(context);
		introText.setTextAppearance(context, R.style.TEXT_BLACK_24PX_54A);
		introText.setMaxLines(2);
		texts.addView(nameText);
		texts.addView(introText);
		// Width 0 with weight 1 lets the text column take all the width left after the face and
		// padding.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setItem(GroupInfo group) {
		// The address is built for faceSize, so the fetched image fits the square the face
		// occupies.
		app.displayRoundImage(UrlUtils.buildSquareUrl(group.getGroupImage(), 0, faceSize), faceImage);
		// E.g. name 读书会 with sum 12 shows as 读书会（12人）.
		nameText.setText(group.getGroupName() + "（" + group.getSumNum() + "人）");
		introText.setText(group.getIntroduce());
	}
}
