/*
 * Applies a choice from the school activity's picker dialog, where index 10, 11 or 12 tells which
 * list itemIndex points into. Picking a province clears the city and school, and picking a city
 * clears the school. Each pick updates the input text and the confirm button.
 */
package com.weltalor.activity.personal;

import wk.frame.view.dialog.ListDialog;

class SchoolPickerItemListener implements ListDialog.ItemListener {

	private final PersonalUpdateSchoolActivity owner;

	SchoolPickerItemListener(PersonalUpdateSchoolActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int index, int itemIndex) {
		
		// Each branch needs its list to be non-null and non-empty; for example, index 11 with
		// itemIndex 2 selects the third entry of cities.
		if (index == 10 && owner.provinces != null && owner.provinces.size() > 0) {
			owner.selectedProvince = owner.provinces.get(itemIndex);
			owner.selectedCity = null;
			owner.selectedCommunity = null;
			owner.provinceInput.setEditStr(owner.selectedProvince.getName());
			owner.cityInput.setEditStr("");
			owner.schoolInput.setEditStr("");
			owner.updateRightButton();
		}else if (index == 11 && owner.cities != null && owner.cities.size() > 0) {
			owner.selectedCity = owner.cities.get(itemIndex);
			owner.selectedCommunity = null;
			owner.cityInput.setEditStr(owner.selectedCity.getCityName());
			owner.schoolInput.setEditStr("");
			owner.updateRightButton();
		}else if (index == 12 && owner.communities != null && owner.communities.size() > 0) {
			owner.selectedCommunity = owner.communities.get(itemIndex);
			owner.logDebug(owner.selectedCommunity.getCommunityName() +" " +owner.selectedCommunity.getCommunityUpId());
			owner.schoolInput.setEditStr(owner.selectedCommunity.getCommunityName());
			owner.updateRightButton();
		}
	}
}
