/*
 * Keeps the action bar's right button in step with one text field: after each edit it finds the
 * bar by its id and enables the button only when the trimmed text is not empty.
 */
package com.weltalor.activity.group;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.weltalor.R;
import com.weltalor.view.widget.WgActionBar;

/**
 * The post button works only while the main opinion holds text.
 */
class CreatPkTextWatcher implements TextWatcher {

	final CreatPkTopicActivity activity;

	CreatPkTextWatcher(CreatPkTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		WgActionBar actionBar = (WgActionBar) activity.findViewById(R.id.a_create_pk_action_bar);
		// Trimming means text made only of spaces, such as "   ", still leaves the button off.
		actionBar.setRightEnable(!TextUtils.isEmpty(s.toString().trim()));
	}
}
