/*
 * After each edit, shows the login input page's password clear icon while the field holds text and
 * hides it when the field is empty.
 */
package com.weltalor.page.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码输入框有内容时显示清除按钮，为空时隐藏。
 */
public class PasswordTextWatcher implements TextWatcher {
	private final NewLoginInputActivity page;

	public PasswordTextWatcher(NewLoginInputActivity page) {
		this.page = page;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
		page.passwordClearIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
	}
}
