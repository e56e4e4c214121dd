/*
 * Routes taps on the follow list. Row 0, the search header, opens the user search screen with 2 as
 * its intent argument. Any other row opens a chat with that row's user. Because the header counts
 * as a position, position 4 maps to adapter index 3.
 */
package com.weltalor.activity.msg;

import android.view.View;

import wk.frame.app.AppConstants;

class FollowItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    final FollowFragment fragment;

    FollowItemClickListener(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        if (position == 0)
        {
            // the first row is the search header
            fragment.app.openActivity(fragment.app.getCurrentActivity(), com.weltalor.activity.msg.SearchUserActivity.class, AppConstants.INTENT_TAG, new Object[] {
                Integer.valueOf(2)
            });
            return;
        } else
        {
            fragment.app.openActivity(fragment.app.getCurrentActivity(), com.weltalor.activity.chat.ChatActivity.class, AppConstants.INTENT_TAG, new Object[] {
                ((ContactSortModel) fragment.followAdapter.getItem(position - 1)).getUser()
            });
            return;
        }
    }
}
