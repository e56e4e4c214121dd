/*
 * Applies a chosen vote-count row. Row which means which + 2 items, so row 0 gives two items and
 * row 3 gives five. The count is stored, the button shows the row's name, and the matching inputs
 * are shown.
 */
package com.weltalor.page.forum;

import android.view.View;

import com.weltalor.view.popup.DlgPopupList;

/**
 * 选择投票项数量（两个到二十个）。
 */
public class PopupItemListener implements DlgPopupList.OnItemChosenListener {
	private final CreatePromotionActivity page;

	public PopupItemListener(CreatePromotionActivity page) {
		this.page = page;
	}

	@Override
	public void onItemChosen(int requestCode, int which) {
		// Rows outside voteNumNames are ignored, which keeps the label lookup in bounds.
		if (which < 0 || which >= page.voteNumNames.length) {
			return;
		}
		page.voteCount = which + 2;
		page.promotionInfos.setVotesNum(page.voteCount);
		page.voteNumBtn.setText(page.voteNumNames[which] + "投票项");
		showVoteItems(page, page.voteCount);
	}

	/**
	 * 按投票数显示前 count 个投票项，其余隐藏
	 */
	static void showVoteItems(CreatePromotionActivity page, int count) {
		// Inputs past count are hidden rather than removed, so their views and text remain.
		for (int i = 0; i < page.voteInputs.size(); i++) {
			page.voteInputs.get(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
		}
	}
}
