/*
 * Moves GroupFragment's list to the first group under the touched sidebar letter. Letters that
 * have no groups are ignored.
 */
package com.weltalor.activity.msg;

class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener
{
	final GroupFragment outer;

	SideBarLetterListener(GroupFragment fragment)
	{
		outer = fragment;
	}

	@Override
	public void onTouchingLetterChanged(String letter)
	{
		int position = outer.groupAdapter.getPositionForSection(letter.charAt(0));
		// The header row count is added because ListView positions include header rows.
		if (position != -1)
			outer.groupListView.setSelection(position + outer.groupListView.getHeaderViewsCount());
	}
}
