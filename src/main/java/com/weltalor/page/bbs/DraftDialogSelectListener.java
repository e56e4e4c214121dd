package com.weltalor.page.bbs;

import com.weltalor.view.popup.DlgNormalListView;

/**
 * The draft picked in the draft list is loaded into the form.
 */
class DraftDialogSelectListener implements DlgNormalListView.OnNormalListItemClickListener {
    final OrgBbsCreatePostActivity outer;

    DraftDialogSelectListener(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int action, int selected) {
        outer.restoreDraft(selected);
    }
}
