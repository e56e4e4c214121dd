/*
 * Turns a tapped list row into an EVENT_OPEN event carrying that row's SelectionInfo.
 */
package com.weltalor.activity.group;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped card to the event listener of the page.
 */
class SelectionItemClickListener implements AdapterView.OnItemClickListener {

	final SelectionFragment fragment;

	SelectionItemClickListener(SelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows come before the cards: with one header, position 3 is selections index 2,
		// and a header tap gives a negative index, which the check below drops.
		int index = position - fragment.listView.getHeaderViewsCount();
		if (fragment.eventListener != null && index >= 0 && index < fragment.selections.size()) {
			fragment.eventListener.onEvent(SelectionFragment.EVENT_OPEN, new Object[] { fragment.selections.get(index) });
		}
	}
}
