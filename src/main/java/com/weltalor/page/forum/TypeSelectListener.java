/*
 * Applies an activity-type choice on the create-promotion page. It stores the index as voteType
 * and isVote, shows the vote tag and count button only for index 1, and redraws the vote items.
 */
package com.weltalor.page.forum;

import android.view.View;

import com.weltalor.view.widget.WgSingleSeleterBtn;

/**
 * 活动类型：0 报名（隐藏投票项），1 投票（显示投票数和投票项）。
 */
public class TypeSelectListener implements WgSingleSeleterBtn.OnSeleterItemListener {
	private final CreatePromotionActivity page;

	public TypeSelectListener(CreatePromotionActivity page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(int itemIndex, int id) {
		page.voteType = itemIndex;
		page.promotionInfos.setIsVote(itemIndex);
		boolean vote = itemIndex == 1;
		page.voteTagView.setVisibility(vote ? View.VISIBLE : View.GONE);
		page.voteNumBtn.setVisibility(vote ? View.VISIBLE : View.GONE);
		if (vote) {
			// Only the vote type copies voteCount into votesNum. Switching back to sign-up leaves
			// votesNum as it was.
			page.promotionInfos.setVotesNum(page.voteCount);
		}
		// Sign-up passes a count of 0. Voting passes the current count, for example 4.
		PopupItemListener.showVoteItems(page, vote ? page.voteCount : 0);
	}
}
