package com.weltalor.page.personalblock;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed reply (request 1231): the text kept when the dialog opened is sent.
 */
class ReplyAcceptListener implements DlgOkCancel.OnAcceptListener {
    final PbReplyActivity outer;

    ReplyAcceptListener(PbReplyActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onAccept(int requestCode, int resultCode, Object payload) {
        if (requestCode == 1231) {
            outer.sendReply(outer.replyText);
        }
    }
}
