/*
 * Lets a plain DialogInterface click listener serve as a MaterialDialog button callback; with a
 * null listener, clicks do nothing.
 */
package wk.frame.view.dialog;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ClickListenerAdapter implements MaterialDialog.SingleButtonCallback {
    final DialogInterface.OnClickListener listener;

    ClickListenerAdapter(DialogInterface.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (listener != null) {
            // Every button, whatever its action, is reported as BUTTON_POSITIVE.
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
