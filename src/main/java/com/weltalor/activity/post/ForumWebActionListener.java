package com.weltalor.activity.post;

import chat.expression.widget.WgActionBarBase;

class ForumWebActionListener implements WgActionBarBase.OnWgActionBarBaseListener {
    final ForumWebActivity outer;

    ForumWebActionListener(ForumWebActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onActionBarClick(int id) {
        switch (id) {
            case 1:
                // Item 1 steps back in the page history, and finishes once there is none.
                if (outer.webView.handleBack()) {
                    outer.finish();
                }
                break;
            case 3:
                // Item 3 opens the more menu.
                outer.showMoreMenu();
                break;
            default:
                break;
        }
    }
}
