package com.weltalor.page.bbs;

import android.view.View;

import com.weltalor.view.popup.DlgNormalListView;

/**
 * The delete button of a row in the draft list: that draft is deleted and taken off the loaded
 * list, so the rows still match it; with none left the draft button goes.
 */
class DraftDeleteListener implements DlgNormalListView.OnNormalListActionListener {
    final OrgBbsCreatePostActivity outer;

    DraftDeleteListener(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemAction(int action, int selected) {
        outer.deleteDraft(selected);
        if (outer.drafts != null && selected < outer.drafts.size()) {
            outer.drafts.remove(selected);
        }
        if (outer.drafts == null || outer.drafts.isEmpty()) {
            outer.draftButton.setVisibility(View.GONE);
        }
    }
}
