/*
 * Dialog button handler that refuses an HTTP authentication request by cancelling the pending auth
 * handler when clicked.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

class HttpAuthCancelListener implements DialogInterface.OnClickListener {
    final WgWebClient owner;
    final HttpAuthHandler authHandler;

    HttpAuthCancelListener(WgWebClient owner, HttpAuthHandler authHandler) {
        this.owner = owner;
        this.authHandler = authHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling ends the request without credentials.
        authHandler.cancel();
    }
}
