/*
 * Handles taps in the reply list. In select mode, tapping a reply toggles its id in the page's
 * comma-joined deleteReplyIds. Otherwise, tapping your own reply opens a reply to the post, and
 * tapping someone else's reply targets it and shows their name in the input hint. Tapping a user
 * name opens that user's name card.
 */
package com.weltalor.page.forum;

import android.text.Html;

import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.widget.ReplyItemView;

/**
 * 回复列表中的点击：点回复内容则回复该条的作者（自己的回复则回复帖子；选择删除时加入待删除列表），点用户名打开他的名片。
 */
public class ReplyItemCallback implements ReplyItemView.ReplyItemListener {
	private final PostDetailActivityNew page;

	public ReplyItemCallback(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onReplyClick(ReplyInfos reply) {
		if (page.selectMode) {
			String id = String.valueOf(reply.getId());
			// Wrapping the list in commas makes contains match whole ids only. For example, id 12
			// does not match inside ",112,3,".
			String ids = "," + page.deleteReplyIds + ",";
			if (ids.contains("," + id + ",")) {
				ids = ids.replace("," + id + ",", ",");
			} else {
				ids = ids + id + ",";
			}
			// Example trace: "5,12" with id 12 becomes ",5," and then "5". "" with id 7 becomes
			// ",,7," and then "7" once the edge commas are stripped.
			page.deleteReplyIds = ids.replaceAll("^,+|,+$", "");
		} else if (reply.getUserVo().getUserId().equals(page.appContext.getCurrentUser().getUserId())) {
			// 点自己的回复：回复帖子本身
			page.onReply(page.forumInfos);
			// Cleared after onReply, so the reply target is the post itself.
			page.replyTarget = null;
		} else {
			// 回复这条评论：提示栏写上被回复的人（嘻游圈写他的角色）
			page.onReply(page.forumInfos);
			page.replyTarget = reply;
			// In cart type 5 posts whose nickImg has at least 4 entries, its second entry replaces
			// the user name.
			String name = page.forumInfos.getCartType() == 5 && reply.getNickImg() != null && reply.getNickImg().length >= 4
					? reply.getNickImg()[1] : reply.getUserVo().getUserName();
			// The name is emoji-parsed, wrapped in the highlight color, and rendered as HTML in
			// the hint.
			page.replyBar.inputEditText.setHint(Html.fromHtml(ToastUtil.wrapColor(1,
					EmojiParser.getInstance().parse(name), AppConstants.HIGHLIGHT_COLOR, "")));
		}
	}

	@Override
	public void onReplyUserClick(User user) {
		page.openPageWithExtra(NameCardActivity.class, AppConstants.KEY_USER, user);
	}
}
