/*
 * Handles a pull-up on the contacts list: it adds 1 to the fragment's shared page counter and
 * requests that page. The fragment's onResult rolls the counter back when that page yields no
 * rows.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class ContactsFooterRefreshListener
    implements wk.frame.view.refreshView.PullToRefreshView.OnFooterRefreshListener
{

    final ContactsFragment fragment;

    ContactsFooterRefreshListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
        fragment.pageNumber = 1 + fragment.pageNumber;
        fragment.requestContacts();
    }
}
