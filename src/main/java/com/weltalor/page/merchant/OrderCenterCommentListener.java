package com.weltalor.page.merchant;

import android.text.TextUtils;

import com.weltalor.bean.Comment;
import com.weltalor.bean.Order;
import com.weltalor.view.popup.DlgComment;

/**
 * A comment written for a finished order is sent with its stars; the answer comes back as 1250
 * with the order. An empty comment is not sent.
 */
class OrderCenterCommentListener implements DlgComment.OnCommentListener {
	final MctOrderCenterActivity outer;

	OrderCenterCommentListener(MctOrderCenterActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onComment(int star, String content, Object obj) {
		if (TextUtils.isEmpty(content) || !(obj instanceof Order)) {
			return;
		}
		Order order = (Order) obj;
		Comment comment = new Comment();
		comment.setStar(star);
		comment.setContent(content);
		outer.dataManager.submitComment(order, comment, outer.httpHelper);
	}
}
