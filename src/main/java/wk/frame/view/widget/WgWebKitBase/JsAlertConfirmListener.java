/*
 * OK-button handler for a JavaScript alert dialog: confirming the result releases the page's
 * waiting alert() call.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertConfirmListener implements DialogInterface.OnClickListener {
    final WgChromeClient owner;
    final JsResult result;

    JsAlertConfirmListener(WgChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
