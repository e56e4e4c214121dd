package com.weltalor.view.popup;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of DlgListView was chosen: the listener learns the list's data type and the row, and the
 * dialog closes.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	private final DlgListView dlg;

	ListItemClickListener(DlgListView dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dlg.itemSelectListener != null) {
			dlg.itemSelectListener.onItemSelected(dlg.currentType, position);
		}
		dlg.dismissDialog();
	}
}
