/*
 * Handles the option menu for posts on the school page. A reply payload opens a delete
 * confirmation that carries the reply itself, and OkCancelListener sends the deletion when it is
 * accepted. A post payload has its text copied to the clipboard, followed by a toast. The option
 * value is not read, so the payload type alone picks the action.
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
 * 学校页帖子的选项菜单："删除回复"先弹确认框，"复制"把帖子内容复制到剪贴板。
 */
public class OptionListener implements DlgOption.OnOptionSelectedListener {
	/** 删除回复的确认框请求码 */
	static final int REQUEST_DELETE_REPLY = 1107;
	private final WkSchoolPageFragment page;

	public OptionListener(WkSchoolPageFragment page) {
		this.page = page;
	}

	@Override
	public void onSelect(int requestCode, int option, Object pm) {
		if (requestCode == ReplyItemView.REQUEST_REPLY_OPTION && pm instanceof ReplyInfos) {
			// The reply travels as the dialog payload instead of in a page field.
			// REQUEST_DELETE_REPLY is the request code that OkCancelListener.onAccept checks
			// before deleting.
			page.okCancelDialog.showWithThemesPayload(page.colorScheme, "确定删除这条回复？", REQUEST_DELETE_REPLY, 0, pm);
		} else if (pm instanceof ForumInfos) {
			// A fragment has no system services of its own, so the clipboard and the toast go
			// through its activity.
			ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("forum", ((ForumInfos) pm).getMoodContent()));
			ToastUtil.show(page.activity, "已复制");
		}
	}
}
