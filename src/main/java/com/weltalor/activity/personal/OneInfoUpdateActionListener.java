/*
 * Finishes a single-field edit screen from its action bar. Id 1 closes it without setting a
 * result. Id 3 reads the entered text and, for edit types 4 and 12, rejects an empty value with a
 * toast. Otherwise it returns the text as the "data" extra with RESULT_OK.
 */
package com.weltalor.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import chat.expression.widget.WgActionBarBase;

class OneInfoUpdateActionListener implements WgActionBarBase.OnWgActionBarBaseListener {

	private final PersonalOneInfoUpdateActivity owner;


	OneInfoUpdateActionListener(PersonalOneInfoUpdateActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onActionBarClick(int ImageId) {
		switch (ImageId) {
		case 1:
			owner.closeActivity();
			break;
		case 3:
			String s;
			// Edit type 18 reads from the locked input; every other type reads from the normal
			// input.
			if (owner.editType == 18) {
				s = owner.lockedInput.getText().toString();
			}else {
				s = owner.infoInput.getText().toString();
			}
			if (owner.editType == 4) {
				if (TextUtils.isEmpty(s)) {
					owner.showToast("昵称不能为空");
					return;
				}
			}else if (owner.editType == 12) {
				if (TextUtils.isEmpty(s)) {
					owner.showToast("群名称不能为空");
					return;
				}
			}
			Intent data = new Intent();
			data.putExtra("data", s);
			owner.setResult(Activity.RESULT_OK, data);
			owner.closeActivity();
			break;
		default:
			break;
		}
	}
}
