/*
 * Forwards the closing of a dialog to the record button's onDialogDismiss, so the button reacts
 * however the dialog was dismissed.
 */
package chat.expression.widget;

import android.content.DialogInterface;

class RecordDismissListener implements android.content.DialogInterface.OnDismissListener {
    final WgRecordButton recordButton;

    RecordDismissListener(WgRecordButton recordButton) {
        this.recordButton = recordButton;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        recordButton.onDialogDismiss();
    }
}
