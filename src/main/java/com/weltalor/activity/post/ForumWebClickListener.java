/*
 * Collects the shown forum post whenever any entry of the top-right menu is chosen, since the
 * selected position is not checked.
 */
package com.weltalor.activity.post;

import com.weltalor.logic.CardLogic;

import wk.frame.view.dialog.TopRightMenu;

class ForumWebClickListener implements TopRightMenu.OnMenuSelectListener {
    final ForumWebActivity outer;

    ForumWebClickListener(ForumWebActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onMenuSelect(int v, int pos) {
        CardLogic.getInstance(outer.context).collectSource(1, "" + outer.forumInfo.getId(), true, outer.getResultCallback());
    }
}
