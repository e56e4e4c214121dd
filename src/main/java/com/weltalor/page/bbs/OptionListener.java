package com.weltalor.page.bbs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgOption;

/**
 * Long-press options on the circle's posts: a reply is kept as the one to delete and confirmed
 * first, a post's text is copied.
 */
class OptionListener implements DlgOption.OnOptionSelectedListener {
	final OrgBbsMainlPageActivity outer;

	OptionListener(OrgBbsMainlPageActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onSelect(int requestCode, int option, Object pm) {
		if (pm instanceof ReplyInfos) {
			outer.currentReply = (ReplyInfos) pm;
			outer.okCancelDlg.showWithThemes(outer.colorScheme, "确定删除这条回复？", outer.replyCode, 0);
		} else if (pm instanceof ForumInfos) {
			ClipboardManager clipboard = (ClipboardManager) outer.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("forum", ((ForumInfos) pm).getCardBody()));
			ToastUtil.show(outer, "已复制");
		}
	}
}
