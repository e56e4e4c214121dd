/*
 * Applies a choice from the edit-profile list dialog. For the college action the chosen College's
 * id is stored and its faculty name shown. For the star-sign action the matching entry of
 * AppConstants.starSigns is shown. Other actions are ignored.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.College;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.DlgNormalListView;

/**
 * 编辑资料页的列表选择：院系（请求码 4）记下编号并显示名称，星座（5）显示所选星座。
 */
public class ListSelectListener implements DlgNormalListView.OnNormalListItemClickListener {
	private static final int COLLEGE = 4;
	private static final int STAR = 5;
	private final EditNameCardActivity page;

	public ListSelectListener(EditNameCardActivity page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(int action, int selected) {
		if (action == COLLEGE) {
			// Null and range checks drop a selection outside the loaded college list, and the
			// previous collegeId and text stay as they were.
			if (page.colleges != null && selected >= 0 && selected < page.colleges.size()) {
				College college = page.colleges.get(selected);
				page.collegeId = college.getId();
				page.collegeView.setText(college.getFacultyName());
			}
		} else if (action == STAR) {
			// An index outside starSigns is ignored the same way; star signs only change the text
			// view and store no id.
			if (selected >= 0 && selected < AppConstants.starSigns.length) {
				page.starView.setText(AppConstants.starSigns[selected]);
			}
		}
	}
}
