/*
 * Dialog button handler that closes the SSL error dialog and then cancels the SSL error handler,
 * so the page with the certificate problem is not loaded.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
    final WgWebClient owner;
    final SslErrorHandler sslHandler;

    SslCancelListener(WgWebClient owner, SslErrorHandler sslHandler) {
        this.owner = owner;
        this.sslHandler = sslHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        sslHandler.cancel();
    }
}
