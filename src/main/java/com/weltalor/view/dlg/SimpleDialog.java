/*
 * Extends DateTimeSelectDialog with only a context constructor, adding no other behavior.
 */
package com.weltalor.view.dlg;

import android.content.Context;

import wk.frame.view.dialog.DateTimeSelectDialog;

public class SimpleDialog extends DateTimeSelectDialog {
    public SimpleDialog(Context context) {
        super(context);
    }
}
