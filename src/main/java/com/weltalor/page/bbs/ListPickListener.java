package com.weltalor.page.bbs;

import android.view.View;

import com.weltalor.view.popup.DlgNormalListView;

/**
 * A choice from one of the post screen's lists; the code the list was shown with says which:
 * 0 sync to the campus, 1 post type, 2 notify the members.
 */
class ListPickListener implements DlgNormalListView.OnNormalListItemClickListener {
    final OrgBbsCreatePostActivity outer;

    ListPickListener(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int action, int selected) {
        if (action == 0) {
            outer.syncType = selected;
            outer.positionButton.setText(outer.syncNames[selected]);
        } else if (action == 2) {
            outer.noticeType = selected;
            outer.noticeAllButton.setText(outer.noticeNames[selected]);
        } else if (action == 1 && selected != outer.postType) {
            // A new type starts with an empty media area: images for 0 (all nine slots) and 1
            // (one GIF slot), the cover slot for 2, the music block for 3.
            outer.postType = selected;
            outer.postTypeButton.setText(outer.postTypeNames[selected]);
            outer.imgPaths.clear();
            for (int i = 0; i < outer.imgViews.size(); i++) {
                View slot = outer.imgViews.get(i);
                slot.setVisibility(selected == 0 || i == 0 ? View.VISIBLE : View.GONE);
            }
            outer.imgBtnBar.setVisibility(selected == 3 ? View.GONE : View.VISIBLE);
            outer.mediaBlock.setVisibility(selected == 3 ? View.VISIBLE : View.GONE);
            outer.imgsIndexText.setText("0/" + (selected == 0 ? outer.imgViews.size() : 1));
        }
        outer.saveDraft();
    }
}
