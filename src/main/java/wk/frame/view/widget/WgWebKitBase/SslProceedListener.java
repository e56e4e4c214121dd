/*
 * Dialog button handler that closes the SSL error dialog and then tells the SSL error handler to
 * proceed, loading the page despite the certificate error.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final WgWebClient owner;
    final SslErrorHandler sslHandler;

    SslProceedListener(WgWebClient owner, SslErrorHandler sslHandler) {
        this.owner = owner;
        this.sslHandler = sslHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        sslHandler.proceed();
    }
}
