/*
 * Refuses a join application and sends the typed reason. Notices of type 207 are handed to
 * RefuseBbsInviteListener, which hands every other type back here, so either listener works on the
 * shared dialog. Payloads that are not NoticeInfos are ignored.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * 拒绝入圈申请或邀请（两者共用一个输入框）：带上输入的理由回复（结果在会话列表的 onResult 中处理）。
 */
public class RefuseBbsApplyListener implements DlgSendMsg.OnSendMsgExtraListener {
	private final PageChatInfos page;

	public RefuseBbsApplyListener(PageChatInfos page) {
		this.page = page;
	}

	@Override
	public void onSendMsgExtra(String msg, int msgType, int targetId, Object extra) {
		if (!(extra instanceof NoticeInfos)) {
			return;
		}
		NoticeInfos infos = (NoticeInfos) extra;
		if (infos.getT() == 207) {
			new RefuseBbsInviteListener(page).onSendMsgExtra(msg, msgType, targetId, extra);
			return;
		}
		// A null message becomes an empty reason. The trimmed reason is kept on the page.
		page.reason = msg == null ? "" : msg.trim();
		// The circle id comes from the application's circle, and the name sent is the applicant's
		// user name.
		page.bbsHelper.refuseBbsApply(infos.getNoticeBbsApply().getBbs_proprerty().getId(),
				page.currentUser.getUserId(), infos.getNoticeBbsApply().getUser_property().getUserName(),
				page.reason, infos, page.httpHelper);
	}
}
