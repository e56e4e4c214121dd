package com.weltalor.view.popup;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of DlgNormalListView was chosen: the listeners get the code the list was shown with and
 * the row; the row becomes the selected index and the dialog closes.
 */
class NormalListItemClickListener implements AdapterView.OnItemClickListener {
	private final DlgNormalListView dlg;

	NormalListItemClickListener(DlgNormalListView dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dlg.itemClickListener != null) {
			dlg.itemClickListener.onItemSelected(dlg.selectedIndex, position);
		}
		if (dlg.dismissListener != null) {
			dlg.dismissListener.onItemAction(dlg.selectedIndex, position);
		}
		dlg.selectedIndex = position;
		dlg.dismissDialog();
	}
}
