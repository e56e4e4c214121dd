package com.weltalor.activity.post;

import wk.frame.view.dialog.DatePickerDialog;

/**
 * Writes the picked date and time into the start or end field the picker was opened for.
 */
class CreateEventTimeListener implements DatePickerDialog.DateSelectListener {
	final CreateEventActivity activity;

	CreateEventTimeListener(CreateEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(int viewId, String date) {
		if (viewId == activity.startTimeView.getId()) {
			activity.startTimeView.setText(date);
		} else if (viewId == activity.endTimeView.getId()) {
			activity.endTimeView.setText(date);
		}
	}
}
