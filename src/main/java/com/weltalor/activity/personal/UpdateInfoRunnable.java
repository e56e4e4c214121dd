/*
 * Sends the editor's current user data to the server through HttpLogic. It reaches the activity
 * through the menu listener that created it, and that listener runs it after a delay.
 */
package com.weltalor.activity.personal;

import com.weltalor.logic.HttpLogic;

/**
 * 更新用户信息任务
 * 
 * 
 */
class UpdateInfoRunnable implements Runnable {
    final EditorMenuListener owner;

    UpdateInfoRunnable(EditorMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpLogic.getInstance(this.owner.owner.context).updateUser(this.owner.owner.userInfo);
    }
}
