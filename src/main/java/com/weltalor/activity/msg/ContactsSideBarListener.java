/*
 * Scrolls the contacts list to the section of the letter touched on the side bar. The adapter
 * index is shifted past the header, so a section at index 5 lands on list row 6, and -1 leaves the
 * list where it is.
 */
package com.weltalor.activity.msg;

class ContactsSideBarListener implements SideBar.OnTouchingLetterChangedListener
{

    final ContactsFragment fragment;

    ContactsSideBarListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = fragment.contactAdapter.getPositionForSection(s.charAt(0));
        if (position != -1)
            fragment.contactsListView.setSelection(position + fragment.contactsListView.getHeaderViewsCount());
    }
}
