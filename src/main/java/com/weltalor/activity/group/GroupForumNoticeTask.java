package com.weltalor.activity.group;

/**
 * The forum was opened from a group notice: once the pages are set up it shows the group chat
 * (page 1).
 */
class GroupForumNoticeTask implements Runnable {

	final GroupForumActivity activity;

	GroupForumNoticeTask(GroupForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.viewPager.getAdapter() != null && activity.viewPager.getAdapter().getCount() > 1) {
			activity.viewPager.setCurrentItem(1);
		}
	}
}
