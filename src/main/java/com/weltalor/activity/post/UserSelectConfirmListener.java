/*
 * Confirms an ownership transfer: returns the tapped user's account as the userId extra with
 * RESULT_OK, then closes the dialog and the list. The position was captured at tap time and
 * indexes userList.
 */
package com.weltalor.activity.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class UserSelectConfirmListener implements DialogInterface.OnClickListener {
    final UserListItemClickListener outer;
    final int position;

    UserSelectConfirmListener(UserListItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent data = new Intent();
        data.putExtra("userId", outer.outer.userList.get(position).getAccount());
        outer.outer.setResult(Activity.RESULT_OK, data);
        dialog.dismiss();
        outer.outer.finishActivity();
    }
}
