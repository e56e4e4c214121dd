/*
 * One listener serves two pages, and the constructor used decides its behavior. For the school
 * page, accepting a dialog with REQUEST_DELETE_REPLY and a ReplyInfos payload sends the reply
 * deletion with request code 1107. For the promotion page, OK closes the page. The page that was
 * not set stays null, so each callback does nothing for the other page.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.ReplyInfos;
import com.weltalor.dataaccess.ForumService;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * 确认框：学校页确认删除回复时发出删除请求（结果码 1107）；发起活动页确认放弃编辑时关闭页面。
 */
public class OkCancelListener implements DlgOkCancel.OnAcceptListener, DlgOkCancel.OnOkListener {
	private WkSchoolPageFragment schoolPage;
	private CreatePromotionActivity promotionPage;

	public OkCancelListener(WkSchoolPageFragment page) {
		this.schoolPage = page;
	}

	public OkCancelListener(CreatePromotionActivity page) {
		this.promotionPage = page;
	}

	@Override
	public void onAccept(int requestCode, int resultCode, Object payload) {
		// The payload check guards the cast and ties the deletion to the reply that OptionListener
		// attached to the dialog.
		if (schoolPage != null && requestCode == OptionListener.REQUEST_DELETE_REPLY && payload instanceof ReplyInfos) {
			ReplyInfos reply = (ReplyInfos) payload;
			ForumService.getInstance(schoolPage.activity).deleteReply(reply.getId(), reply, 1107, schoolPage.httpHelper);
		}
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		if (promotionPage != null) {
			promotionPage.finishSafely();
		}
	}
}
