package com.weltalor.page.personalblock;

import android.content.Intent;
import android.net.Uri;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * The post page's one confirm dialog: request 0 deletes the post (the reply, 1335, closes the
 * page), request 1 dials the number shown.
 */
class PbPostOkCancelListener implements DlgOkCancel.OnOkCancelListener {
	final PbPostDetailActivity outer;

	PbPostOkCancelListener(PbPostDetailActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode) {
		if (requestCode == 0) {
			outer.postApi.deletePost("" + outer.postInfo.getId(), outer.httpHelper);
		} else if (requestCode == 1) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + outer.postInfo.getPhone()));
			outer.startActivity(intent);
		}
	}
}
