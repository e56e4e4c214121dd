/*
 * Cancel-button handler for a JavaScript prompt dialog: cancelling the result makes the page's
 * prompt() call return null rather than any typed text.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnClickListener {
    final WgChromeClient owner;
    final JsPromptResult promptResult;

    JsPromptCancelListener(WgChromeClient owner, JsPromptResult result) {
        this.owner = owner;
        this.promptResult = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        promptResult.cancel();
    }
}
