package com.weltalor.activity.login;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only Chinese characters, letters, digits and '_' into a nickname or a group name; any
 * other typed or pasted character is dropped.
 */
public class NicknameFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		boolean changed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if ((c >= '\u4e00' && c <= '\u9fa5') || (Character.isLetterOrDigit(c) && c < 0x80) || c == '_') {
				kept.append(c);
			} else {
				changed = true;
			}
		}
		// null keeps the source as it is.
		return changed ? kept.toString() : null;
	}
}
