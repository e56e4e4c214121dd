/*
 * Scrolls the group list to the first group whose sort letter matches the touched side bar letter.
 * It adds the header count so the header row is skipped, and it ignores letters that have no
 * group.
 */
package com.weltalor.activity.msg;

class GroupListSideBarListener implements SideBar.OnTouchingLetterChangedListener {
	final GroupListFragment fragment;

	GroupListSideBarListener(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = fragment.adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			fragment.listView.setSelection(position + fragment.listView.getHeaderViewsCount());
		}
	}
}
