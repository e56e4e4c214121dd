package com.weltalor.adapter;

import com.weltalor.bean.GoodsDetail;
import com.weltalor.global.AppConstants;
import com.weltalor.page.merchant.MctGoodDetailActivity;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirm on a goods row (the goods are the payload): opens the goods detail, as a row click does.
 */
class GoodListDialogListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterGoodList outer;

	GoodListDialogListener(AdapterGoodList outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		if (payload instanceof GoodsDetail) {
			outer.startActivityWithData(MctGoodDetailActivity.class, AppConstants.KEY_GOOD_DETAIL, payload);
		}
	}
}
