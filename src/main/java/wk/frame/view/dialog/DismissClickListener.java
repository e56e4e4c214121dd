/*
 * Click listener that dismisses the dialog on any button, ignoring which one was pressed.
 */
package wk.frame.view.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
