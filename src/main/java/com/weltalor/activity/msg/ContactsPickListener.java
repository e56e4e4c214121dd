package com.weltalor.activity.msg;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking friends for a group invite: a tap ticks or unticks the friend (the list keeps the
 * state); the search row cannot be ticked.
 */
class ContactsPickListener implements AdapterView.OnItemClickListener {

	final ContactsFragment fragment;

	ContactsPickListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < fragment.contactsListView.getHeaderViewsCount()) {
			fragment.contactsListView.setItemChecked(position, false);
		}
	}
}
