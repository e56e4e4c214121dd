package com.weltalor.page.bbs;

import android.text.TextUtils;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm of the organisation circle form: picked images (local files) are uploaded one after another,
 * face, cover, then id card; with none picked the form is sent at once.
 */
class OrgBbsConfirmListener implements DlgOkCancel.OnOkListener {
    final OrgBbsCreateActivity outer;

    OrgBbsConfirmListener(OrgBbsCreateActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onOk(int requestCode, int resultCode) {
        outer.postPrimaryMessage();
        if (isLocal(outer, 0)) {
            outer.uploadFaceImg();
        } else if (isLocal(outer, 1)) {
            outer.uploadCoverImg();
        } else if (isLocal(outer, 2)) {
            outer.uploadIdCardImg();
        } else {
            outer.submitBbs();
        }
    }

    /**
     * A slot needs uploading when it holds a picked image, which carries a local path.
     */
    static boolean isLocal(OrgBbsCreateActivity outer, int slot) {
        return outer.images[slot] != null && !TextUtils.isEmpty(outer.images[slot].getLocalFilePath());
    }
}
