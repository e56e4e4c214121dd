/*
 * Sends a refusal, with the typed reason, for a join request that is carried in a merchant message
 * notice.
 */
package com.weltalor.page.setting;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * 商户消息页：在同意加入的对话框上点拒绝，带理由拒绝用户加入圈子的申请。
 */
public class InviteRefuseReasonListener implements DlgSendMsg.OnSendMsgExtraListener {
	private final PageMctMsgCenter page;

	public InviteRefuseReasonListener(PageMctMsgCenter page) {
		this.page = page;
	}

	@Override
	public void onSendMsgExtra(String msg, int msgType, int targetId, Object extra) {
		// The dialog hands the notice back as the extra. Anything else, null included, stops here.
		if (!(extra instanceof NoticeInfos)) {
			return;
		}
		NoticeInfos notice = (NoticeInfos) extra;
		page.accepting = false;
		// A null message becomes an empty reason, and any other message is trimmed. The result is
		// kept on the page along with accepting set to false.
		page.agreeText = msg == null ? "" : msg.trim();
		page.bbsManager.replyApply(notice.getNoticeBbsApply().getBbs_proprerty().getId(),
				page.appContext.getCurrentUser().getUserId(), notice.getNoticeBbsApply().getUser_property().getUserName(), page.agreeText, 0, notice, page.httpHelper);
	}
}
