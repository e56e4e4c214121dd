package com.weltalor.activity.msg;

/**
 * Jumps to the first found user of the touched letter; the search box row comes first.
 */
class SearchUserSideBarListener implements SideBar.OnTouchingLetterChangedListener {

	final SearchUserFragment fragment;

	SearchUserSideBarListener(SearchUserFragment fragment) {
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
