package com.weltalor.adapter;

import com.weltalor.bean.Manager;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * "联系" confirmed on a manager row (the manager is the payload): dials the manager's phone.
 */
class ManagerDlgListener implements DlgOkCancel.OnOkCancelListener {
	final AdapterManager outer;

	ManagerDlgListener(AdapterManager outer) {
		this.outer = outer;
	}

	@Override
	public void onOkCancelResult(int requestCode, int resultCode, Object payload) {
		if (payload instanceof Manager) {
			outer.appContext.callPhone(((Manager) payload).getPhone());
		}
	}
}
