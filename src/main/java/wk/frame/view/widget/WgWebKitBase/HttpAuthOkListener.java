/*
 * Dialog button handler that reads a username and password from two text fields in the dialog
 * view. It stores them on the WebView under the host and realm, then resumes the pending
 * authentication with them.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import wk.frame.R;

class HttpAuthOkListener implements DialogInterface.OnClickListener {
    final WgWebClient owner;
    final View dialogView;
    final WebView webView;
    final String host;
    final String realm;
    final HttpAuthHandler authHandler;

    HttpAuthOkListener(WgWebClient owner, View view, WebView webView, String host, String realm, HttpAuthHandler authHandler) {
        this.owner = owner;
        this.dialogView = view;
        this.webView = webView;
        this.host = host;
        this.realm = realm;
        this.authHandler = authHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Both fields are read as typed, so an empty field gives an empty string, not null.
        String username = ((EditText) dialogView.findViewById(R.id.username_edit)).getText().toString();
        String password = ((EditText) dialogView.findViewById(R.id.password_edit)).getText().toString();

        // Saving is skipped when there is no WebView, but the request below still proceeds with
        // the typed values.
        if (webView != null) {
            webView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
        authHandler.proceed(username, password);
    }
}
