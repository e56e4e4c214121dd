package com.weltalor.activity.post;

import com.weltalor.global.Constants;
import com.weltalor.logic.CardLogic;

import wk.frame.view.dialog.ListDialog;

class ActDetailCardListener implements ListDialog.ItemListener {
    final ActDetailActivity outer;

    ActDetailCardListener(ActDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int type, int position) {
        // Reports the activity's author with the chosen REPORT_REASONS entry. The request tag is
        // REQUEST_REPORT (5) here, where the post report passes 3.
        CardLogic.getInstance(outer.context).addReport(ActDetailActivity.REQUEST_REPORT, outer.forumInfo.getUser().getAccount(), Constants.REPORT_REASONS.get(position), "" + outer.forumInfo.getCardId(), outer.getResultCallback());
    }
}
