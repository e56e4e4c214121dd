package com.weltalor.page.bbs;

import android.text.TextUtils;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm of the interest circle form: picked images (local files) are uploaded one after another,
 * face, cover, then id card; with none picked the form is sent at once.
 */
class InterestBbsConfirmListener implements DlgOkCancel.OnOkListener {
    final InterestBbsCreateActivity outer;

    InterestBbsConfirmListener(InterestBbsCreateActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onOk(int requestCode, int resultCode) {
        outer.postPrimaryMessage();
        if (isLocal(outer, 0)) {
            outer.uploadFace();
        } else if (isLocal(outer, 1)) {
            outer.uploadCover();
        } else if (isLocal(outer, 2)) {
            outer.uploadIdCard();
        } else {
            outer.submitBbs();
        }
    }

    /**
     * A slot needs uploading when it holds a picked image, which carries a local path.
     */
    static boolean isLocal(InterestBbsCreateActivity outer, int slot) {
        return outer.images[slot] != null && !TextUtils.isEmpty(outer.images[slot].getLocalFilePath());
    }
}
