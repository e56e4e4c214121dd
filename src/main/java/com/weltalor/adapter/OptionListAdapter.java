/*
 * Holds a single-choice list of string options and draws each as a centred, padded TextView. The
 * row at the selected index gets white text over colorScheme[2]; every other row gets black text
 * and no background. setItems and setSelected both redraw the list through notifyDataSetChanged.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 单选的选项列表（如二手的出售原因、新旧程度、交易方式）：选中的一项用主题色（第 2 项，背景资源）标出。
 */
public class OptionListAdapter extends BaseListAdapter {

	private Context context;
	private int[] colorScheme;
	/**
	 * Starts as an empty array, so getCount returns 0 before setItems is called. Any array passed
	 * in later must not be null.
	 */
	private String[] items = new String[0];
	/** The first option until another is picked, so a form sent untouched carries a valid index. */
	private int selected = 0;

	public OptionListAdapter(Context context, int[] colorScheme) {
		this.context = context;
		this.colorScheme = colorScheme;
	}

	public void setItems(String[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/** -1 selects nothing. */
	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one is built.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = context.getResources().getDimensionPixelSize(R.dimen.new_20px);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setText(items[position]);
		// The highlight needs at least three entries in colorScheme. With fewer, or with null,
		// every row draws unselected.
		if (position == selected && colorScheme != null && colorScheme.length > 2) {
			text.setTextAppearance(context, R.style.TEXT_WHITE_30PX_100A);
			text.setBackgroundResource(colorScheme[2]);
		} else {
			// Both branches set the text style and the background, so a recycled row that was
			// highlighted is reset.
			text.setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
			text.setBackgroundResource(0);
		}
		return text;
	}
}
