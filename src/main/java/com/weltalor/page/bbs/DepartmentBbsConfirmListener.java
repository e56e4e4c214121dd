package com.weltalor.page.bbs;

import android.text.TextUtils;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm of the department circle form: picked images (local files) are uploaded one after another,
 * face, cover, then id card; with none picked the form is sent at once.
 */
class DepartmentBbsConfirmListener implements DlgOkCancel.OnOkListener {
    final DepartmentBbsCreateActivity outer;

    DepartmentBbsConfirmListener(DepartmentBbsCreateActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onOk(int requestCode, int resultCode) {
        outer.postPrimaryMessage();
        if (isLocal(outer, 0)) {
            outer.uploadFaceImage();
        } else if (isLocal(outer, 1)) {
            outer.uploadCoverImage();
        } else if (isLocal(outer, 2)) {
            outer.uploadIdCardImage();
        } else {
            outer.submitBbs();
        }
    }

    /**
     * A slot needs uploading when it holds a picked image, which carries a local path.
     */
    static boolean isLocal(DepartmentBbsCreateActivity outer, int slot) {
        return outer.images[slot] != null && !TextUtils.isEmpty(outer.images[slot].getLocalFilePath());
    }
}
