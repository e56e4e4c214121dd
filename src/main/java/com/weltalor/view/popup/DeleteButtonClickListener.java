package com.weltalor.view.popup;

import android.view.View;

/**
 * The delete button of a DlgNormalListView row: the row leaves the list and the action listener
 * is told which one went, under the code the list was shown with.
 */
class DeleteButtonClickListener implements View.OnClickListener {
	private final DlgNormalListView dlg;
	private final int position;

	DeleteButtonClickListener(DlgNormalListView dlg, int position) {
		this.dlg = dlg;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (position < dlg.items.size()) {
			dlg.items.remove(position);
			dlg.listAdapter.notifyDataSetChanged();
		}
		if (dlg.dismissListener != null) {
			dlg.dismissListener.onItemAction(dlg.selectedIndex, position);
		}
	}
}
