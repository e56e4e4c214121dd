/*
 * Handles the label screen's action bar: id 1 closes it, and id 3 submits the tags only when at
 * least three labels are selected.
 */
package com.weltalor.activity.personal;

import chat.expression.widget.WgActionBarBase;

class LableActionListener implements WgActionBarBase.OnWgActionBarBaseListener {

	private final LableActivity owner;

	LableActionListener(LableActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onActionBarClick(int ImageId) {
		int selectItemSize;
		if (ImageId == 1) {
			owner.closeActivity();
		} else if (ImageId == 3) {
			selectItemSize = 0;
			for (int i = 0; i < owner.lables.size(); i++) {
				// Counts labels with status 1; for example, statuses 1, 0, 1, 1 give 3, which
				// allows submitting.
				selectItemSize += (owner.lables.get(i).getStatus() == 1 ? 1 : 0);
			}
			if (selectItemSize >= 3) {
				owner.submitTags();
			}
		}
	}
}
