package com.weltalor.activity.post;

import wk.frame.view.dialog.ListDialog;

/**
 * The place dialog answers with the request it was shown for: a chosen province (10) clears the
 * city, a chosen city (11) completes the place.
 */
class CreateEventSelectListener implements ListDialog.ItemListener {
	/** The request codes CreateEventActivity shows the dialog with. */
	private static final int REQUEST_PROVINCES = 10;
	private static final int REQUEST_CITIES = 11;

	final CreateEventActivity activity;

	CreateEventSelectListener(CreateEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int id, int index) {
		if (id == REQUEST_PROVINCES && activity.provinces != null && index >= 0 && index < activity.provinces.size()) {
			activity.selectedProvince = activity.provinces.get(index);
			activity.provinceView.setText(activity.selectedProvince.getName());
			activity.selectedCity = null;
			activity.cityView.setText("");
		} else if (id == REQUEST_CITIES && activity.cities != null && index >= 0 && index < activity.cities.size()) {
			activity.selectedCity = activity.cities.get(index);
			activity.cityView.setText(activity.selectedCity.getCityName());
		}
	}
}
