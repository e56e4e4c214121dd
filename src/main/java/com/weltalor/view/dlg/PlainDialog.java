/*
 * Extends ListDialog with only a context constructor, adding nothing else.
 */
package com.weltalor.view.dlg;

import android.content.Context;

import wk.frame.view.dialog.ListDialog;

public class PlainDialog extends ListDialog {
    public PlainDialog(Context context) {
        super(context);
    }
}
