/*
 * Files a report against the forum post's author using the reason picked from the dialog list,
 * with request tag 3 and the post's card id sent as text.
 */
package com.weltalor.activity.post;

import com.weltalor.global.Constants;
import com.weltalor.logic.CardLogic;

import wk.frame.view.dialog.ListDialog;

class ForumDetailCardListener implements ListDialog.ItemListener {
    final FroumDetailActivity outer;

    ForumDetailCardListener(FroumDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int type, int position) {
        CardLogic.getInstance(outer.context).addReport(3, outer.forumInfo.getUser().getAccount(), Constants.REPORT_REASONS.get(position), "" + outer.forumInfo.getCardId(), outer.getResultCallback());
    }
}
