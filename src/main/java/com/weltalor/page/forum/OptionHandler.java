/*
 * Handles the long-press options of the post detail page. A reply under REQUEST_REPLY_OPTION
 * becomes the only id in deleteReplyIds and opens a confirmation tagged TAG_DELETE_REPLIES, and
 * OkCancelHandler performs the delete on OK. A post payload has its text copied to the clipboard.
 * The option argument is not read: the payload type alone picks the action.
 */
package com.weltalor.page.forum;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.widget.ReplyItemView;

/**
 * 帖子详情页的长按选项："删除回复"确认后删除该条回复，"复制"复制帖子内容。
 */
public class OptionHandler implements DlgOption.OnOptionSelectedListener {
	private final PostDetailActivityNew page;

	public OptionHandler(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onSelect(int requestCode, int option, Object pm) {
		if (requestCode == ReplyItemView.REQUEST_REPLY_OPTION && pm instanceof ReplyInfos) {
			// Replaces any earlier selection, so only this one reply is deleted when the user
			// confirms.
			page.deleteReplyIds = String.valueOf(((ReplyInfos) pm).getId());
			// The tag is passed in the result-code slot with request code 0, and
			// OkCancelHandler.onOk matches on the result code.
			page.okCancelDialog.showWithThemes(page.colorScheme, "是否删除这条回复？", 0, OkCancelHandler.TAG_DELETE_REPLIES);
		} else if (pm instanceof ForumInfos) {
			ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("forum", ((ForumInfos) pm).getMoodContent()));
			ToastUtil.show(page, "已复制");
		}
	}
}
