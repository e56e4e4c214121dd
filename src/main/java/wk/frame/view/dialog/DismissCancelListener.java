/*
 * Dismisses any dialog as soon as it reports being cancelled.
 */
package wk.frame.view.dialog;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
