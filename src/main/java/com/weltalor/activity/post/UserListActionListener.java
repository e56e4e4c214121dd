/*
 * Closes the user list when action item 1, the back button set up by the activity, is tapped;
 * other ids do nothing.
 */
package com.weltalor.activity.post;

import chat.expression.widget.WgActionBarBaseListener;

class UserListActionListener implements WgActionBarBaseListener.OnActionItemListener {
    final UserListActivity outer;

    UserListActionListener(UserListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int id) {
        switch (id){
            case 1:
                outer.finishActivity();
                break;
            default:
                break;
        }
    }
}
