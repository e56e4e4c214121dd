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
                // Item 1 finishes only when the web view has history to go back to. Otherwise it
                // does nothing.
                if (outer.webView.canGoBack()) {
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
