package com.weltalor.page.personalblock;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed deletion of the user's charter post; the reply (1323) closes the page.
 */
class ConfirmDeleteListener implements DlgOkCancel.OnOkCancelListener {
    final PbBaoCheInfosDetailActivity outer;

    ConfirmDeleteListener(PbBaoCheInfosDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onOk(int requestCode) {
        outer.bbsManager.deleteInfos(outer.infos.getId() + "", outer.httpHelper);
    }
}
