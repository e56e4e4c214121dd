/*
 * Ends the school screen from its action bar: id 1 returns RESULT_CANCELED, and id 3 returns the
 * chosen school's name as "data" and its id as "id", both with RESULT_OK.
 */
package com.weltalor.activity.personal;

import android.app.Activity;
import android.content.Intent;

import chat.expression.widget.WgActionBarBase;

class SchoolUpdateActionListener implements WgActionBarBase.OnWgActionBarBaseListener {

	private final PersonalUpdateSchoolActivity owner;

	SchoolUpdateActionListener(PersonalUpdateSchoolActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onActionBarClick(int ImageId) {
		switch (ImageId) {
		case 1:
			owner.setResult(Activity.RESULT_CANCELED);
			owner.closeActivity();
			break;
		case 3:
			Intent intent =new Intent();
			intent.putExtra("data", owner.selectedCommunity.getCommunityName());
			// The editor reads the id as a long.
			intent.putExtra("id", Long.parseLong(owner.selectedCommunity.getId()));
			owner.setResult(Activity.RESULT_OK, intent);
			owner.closeActivity();
			break;
		default:
			break;
		}
	}
}
