package com.weltalor.page.personalblock;

import com.weltalor.view.widget.WgSingleSeleterBtn;

/**
 * The freshman guide's post type: answering (0) or asking (1); the body's label follows it.
 */
class TypeSelectListener implements WgSingleSeleterBtn.OnSeleterItemListener {
	final PbPostCreateActivity outer;

	TypeSelectListener(PbPostCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemSelected(int itemIndex, int id) {
		outer.bodyTitleText.setText(itemIndex == 0 ? "解   答：" : "问   题：");
	}
}
