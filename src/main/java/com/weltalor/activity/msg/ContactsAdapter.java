/*
 * Adapter for a contact list grouped by sort letter. Each row shows a person item, and the first
 * row of each letter also gets a catalog header showing that letter. A section is the character
 * code of a contact's sort letter, and getPositionForSection finds its first row by a linear scan.
 * Each getView call therefore scans the list, and the list must already be ordered by letter for
 * each header to appear once.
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

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Held by reference. setContacts swaps it and must be given a non-null list, because getCount
	 * dereferences it.
	 */
	private List<ContactSortModel> contactList = null;
	private Context context;
	private App app;

	public ContactsAdapter(Context mContext, List<ContactSortModel> list) {
		this.context = mContext;
		this.app = (App) mContext.getApplicationContext();
		this.contactList = list;
	}

	public void setContacts(List<ContactSortModel> list) {
		this.contactList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.contactList.size();
	}

	public Object getItem(int position) {
		return contactList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is reordered.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		final ContactSortModel contact = contactList.get(position);

		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent. The holder caches both child views in the row's tag so they
			// can be reused.
			view = LayoutInflater.from(context).inflate(R.layout.item_sort,
					null);
			viewHolder.itemView = (WgPersonItem) view.findViewById(R.id.title);
			viewHolder.catalogView = (TextView) view
					.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Example with sort letters A, A, B: row 0 maps to section 65 and is the first A row, so
		// its header shows. Row 1 also maps to 65, but the first A is row 0, so its header is
		// hidden.
		int section = getSectionForPosition(position);

		// show the letter header only on the first item of a section
		if (position == getPositionForSection(section)) {
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(contact.getSortLetter());
		} else {
			viewHolder.catalogView.setVisibility(View.GONE);
		}

		viewHolder.itemView.setItem(contactList.get(position).getUserInfo());

		// Both dividers are hidden on the last row and when the next row opens a new letter, and
		// shown otherwise.
		if (position + 1 < contactList.size()) {
			int newSection = getSectionForPosition(position + 1);
			if (position + 1 == getPositionForSection(newSection)) {
				viewHolder.itemView.showDividers(false, false);
			} else {
				viewHolder.itemView.showDividers(true, true);
			}
		} else {
			viewHolder.itemView.showDividers(false, false);
		}
		return view;
	}

	public int getSectionForPosition(int position) {
		// Returns the raw first character as an int, so "B" gives 66. An empty sort letter throws
		// here.
		return contactList.get(position).getSortLetter().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Compares uppercased first characters and returns the first match, or -1 when no row
		// starts with that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contactList.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private String toSortLetter(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (!sortStr.matches("[A-Z]")) {
			sortStr = "#";
		}
		return sortStr;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	final static class ViewHolder {
		TextView catalogView;
		WgPersonItem itemView;
	}

}
