package com.weltalor.page.bbs;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirms on the circle's main page and name card. The request code says what was confirmed:
 * on the main page joinCode follows the circle and replyCode deletes the chosen reply; on the
 * name card 2 follows, 1 quits and 3 dismisses the circle.
 */
class OkCancelListener implements DlgOkCancel.OnOkListener {
	final OrgBbsMainlPageActivity main;
	final OrgBbsNameCardActivity card;

	OkCancelListener(OrgBbsMainlPageActivity outer) {
		this.main = outer;
		this.card = null;
	}

	OkCancelListener(OrgBbsNameCardActivity outer) {
		this.main = null;
		this.card = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		if (main != null) {
			if (requestCode == main.joinCode) {
				main.requestSender.followBbs("" + main.bbsInfo.getId(), main.httpHelper);
			} else if (requestCode == main.replyCode && main.currentReply != null) {
				main.replyRequester.deleteReply(main.user.getUserId(), main.currentReply.getId() + "",
						main.currentReply, main.httpHelper);
			}
		} else if (requestCode == 2) {
			card.bbsService.followBbs("" + card.bbsInfos.getId(), card.httpHelper);
		} else if (requestCode == 1) {
			card.bbsService.quitBbs("" + card.bbsInfos.getId(), card.httpHelper);
		} else if (requestCode == 3) {
			card.bbsService.dismissBbs("" + card.bbsInfos.getId(), card.httpHelper);
		}
	}
}
