/*
 * Adapts a DialogInterface.OnClickListener to the MaterialDialogs single-button callback used for
 * a negative button.
 */
package wk.frame.view.dialog;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NegativeButtonListener implements MaterialDialog.SingleButtonCallback {

    final android.content.DialogInterface.OnClickListener listener;

    NegativeButtonListener(android.content.DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        // A null listener makes the click a no-op; otherwise it always reports BUTTON_NEGATIVE,
        // whatever DialogAction arrives.
        if (listener != null) {
            listener.onClick(materialDialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

}
