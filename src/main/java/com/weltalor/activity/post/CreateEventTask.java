package com.weltalor.activity.post;

import com.weltalor.logic.PublishManager;

/**
 * Hands the new activity to PublishManager, which shows it at once, uploads the cover (kept in
 * pendingText) and creates it, in the group it was started from if any.
 */
class CreateEventTask implements Runnable {
	final CreateEventActivity activity;

	CreateEventTask(CreateEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String groupId = activity.groupInfo != null ? String.valueOf(activity.groupInfo.getGroupId()) : "";
		String groupName = activity.groupInfo != null ? activity.groupInfo.getGroupName() : "";
		PublishManager.getInstance(activity.context).publishAct(activity.nameInput.getText().toString(),
				String.valueOf(activity.selectedProvince.getId()), activity.selectedProvince.getName(),
				String.valueOf(activity.selectedCity.getId()), activity.selectedCity.getCityName(),
				activity.addressInput.getText().toString(), activity.startTimeView.getText().toString(),
				activity.endTimeView.getText().toString(), activity.selectedTagNames, activity.selectedTagIds,
				activity.introInput.getText().toString(), activity.phoneView.getText().toString(),
				activity.qqView.getText().toString(), activity.pendingText, groupId, groupName, 1, 1,
				activity.groupInfo != null ? 1 : 0);
	}
}
