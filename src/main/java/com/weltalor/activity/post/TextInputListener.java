/*
 * Watches the post text box of CreatePostActivity and writes its character count into inputIndex;
 * only afterTextChanged does any work.
 */
package com.weltalor.activity.post;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters the post text holds.
 */
class TextInputListener implements TextWatcher {

	final CreatePostActivity activity;

	TextInputListener(CreatePostActivity activity) {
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
		// The count is retaken after every edit, deletions included, so it drops back to 0 when
		// the box empties.
		activity.inputIndex.setText(String.valueOf(s.length()));
	}
}
