/*
 * Jumps the follow list to the section of the touched side-bar letter. The adapter index is
 * shifted past the header, and -1, meaning no such section, causes no scroll.
 */
package com.weltalor.activity.msg;

class FollowSideBarListener implements SideBar.OnTouchingLetterChangedListener
{

    final FollowFragment fragment;

    FollowSideBarListener(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = fragment.followAdapter.getPositionForSection(s.charAt(0));
        if (position != -1)
            fragment.followListView.setSelection(position + fragment.followListView.getHeaderViewsCount());
    }
}
