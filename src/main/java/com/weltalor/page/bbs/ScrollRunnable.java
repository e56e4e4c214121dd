package com.weltalor.page.bbs;

/**
 * Runs once the keyboard has gone: the list is brought back to the post that was being replied
 * to.
 */
class ScrollRunnable implements Runnable {
    final MyFavorCircleActivity outer;

    ScrollRunnable(MyFavorCircleActivity outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.forum == null) {
            return;
        }
        int index = outer.page.forumInfosList.indexOf(outer.forum);
        if (index >= 0) {
            // The list carries one header view above the posts.
            outer.page.setSelectedPosition(index + outer.page.listView.getHeaderViewsCount());
        }
    }
}
