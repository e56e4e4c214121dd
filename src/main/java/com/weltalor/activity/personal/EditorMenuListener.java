/*
 * Handles the editor's menu items. Item 1 leaves the page. Item 3 broadcasts the edited user,
 * schedules the server update 300 ms later on the activity's handler, and then finishes the
 * activity.
 */
package com.weltalor.activity.personal;

import com.weltalor.global.Constants;

import chat.expression.widget.ExpressionView;

/**
 * 监听菜单事件
 * 
 * 
 */
class EditorMenuListener implements ExpressionView.OnMenuItemListener {
    final PersonalInfoEditorActivity owner;

    EditorMenuListener(PersonalInfoEditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int postion) {
        switch (postion) {
            case 1:
                this.owner.exitPage();
                break;
            case 3:
                Object[] values = new Object[] {this.owner.userInfo};
                this.owner.app.sendAppBroadcast(Constants.BROADCAST_BCR_003, values);
                // The runnable reaches userInfo through this listener's owner when it runs, so it
                // sends the state as it is after the broadcast.
                this.owner.handler.postDelayed(new UpdateInfoRunnable(this), 300L);
                this.owner.finish();
                break;
        }
    }
}
