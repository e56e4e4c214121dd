package com.weltalor.page.bbs;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm of the member screen: the selected members (their user names, comma separated) are
 * removed from the circle; the reply takes them off the list.
 */
class DelRemoveListener implements DlgOkCancel.OnOkListener {
	final OrgBbsMemberDelActivity outer;

	DelRemoveListener(OrgBbsMemberDelActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		outer.postPrimaryMessage();
		outer.requestManager.removeBbsMembers(outer.bbsId + "", outer.selectedIds, outer.httpHelper);
	}
}
