/*
 * Refuses a circle invitation, notice type 207, by sending the invite reply call with the trimmed
 * reason and 0. Any other notice type is handed to RefuseBbsApplyListener. Payloads that are not
 * NoticeInfos are ignored.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * 拒绝入圈邀请：带上输入的理由回复邀请（与同意共用回复接口，结果在会话列表的 onResult 中处理）。
 */
public class RefuseBbsInviteListener implements DlgSendMsg.OnSendMsgExtraListener {
	private final PageChatInfos page;

	public RefuseBbsInviteListener(PageChatInfos page) {
		this.page = page;
	}

	@Override
	public void onSendMsgExtra(String msg, int msgType, int targetId, Object extra) {
		if (!(extra instanceof NoticeInfos)) {
			return;
		}
		NoticeInfos infos = (NoticeInfos) extra;
		if (infos.getT() != 207) {
			new RefuseBbsApplyListener(page).onSendMsgExtra(msg, msgType, targetId, extra);
			return;
		}
		// inviteAccepted and reason are set on the page before the request goes out.
		page.inviteAccepted = false;
		page.reason = msg == null ? "" : msg.trim();
		// The circle id is read through getNoticeBbsApply, while the user name comes from
		// getNoticeBbsInvite's user.
		page.bbsHelper.sendBbsInviteReply(infos.getNoticeBbsApply().getBbs_proprerty().getId(),
				page.currentUser.getUserId(), infos.getNoticeBbsInvite().getUser().getUserName(),
				page.reason, 0, infos, page.httpHelper);
	}
}
