package com.weltalor.page.contact;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a friend of the import list marks it as chosen, a second tap clears the mark.
 */
class AddFriendsItemClickListener implements AdapterView.OnItemClickListener {
	final AddFriendsToTeamActivity outer;

	AddFriendsItemClickListener(AddFriendsToTeamActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < outer.checkedStates.size()) {
			outer.checkedStates.set(position, !outer.checkedStates.get(position));
			outer.adapter.notifyDataSetChanged();
		}
	}
}
