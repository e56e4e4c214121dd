/*
 * Handles the reply page's action bar: item 1 closes the page, and item 3 sends the typed text as
 * a post reply or as a topic log entry, depending on replyType.
 */
package com.weltalor.activity.post;

import com.weltalor.logic.CardLogic;
import com.weltalor.logic.GroupApi;

import chat.expression.widget.WgActionBarBaseListener;

class H5ReplyActionListener implements WgActionBarBaseListener.OnActionItemListener {
    final H5ReplyActivity outer;

    H5ReplyActionListener(H5ReplyActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case 1:
                outer.finish();
                break;
            case 3:
                // The send button is disabled before the request; replyType 1 uses the card reply
                // call, 2 uses the group topic log, and any other value sends nothing.
                outer.actionBar.setRightEnable(false);
                String newInfo = outer.inputEdit.getText().toString();
                switch (outer.replyType) {
                    case 1:
                        CardLogic.getInstance(outer.context).addCardReply(1, outer.cardId, outer.replyToAccount, outer.replyAccount, outer.replyNickName, newInfo, newInfo, outer.getResultCallback());
                        break;
                    case 2:
                        GroupApi.getInstance(outer.context).writeTopicLog(2, outer.cardId, outer.replyToAccount, outer.replyAccount, outer.replyNickName, newInfo, newInfo, outer.getResultCallback());
                        break;
                }
                break;
        }
    }
}
