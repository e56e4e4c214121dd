/*
 * Handles the forum screen's action bar: id 1 closes it, and id 3 opens the profile editor for a
 * result, but only when the viewer owns the forum.
 */
package com.weltalor.activity.personal;

import chat.expression.widget.WgActionBarBase;
import wk.frame.app.AppConstants;

class MyForumActionListener implements WgActionBarBase.OnWgActionBarBaseListener {

	private final MyForumActivity owner;

	MyForumActionListener(MyForumActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onActionBarClick(int ImageId) {
		Object obj[];
		switch (ImageId) {
		case 1:
			owner.closeActivity();
			break;
		case 3:
			if(owner.isOwner){
				// Takes the current user from the post fragment and passes it as the only extra,
				// with request code 1.
				owner.user = owner.postFragment.getUser();
				obj = new Object[1];
				obj[0] = owner.user;
				owner.openActivityForResult( PersonalInfoEditorActivity.class, AppConstants.INTENT_TAG, obj, 1);
			}
			break;
		default:
			break;
		}
	}
}
