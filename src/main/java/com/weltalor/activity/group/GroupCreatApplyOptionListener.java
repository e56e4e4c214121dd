package com.weltalor.activity.group;

import android.widget.RadioGroup;

import com.weltalor.R;

/**
 * How others join the new group: the first option asks the owner to approve (1), the second lets
 * anyone in (0). The value goes to createGroup as isValidate.
 */
class GroupCreatApplyOptionListener implements RadioGroup.OnCheckedChangeListener {

	final GroupCreatActivity activity;

	GroupCreatApplyOptionListener(GroupCreatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.applyInType = checkedId == R.id.a_group_creat_apply_in_option1 ? 0 : 1;
	}
}
