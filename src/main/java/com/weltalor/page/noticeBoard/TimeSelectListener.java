package com.weltalor.page.noticeBoard;

import android.view.View;

import com.weltalor.view.popup.DlgTimeSelect;

/**
 * The picked time goes into the start or end field; the request code is the id of the field
 * that opened the picker.
 */
class TimeSelectListener implements DlgTimeSelect.OnTimeSelectListener {
	final NbCreateActivity outer;

	TimeSelectListener(NbCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onTimeSelected(String time, int requestCode) {
		if (requestCode == outer.startTimeView.getId()) {
			outer.startTimeView.setText(time);
			outer.startTimeClearView.setVisibility(View.VISIBLE);
		} else if (requestCode == outer.endTimeView.getId()) {
			outer.endTimeView.setText(time);
			outer.endTimeClearView.setVisibility(View.VISIBLE);
		}
	}
}
