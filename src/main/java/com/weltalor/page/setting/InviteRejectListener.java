/*
 * Sends a refusal of a circle invitation, with the typed reason, from the system message page.
 */
package com.weltalor.page.setting;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * 系统消息页：带理由拒绝入圈邀请。
 */
public class InviteRejectListener implements DlgSendMsg.OnSendMsgExtraListener {
	private final PageSysMsgCenter page;

	public InviteRejectListener(PageSysMsgCenter page) {
		this.page = page;
	}

	@Override
	public void onSendMsgExtra(String msg, int msgType, int targetId, Object extra) {
		// Only a NoticeInfos extra is acted on. Any other extra returns without a request.
		if (!(extra instanceof NoticeInfos)) {
			return;
		}
		NoticeInfos notice = (NoticeInfos) extra;
		page.agreed = false;
		// A null message gives an empty reason, and any other message is trimmed. The reason is
		// stored on the page with agreed set to false.
		page.reason = msg == null ? "" : msg.trim();
		page.bbsApi.replyInvite(notice.getNoticeBbsApply().getBbs_proprerty().getId(),
				page.appContext.getCurrentUser().getUserId(),
				notice.getNoticeBbsInvite().getUser().getUserName(), page.reason, 0, notice, page.httpHelper);
	}
}
