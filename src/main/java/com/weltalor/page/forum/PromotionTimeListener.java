/*
 * Receives a picked time for a promotion. The request code is the id of the text view that opened
 * the picker, so one listener serves both the start and end fields. Each is written to the view
 * and to promotionInfos, and other codes are ignored.
 */
package com.weltalor.page.forum;

import com.weltalor.R;
import com.weltalor.view.popup.DlgTimeSelect;

/**
 * 活动的开始、结束时间选择（请求码是对应文本框的 id）。
 */
public class PromotionTimeListener implements DlgTimeSelect.OnTimeSelectListener {
	private final CreatePromotionActivity page;

	public PromotionTimeListener(CreatePromotionActivity page) {
		this.page = page;
	}

	@Override
	public void onTimeSelected(String time, int requestCode) {
		if (requestCode == R.id.create_promotion_start) {
			page.startTimeView.setText(time);
			page.promotionInfos.setStartTime(time);
		} else if (requestCode == R.id.create_promotion_end) {
			page.endTimeView.setText(time);
			page.promotionInfos.setEndTime(time);
		}
	}
}
