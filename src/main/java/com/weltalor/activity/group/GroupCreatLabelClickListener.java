package com.weltalor.activity.group;

import wk.frame.app.AppEventListener;

/**
 * Event 4000 from the label grid carries the tapped position: that label becomes the group's only
 * label.
 */
class GroupCreatLabelClickListener implements AppEventListener {

	final GroupCreatActivity activity;

	GroupCreatLabelClickListener(GroupCreatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int eventName, Object[] values) {
		if (eventName != 4000 || values == null || values.length == 0 || activity.labelList == null) {
			return;
		}
		int position = (Integer) values[0];
		for (int i = 0; i < activity.labelList.size(); i++) {
			activity.labelList.get(i).setStatus(i == position ? 1 : 0);
		}
		activity.selectedLabel = activity.labelList.get(position);
		activity.labelAdapter.setLabels(activity.labelList);
	}
}
