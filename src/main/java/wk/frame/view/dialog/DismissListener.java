package wk.frame.view.dialog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final PopupOwner owner;

    DismissListener(PopupOwner uninamedOuterClass) {
        this.owner = uninamedOuterClass;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
