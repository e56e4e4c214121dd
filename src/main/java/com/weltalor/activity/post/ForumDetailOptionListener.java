/*
 * Acts only on the first entry of the detail page's top-right menu: the author deletes the post
 * (request tag 2, post id as text), and anyone else gets the report dialog.
 */
package com.weltalor.activity.post;

import com.weltalor.logic.CardLogic;

import wk.frame.view.dialog.TopRightMenu;

class ForumDetailOptionListener implements TopRightMenu.OnMenuSelectListener {
    final FroumDetailActivity outer;

    ForumDetailOptionListener(FroumDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onMenuSelect(int vId, int pos) {
        if (pos == 0) {
            if (outer.isAuthor) {
                CardLogic.getInstance(outer.context).deleteCard(2, "" + outer.forumInfo.getId(), outer.getResultCallback());
            } else {
                outer.reportDialog.show(1);
            }
        }
    }
}
