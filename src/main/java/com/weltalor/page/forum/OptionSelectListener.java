/*
 * Handles long-press options on the forum page. A reply payload opens a delete confirmation that
 * carries the reply as its payload. A post payload copies the post's text to the clipboard and
 * shows a toast. The option value is not read.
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
 * 学校论坛页的长按选项："删除回复"先弹确认框（确认后由页面删除），"复制"复制帖子内容。
 */
public class OptionSelectListener implements DlgOption.OnOptionSelectedListener {
	private final ForumActivity page;

	public OptionSelectListener(ForumActivity page) {
		this.page = page;
	}

	@Override
	public void onSelect(int requestCode, int option, Object pm) {
		if (requestCode == ReplyItemView.REQUEST_REPLY_OPTION && pm instanceof ReplyInfos) {
			// The incoming requestCode is reused, so this confirmation is tagged
			// REQUEST_REPLY_OPTION rather than OptionListener.REQUEST_DELETE_REPLY. The accept
			// handler must match that code.
			page.okCancelDialog.showWithThemesPayload(page.colorScheme, "确定删除这条回复？", requestCode, 0, pm);
		} else if (pm instanceof ForumInfos) {
			ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("forum", ((ForumInfos) pm).getMoodContent()));
			ToastUtil.show(page, "已复制");
		}
	}
}
