/*
 * Serves either the circle main page or its name card. Each constructor sets one screen and leaves
 * the other field null, and onSendMsg works with whichever one is set.
 */
package com.weltalor.page.bbs;

import android.text.TextUtils;

import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * Sends the reason typed in the join dialog as an application to an audited circle.
 */
class SendMsgListener implements DlgSendMsg.OnSendMsgListener {
	final OrgBbsMainlPageActivity main;
	final OrgBbsNameCardActivity card;

	SendMsgListener(OrgBbsMainlPageActivity outer) {
		this.main = outer;
		this.card = null;
	}

	SendMsgListener(OrgBbsNameCardActivity outer) {
		this.main = null;
		this.card = outer;
	}

	@Override
	public void onSendMsg(String msg, int msgType, int targetId) {
		if (TextUtils.isEmpty(msg)) {
			// Whichever screen is set shows the toast, and nothing is sent.
			ToastUtil.show(main != null ? main : card, "请填写申请加入的理由");
		} else if (main != null) {
			// The circle id goes as a string, e.g. 42 becomes "42".
			main.requestSender.applyInBbs("" + main.bbsInfo.getId(), msg, main.httpHelper);
		} else {
			card.bbsService.applyInBbs("" + card.bbsInfos.getId(), msg, card.httpHelper);
		}
	}
}
