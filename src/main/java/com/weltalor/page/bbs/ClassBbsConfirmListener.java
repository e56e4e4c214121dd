package com.weltalor.page.bbs;

import android.text.TextUtils;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm of the class circle form: picked images (local files) are uploaded one after another,
 * face, cover, then id card; with none picked the form is sent at once.
 */
class ClassBbsConfirmListener implements DlgOkCancel.OnOkCancelListener {
    final ClassBbsCreateActivity outer;

    ClassBbsConfirmListener(ClassBbsCreateActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirmOk(int requestCode, int resultCode) {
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
    static boolean isLocal(ClassBbsCreateActivity outer, int slot) {
        return outer.imgs[slot] != null && !TextUtils.isEmpty(outer.imgs[slot].getLocalFilePath());
    }
}
