package com.weltalor.activity.post;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.weltalor.activity.login.LoginActivity;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.logic.CardLogic;

import chat.expression.widget.WgForumReplyBar;
import wk.frame.app.AppEventListener;

/**
 * Events of the post list and its reply bar. 5 ([post, reply or null]) opens the reply bar for
 * that post or reply (visitors are sent to login); 4 ([post, reply]) copies the reply's text;
 * the bar's send event posts the typed reply and closes the bar. The answer arrives in
 * ForumListFragment.onResult as REPLY_REQUEST_CODE with the text as tag.
 */
class UniversalEventListener implements AppEventListener {

	final ForumListFragment fragment;

	UniversalEventListener(ForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEvent(int eventName, Object[] values) {
		if (eventName == 5 && values != null && values.length > 0 && values[0] instanceof ForumInfo) {
			if (fragment.app2.updateNetworkType().getIsVisitor() == 1) {
				fragment.openActivity(LoginActivity.class);
				return;
			}
			fragment.replyTargets = values;
			ReplyInfo reply = values.length > 1 && values[1] instanceof ReplyInfo ? (ReplyInfo) values[1] : null;
			fragment.inputBar.getInput().setHint(reply != null && reply.getUser() != null
					? "回复" + reply.getUser().getNickName() : "写评论");
			fragment.inputBar.setVisibility(View.VISIBLE);
			fragment.addButton.setVisibility(View.GONE);
			fragment.selectMainTab(View.GONE);
			fragment.showKeyboard(fragment.inputBar.getInput());
		} else if (eventName == 4 && values != null && values.length > 1 && values[1] instanceof ReplyInfo) {
			String content = ((ReplyInfo) values[1]).getContent();
			if (!TextUtils.isEmpty(content)) {
				ClipboardManager clipboard = (ClipboardManager) fragment.activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("reply", content));
				fragment.showMessage("已复制");
			}
		} else if (eventName == fragment.inputBar.getId() + WgForumReplyBar.ACTION_SEND && values != null
				&& values.length > 0 && fragment.replyTargets != null) {
			String text = (String) values[0];
			ForumInfo forum = (ForumInfo) fragment.replyTargets[0];
			ReplyInfo reply = fragment.replyTargets.length > 1 && fragment.replyTargets[1] instanceof ReplyInfo
					? (ReplyInfo) fragment.replyTargets[1] : null;
			CardLogic.getInstance(fragment.activity).addCardReply(ForumListFragment.REPLY_REQUEST_CODE,
					String.valueOf(forum.getId()), reply != null ? String.valueOf(reply.getId()) : null,
					reply != null ? reply.getCreateUserName() : null,
					reply != null && reply.getUser() != null ? reply.getUser().getNickName() : null, text, text,
					fragment.getHttpHelper());
			fragment.onReplySent();
		}
	}
}
