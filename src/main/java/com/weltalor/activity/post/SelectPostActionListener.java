/*
 * Returns the chosen post destinations when action item 1, the back item, is tapped; all other
 * action items are ignored.
 */
package com.weltalor.activity.post;

import chat.expression.widget.WgActionBarBaseListener;

class SelectPostActionListener implements WgActionBarBaseListener.OnActionItemListener {
    final SelectPostToActivity outer;

    SelectPostActionListener(SelectPostToActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int id) {
        if(id==1){
            outer.finishWithResult();
        }
    }
}
