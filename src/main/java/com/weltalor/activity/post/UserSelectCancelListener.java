/*
 * Closes the transfer-owner confirmation dialog on cancel, leaving the list page open and no
 * result set.
 */
package com.weltalor.activity.post;

import android.content.DialogInterface;

class UserSelectCancelListener implements DialogInterface.OnClickListener {
    final UserListItemClickListener outer;

    UserSelectCancelListener(UserListItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
