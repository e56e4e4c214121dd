/*
 * Refuses a user's request to join a circle from the system message page, with the typed reason.
 */
package com.weltalor.page.setting;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * 系统消息页：带理由拒绝用户加入圈子的申请。
 */
public class RejectMsgListener implements DlgSendMsg.OnSendMsgExtraListener {
	private final PageSysMsgCenter page;

	public RejectMsgListener(PageSysMsgCenter page) {
		this.page = page;
	}

	@Override
	public void onSendMsgExtra(String msg, int msgType, int targetId, Object extra) {
		// Any extra that is not a NoticeInfos, null included, returns without a request.
		if (!(extra instanceof NoticeInfos)) {
			return;
		}
		NoticeInfos notice = (NoticeInfos) extra;
		page.agreed = false;
		// A null message gives an empty reason and any other message is trimmed. It is stored with
		// agreed false before refuseBbsApply runs.
		page.reason = msg == null ? "" : msg.trim();
		page.bbsApi.refuseBbsApply(notice.getNoticeBbsApply().getBbs_proprerty().getId(),
				page.appContext.getCurrentUser().getUserId(),
				notice.getNoticeBbsApply().getUser_property().getUserName(), page.reason, notice, page.httpHelper);
	}
}
