package com.weltalor.page.bbs;

import android.view.View;

/**
 * Opens the emoji panel once the keyboard has gone down, so the two never share the screen.
 */
class KeyboardDelayTask implements Runnable {
    final OrgBbsCreatePostActivity outer;

    KeyboardDelayTask(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.expressionPage.setVisibility(View.VISIBLE);
        outer.expressionSelectBlock.setVisibility(View.VISIBLE);
    }
}
