/*
 * OK-button handler for a JavaScript prompt dialog that reads the text field and hands it to the
 * page as the return value of prompt().
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import wk.frame.R;

class JsPromptOkListener implements DialogInterface.OnClickListener {
    final WgChromeClient owner;
    final View dialogView;
    final JsPromptResult promptResult;

    JsPromptOkListener(WgChromeClient owner, View view, JsPromptResult result) {
        this.owner = owner;
        this.dialogView = view;
        this.promptResult = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The view must be the one inflated in onJsPrompt, because the input id is looked up
        // inside it.
        String value = ((EditText) dialogView.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
        promptResult.confirm(value);
    }
}
