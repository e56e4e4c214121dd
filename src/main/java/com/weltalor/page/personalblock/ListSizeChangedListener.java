package com.weltalor.page.personalblock;

import com.weltalor.view.widget.pullupdate.PullToRefreshView;

/**
 * When the reply list shrinks (the keyboard came up) its last row is brought back into view, so
 * the newest replies stay visible while writing.
 */
class ListSizeChangedListener implements PullToRefreshView.OnSizeChangedListener {
    final PbReplyListActivity outer;

    ListSizeChangedListener(PbReplyListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onSizeChange(int w, int h, int oldw, int oldh) {
        if (oldh > 0 && h < oldh && outer.listView.getCount() > 0) {
            outer.listView.setSelection(outer.listView.getCount() - 1);
        }
    }
}
