/*
 * OK-button handler for a JavaScript confirm dialog: confirming the result makes the page's
 * confirm() call return true.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final WgChromeClient owner;
    final JsResult result;

    JsConfirmOkListener(WgChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
