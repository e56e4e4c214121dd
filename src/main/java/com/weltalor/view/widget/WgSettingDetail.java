/*
 * Vertical section built in code from three stacked parts: a title row with a subtitle and an
 * arrow, a description that stays hidden until it has text, and a vertical box for item views. The
 * setters each change one part. addItem and clearItems work on the item box, while addDetailView
 * appends straight to the section.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 详情页的一栏：一行标题（右边是副标题和箭头），下面是说明文字，再下面是一组条目（如成员）或任意的详情视图。
 */
public class WgSettingDetail extends LinearLayout {

	private TextView titleView;
	private TextView subTitleView;
	private ImageView arrowView;
	private TextView detailView;
	private LinearLayout itemsLayout;

	public WgSettingDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WgSettingDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WgSettingDetail(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// One padding value, from the new_20px dimension, serves the title row on all sides and
		// the lower parts on their sides.
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setOrientation(HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		titleRow.setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
		// Weight 1 on the title pushes the subtitle and arrow to the right end of the row.
		titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		subTitleView = new TextView(context);
		subTitleView.setTextAppearance(context, R.style.TEXT_BLACK_24PX_54A);
		titleRow.addView(subTitleView);
		arrowView = new ImageView(context);
		arrowView.setImageResource(R.drawable.btn_right_n_new);
		titleRow.addView(arrowView);
		addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		detailView = new TextView(context);
		detailView.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
		// No top padding, because the title row above already supplies that space.
		detailView.setPadding(pad, 0, pad, pad);
		// The description takes no space until setDetail is given text.
		detailView.setVisibility(GONE);
		addView(detailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(VERTICAL);
		// Only horizontal padding, so the items sit flush under each other and the parts above.
		itemsLayout.setPadding(pad, 0, pad, 0);
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
	}

	/** An empty text hides the description. */
	public void setDetail(String detail) {
		detailView.setText(detail);
		detailView.setVisibility(TextUtils.isEmpty(detail) ? GONE : VISIBLE);
	}

	public void setArrowVisible(boolean visible) {
		// GONE frees the arrow's width for the subtitle.
		arrowView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void addItem(View item) {
		// Items appear in the order they are added.
		itemsLayout.addView(item);
	}

	public void clearItems() {
		itemsLayout.removeAllViews();
	}

	/** A view of its own below the title, such as a row of member faces. */
	public void addDetailView(View view) {
		// The view goes after the item box and any earlier detail views, not into the box, so
		// clearItems does not remove it.
		addView(view);
	}
}
