/*
 * Applies a faculty picked in the list dialog to the edit page: its id is stored and its name is
 * shown.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.College;
import com.weltalor.view.popup.DlgNormalListView;

/**
 * 选中院系：记下院系编号并显示院系名称。
 */
public class CollegeSelectListener implements DlgNormalListView.OnNormalListItemClickListener {
	private final EditCollegeActivity page;

	public CollegeSelectListener(EditCollegeActivity page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(int action, int selected) {
		// Picks made before the faculty list is loaded, or outside its range, change nothing.
		if (page.colleges == null || selected < 0 || selected >= page.colleges.size()) {
			return;
		}
		College college = page.colleges.get(selected);
		page.collegeId = college.getId();
		page.collegeView.setText(college.getFacultyName());
	}
}
