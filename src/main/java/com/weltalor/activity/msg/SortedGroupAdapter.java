/*
 * Shows GroupSortModel rows with a letter heading above the first row of each letter, and serves
 * the side bar's letter lookup. A section is the char code of an item's sort letter, and
 * getPositionForSection finds the first row with that code by a linear scan. getView uses that
 * lookup both for the current row's heading and for its dividers, which depend on whether the next
 * row starts a new letter. Rows must be grouped by letter, because a heading only appears at the
 * first row of each letter.
 */
package com.weltalor.activity.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.App;
import com.weltalor.view.widget.WgPersonItem;

import java.util.List;

public class SortedGroupAdapter extends BaseAdapter implements SectionIndexer {
	private List<GroupSortModel> items = null;
	private Context context;
	private App app;

	public SortedGroupAdapter(Context mContext, List<GroupSortModel> gList) {
		context = mContext;
		app = (App) mContext.getApplicationContext();
		items = gList;
	}

	/**
	 * Replaces the list reference and redraws; callers may pass the same list again after changing
	 * it in place.
	 */
	public void setItems(List<GroupSortModel> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final GroupSortModel mContent = items.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sort, null);
			viewHolder.titleView = (WgPersonItem) convertView
					.findViewById(R.id.title);
			viewHolder.catalogView = (TextView) convertView
					.findViewById(R.id.catalog);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The heading shows only on a letter's first row. For letters A, A, B, row 1 has section
		// 65, whose first row is 0, so row 1's heading is hidden.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(mContent.getSortLetters());
		} else {
			viewHolder.catalogView.setVisibility(View.GONE);
		}

		viewHolder.titleView.setGroupInfo(items.get(position).getGroupInfo());
		// Dividers: none before a new letter or on the last item, and both in the
		// middle of a letter group.
		if (position + 1 < items.size()) {
			// Example for A, A, B: row 0's next row is the A at 1, which does not start a group,
			// so both dividers show; row 1's next row is the B that starts at 2, so none show.
			section = getSectionForPosition(position + 1);
			if ((position + 1) == getPositionForSection(section)) {
				viewHolder.titleView.showDividers(false, false);// 最后一行
			} else {
				viewHolder.titleView.showDividers(true, true);// 中间行
			}
		} else {
			viewHolder.titleView.showDividers(false, false);
		}
		return convertView;
	}

	/**
	 * Holds the row's views in the row tag, so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		WgPersonItem titleView;
		TextView catalogView;
	}

	/**
	 * The section is the char code of the first sort letter, so 'A' gives 65 and '#' gives 35.
	 */
	public int getSectionForPosition(int position) {
		return items.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Returns the first row whose uppercased first letter has this char code, or -1 when no row
	 * does. The scan is linear in the row count, and getView calls it up to twice per row.
	 */
	public int getPositionForSection(int section) {
		int position = -1;
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				position = i;
				break;
			}
		}
		return position;
	}

	private String toSortLetter(String text) {
		String sortStr = text.trim().substring(0, 1).toUpperCase();
		if (!sortStr.matches("[A-Z]")) {
			sortStr = "#";
		}
		return sortStr;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
