/*
 * On app event 4000, flips the status of the label at the given position between 0 and 1, then
 * hands the list back to the adapter. The action bar's finish text is shown only while at least
 * three labels have status 1.
 */
package com.weltalor.activity.personal;

import com.weltalor.bean.LableInfo;

import wk.frame.app.AppEventListener;

class LableStatusListener implements AppEventListener {

	private final LableActivity owner;

	LableStatusListener(LableActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(int tag, Object[] args) {
		int selectItemSize;
		if (tag == 4000) {
			// args[0] must be an Integer index within owner.lables.
			int position = (Integer) args[0];
			LableInfo lInfo = owner.lables.get(position);
			if (lInfo.getStatus() == 0) {
				lInfo.setStatus(1);
			} else {
				lInfo.setStatus(0);
			}
			owner.adapter.setLabels(owner.lables);
			
			selectItemSize = 0;
			for (int i = 0; i < owner.lables.size(); i++) {
				selectItemSize += (owner.lables.get(i).getStatus() == 1 ? 1 : 0);
			}
			owner.actionBar.setButtonText(0, selectItemSize >= 3 ? "完成" : "");
		}
	}
}
