/*
 * Opens the right page for a tapped row of the user list by list mode: group members, the
 * transfer-owner choice, or any other list of plain users.
 */
package com.weltalor.activity.post;

import android.view.View;
import android.widget.AdapterView;

import com.weltalor.activity.group.GroupManageActivity;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;

import wk.frame.app.AppConstants;
import wk.frame.view.dialog.DialogHelper;

class UserListItemClickListener implements AdapterView.OnItemClickListener {
    final UserListActivity outer;

    UserListItemClickListener(UserListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (outer.listType == UserListActivity.TYPE_GROUP_MEMBERS) {
            // A viewer whose roleType is numerically lower than the member's opens the management
            // page. For example, viewer 1 against member 2 manages, while the default 2 against 2
            // falls through to the profile.
            if (outer.roleType < outer.groupUserList.get(position).getRoleType()) {
                Object[] objects = {outer.groupUserList.get(position), outer.roleType};
                outer.openActivityWithValues(GroupManageActivity.class, null, objects);
            } else {
                // Rows without an account are ignored; the viewer's own account opens their own
                // forum page, and anyone else opens the other-user page.
                if (outer.groupUserList.get(position).getAccountVo() == null) return;
                Object[] object = {outer.groupUserList.get(position).getAccountVo()};
                if (outer.groupUserList.get(position).getAccountVo().getAccount().equals(outer.app.getLoginUser().getAccount())) {
                    outer.app.openPage(outer.app.getTopActivity(), MyForumActivity.class, AppConstants.INTENT_TAG, object);
                } else {
                    outer.app.openPage(outer.app.getTopActivity(), OtherUserMainPageActivity.class, AppConstants.INTENT_TAG, object);
                }
            }
        } else if (outer.listType == UserListActivity.TYPE_TRANSFER_OWNER) {//转让群主
            // Transfer mode only asks for confirmation here; the confirm listener keeps the row
            // position and sets the result.
            DialogHelper.showDialog(outer.context, "转让群组", "您只能将群组转让给本群的群成员，转让后您将不再是本群的群主，是否确定转让？", "取消",
                    new UserSelectCancelListener(this), "确定", new UserSelectConfirmListener(this, position));
        } else {
            // Positions past the end of userList are ignored.
            if (outer.userList == null || outer.userList.size() <= position) return;
            Object[] objects = {outer.userList.get(position)};
            if (outer.userList.get(position).getAccount().equals(outer.app.getLoginUser().getAccount())) {
                outer.openActivityWithValues(MyForumActivity.class, AppConstants.INTENT_TAG, objects);
            } else {
                outer.openActivityWithValues(OtherUserMainPageActivity.class, AppConstants.INTENT_TAG, objects);
            }
        }
    }
}
