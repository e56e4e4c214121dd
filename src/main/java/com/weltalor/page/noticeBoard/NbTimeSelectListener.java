package com.weltalor.page.noticeBoard;


import com.weltalor.view.popup.DlgTimeSelect;

/**
 * The picked time goes into the start or end field; the request code is the id of the field
 * that opened the picker.
 */
class NbTimeSelectListener implements DlgTimeSelect.OnTimeSelectListener {
	final NbCreate2Activity outer;

	NbTimeSelectListener(NbCreate2Activity outer) {
		this.outer = outer;
	}

	@Override
	public void onTimeSelected(String time, int requestCode) {
		if (requestCode == outer.startTimeTv.getId()) {
			outer.startTimeTv.setText(time);
		} else if (requestCode == outer.endTimeTv.getId()) {
			outer.endTimeTv.setText(time);
		}
	}
}
