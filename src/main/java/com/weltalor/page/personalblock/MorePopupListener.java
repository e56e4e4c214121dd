package com.weltalor.page.personalblock;

import android.view.View;
import android.widget.PopupWindow;

import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMorePopup;

/**
 * More menu of a charter post: the replies to it, and for other users also collecting it or
 * taking it out of the collection (the replies 1338 and 1339 update the menu).
 */
class MorePopupListener implements ActionMorePopup.OnItemClickListener {
    final PbBaoCheInfosDetailActivity outer;

    MorePopupListener(PbBaoCheInfosDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(PopupWindow pop, View view, int position) {
        pop.dismiss();
        if (position == 0) {
            outer.startActivityWithData(PbBaoCheReplyListActivity.class, AppConstants.KEY_VIEW_DATA, outer.infos);
        } else if (position == 1 && !outer.isOwner) {
            if (outer.infos.isCollected()) {
                outer.bbsManager.cancelCollect(outer.infos.getId() + "", outer.httpHelper);
            } else {
                outer.bbsManager.collect(outer.infos.getId() + "", outer.httpHelper);
            }
        }
    }
}
