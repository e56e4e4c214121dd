package com.weltalor.adapter;

import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed delete of a charter entry, given as the payload or else by its row index (resultCode);
 * the reply, 1335, reaches AdapterPbBaoCheList.onResponse.
 */
class PbBaoCheOkCancelListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterPbBaoCheList outer;

	PbBaoCheOkCancelListener(AdapterPbBaoCheList outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		PbBaoCheInfos info = payload instanceof PbBaoCheInfos ? (PbBaoCheInfos) payload
				: outer.pbList.get(resultCode);
		outer.serviceManager.deleteBaoChe("" + info.getId(), null, outer.httpHelper);
	}
}
