package com.weltalor.page.forum;

import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.view.widget.ReplyItemView;

/**
 * 回复列表中的点击：点回复内容则回复该条（选择删除时加入待删除列表），点用户名打开他的名片。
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
			String ids = "," + page.deleteReplyIds + ",";
			if (ids.contains("," + id + ",")) {
				ids = ids.replace("," + id + ",", ",");
			} else {
				ids = ids + id + ",";
			}
			page.deleteReplyIds = ids.replaceAll("^,+|,+$", "");
		} else {
			page.onReply(page.forumInfos);
			page.replyTarget = reply;
		}
	}

	@Override
	public void onReplyUserClick(User user) {
		page.openPageWithExtra(NameCardActivity.class, AppConstants.KEY_USER, user);
	}
}
