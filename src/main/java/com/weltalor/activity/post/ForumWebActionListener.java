/*
 * Routes action-bar taps on the in-app web forum page: item 1 navigates back, item 3 opens the
 * page's extra menu, and any other id is ignored.
 */
package com.weltalor.activity.post;

import chat.expression.widget.WgActionBarBaseListener;

class ForumWebActionListener implements WgActionBarBaseListener.OnActionItemListener {
    final ForumWebActivity outer;

    ForumWebActionListener(ForumWebActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case 1:
                // Item 1 steps back in the page history, and finishes once there is none.
                if (outer.webView.handleBack()) {
                    outer.finish();
                }
                break;
            case 3:
                outer.showMoreMenu();
                break;
            default:
                break;
        }
    }
}
