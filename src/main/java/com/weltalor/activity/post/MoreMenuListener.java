package com.weltalor.activity.post;

import com.weltalor.logic.CardLogic;

import wk.frame.view.dialog.TopRightMenu;

/**
 * The more menu of an activity has one entry: the creator deletes the activity's card (request
 * tag 2), anyone else reports it through the report dialog.
 */
class MoreMenuListener implements TopRightMenu.OnMenuSelectListener {
	final ActDetailActivity activity;

	MoreMenuListener(ActDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuSelect(int anchorId, int position) {
		if (position != 0) {
			return;
		}
		if (activity.isCreator) {
			CardLogic.getInstance(activity.context).deleteCard(2, "" + activity.forumInfo.getId(),
					activity.getHttpHelper());
		} else {
			activity.shareDialog.show(1);
		}
	}
}
