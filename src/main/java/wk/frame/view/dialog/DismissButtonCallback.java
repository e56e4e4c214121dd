/*
 * Button callback that dismisses the MaterialDialog whose button was pressed, whichever action it
 * was.
 */
package wk.frame.view.dialog;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DismissButtonCallback implements MaterialDialog.SingleButtonCallback {
    final MaterialDownloadDialog owner;

    DismissButtonCallback(MaterialDownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
    }
}
