/*
 * Drives replying on the forum detail page from app events: event 5 picks a reply target and opens
 * the keyboard, the reply bar's send event posts the text, and event 4 opens a reply author's
 * profile.
 */
package com.weltalor.activity.post;

import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.logic.CardLogic;

import wk.frame.app.AppEventListener;

class ForumReplyListener implements AppEventListener {
    final FroumDetailActivity outer;

    ForumReplyListener(FroumDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onEvent(int eventType, Object[] objects) {
        if (eventType == 5) {
            // The targets are kept on the activity for the later send: slot 0 holds the post, and
            // slot 1 holds the reply being answered or null.
            outer.replyTargets = objects;
            outer.ShowKeyboard(outer.replyBar.getInput());
            if (outer.replyTargets[1] != null) {
                outer.replyBar.getInput().setHint("回复： " + ((ReplyInfo) outer.replyTargets[1]).getUser().getNickName());
            } else
                outer.replyBar.getInput().setHint("回复： " + ((ForumInfo) outer.replyTargets[0]).getUser().getNickName());
        } else if (eventType == (outer.replyBar.getId() + 12)) {
            outer.HideKeyboard(outer.replyBar.getInput());
            // The send event id is the reply bar id plus 12, and objects[0] holds the typed text.
            String content = (String) objects[0];
            if (outer.replyTargets[0] != null) {
                // With a reply in slot 1, the request names that reply's id, account and nickname;
                // otherwise those three are null and the reply goes to the post itself.
                if (outer.replyTargets.length > 1 && outer.replyTargets[1] != null) {
                    ReplyInfo replyInfo = ((ReplyInfo) outer.replyTargets[1]);
                    CardLogic.getInstance(outer.context).addCardReply(FroumDetailActivity.REQUEST_REPLY, "" + ((ForumInfo) outer.replyTargets[0]).getId(), "" + replyInfo.getId(), "" + replyInfo.getUser().getAccount(), replyInfo.getUser()
                            .getNickName(), content, content, outer.getResultCallback());
                } else {
                    CardLogic.getInstance(outer.context).addCardReply(FroumDetailActivity.REQUEST_REPLY, "" + ((ForumInfo) outer.replyTargets[0]).getId(), null, null, null, content, content, outer.getResultCallback());
                }
            }
        } else if (eventType == 4) {
            final ReplyInfo tempreply = (ReplyInfo) objects[1];
            outer.openUserPage(tempreply.getUser());
        }
    }
}
