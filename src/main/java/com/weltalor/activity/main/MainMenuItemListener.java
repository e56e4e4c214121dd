/*
 * Routes a choice from the post-type popup to a creation screen. Position 4 opens event creation
 * when the visitor flag is 0 and login otherwise, and 5 opens PK topic creation. Every other
 * position opens the post editor, with the position passed as the intent tag extra.
 */
package com.weltalor.activity.main;

import com.weltalor.activity.group.CreatPkTopicActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.post.CreateEventActivity;
import com.weltalor.activity.post.CreatePostActivity;
import com.weltalor.view.dlg.PostTypeSelectPopup;

import wk.frame.app.AppConstants;

class MainMenuItemListener implements PostTypeSelectPopup.OnPostTypeSelectListener {

	final MainActivity activity;
	
	MainMenuItemListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(int position) {
		switch (position) {
		case 4:
			// 赛事
			if (activity.app.updateNetworkType().getIsVisitor() == 0) {
				activity.launchActivity(CreateEventActivity.class);
			} else {
				activity.launchActivity(LoginActivity.class);
			}
			break;
		case 5:
			// PK话题
			activity.launchActivity(CreatPkTopicActivity.class);
		
			break;
		default:
			activity.launchActivityWithExtra(CreatePostActivity.class, AppConstants.INTENT_TAG, position);
			break;
		}
	}
	
}
