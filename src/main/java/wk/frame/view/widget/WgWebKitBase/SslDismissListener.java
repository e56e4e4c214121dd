/*
 * Dialog button handler that only closes the dialog and resolves no handler.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;

class SslDismissListener implements DialogInterface.OnClickListener {
    final WgWebClient owner;

    SslDismissListener(WgWebClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
