/*
 * Writes the date string chosen in the time dialog straight into the birthday view of the
 * edit-profile page. requestCode is not checked.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgTimeSelect;

/**
 * 编辑资料页选择生日：显示所选日期。
 */
public class TimeSelectListener implements DlgTimeSelect.OnTimeSelectListener {
	private final EditNameCardActivity page;

	public TimeSelectListener(EditNameCardActivity page) {
		this.page = page;
	}

	@Override
	public void onTimeSelected(String time, int requestCode) {
		page.birthdayView.setText(time);
	}
}
