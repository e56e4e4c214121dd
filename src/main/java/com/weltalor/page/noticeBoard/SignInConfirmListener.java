/*
 * Sends the filled sign-up form through the activity when the confirm dialog's OK button is
 * pressed; the clicked view is not used.
 */
package com.weltalor.page.noticeBoard;

import android.view.View;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed sign-up: the filled form is sent.
 */
class SignInConfirmListener implements DlgOkCancel.OnDlgClickListener {
    final NbSignInActivity outer;

    SignInConfirmListener(NbSignInActivity outer) {
        this.outer = outer;
    }

    @Override
    public void OnOKBtnClick(View view) {
        outer.submitSignUp();
    }
}
