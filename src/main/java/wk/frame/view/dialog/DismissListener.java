/*
 * Dismiss listener that holds a DateTimeSelectDialog reference and takes no action when a dialog
 * is dismissed.
 */
package wk.frame.view.dialog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final DateTimeSelectDialog owner;

    DismissListener(DateTimeSelectDialog selectDialog) {
        this.owner = selectDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
