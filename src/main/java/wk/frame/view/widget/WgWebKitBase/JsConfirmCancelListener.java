/*
 * Cancel-button handler for a JavaScript confirm dialog: cancelling the result makes the page's
 * confirm() call return false.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final WgChromeClient owner;
    final JsResult result;

    JsConfirmCancelListener(WgChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
