/*
 * Turns a post-type choice from the create menu into the matching creation page, passing the
 * fragment's group when one is set so the new item belongs to it.
 */
package com.weltalor.activity.post;

import com.weltalor.activity.group.CreatPkTopicActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.view.dlg.PostTypeSelectPopup;

import wk.frame.app.AppConstants;

class CreateMenuItemListener implements PostTypeSelectPopup.OnPostTypeSelectListener {
    final ForumListFragment outer;

    CreateMenuItemListener(ForumListFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int type) {
        // Type 4 creates an event, but only for non-visitors; a visitor (getIsVisitor not 0) is
        // sent to login instead.
        if (type == 4) {
            if (outer.app2.getLoginUser().getIsVisitor() == 0) {
                if (outer.group != null) {
                    Object[] objectsAct = {outer.group};
                    outer.openActivityWithValues(CreateEventActivity.class, AppConstants.INTENT_TAG, objectsAct);
                } else {
                    outer.openActivity(CreateEventActivity.class);
                }
            } else {
                outer.openActivity(LoginActivity.class);
            }
        } else if (type == 5) {
            if (outer.group != null) {
                Object[] objects = {outer.group};
                outer.openActivityWithValues(CreatPkTopicActivity.class, null, objects);
            } else {
                outer.openActivity(CreatPkTopicActivity.class);
            }
        } else {
            // Every other type goes to the post editor with the type first and the group second,
            // and the group may be null.
            Object[] objects = {type, outer.group};
            outer.openActivityWithValues(CreatePostActivity.class, AppConstants.INTENT_TAG, objects);
        }
    }
}
