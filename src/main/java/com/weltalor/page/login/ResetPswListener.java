/*
 * Takes the email from the reset password dialog and rejects empty or all-blank input with a
 * toast. Otherwise it sends the trimmed address with request code 300 through the page's
 * httpHelper.
 */
package com.weltalor.page.login;

import android.text.TextUtils;

import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;

/**
 * 忘记密码对话框提交邮箱：发送重置密码请求（请求码 300，结果在页面的 onResult 中处理）。
 */
public class ResetPswListener implements com.weltalor.view.popup.DlgResetPsw.OnResetPswListener
{
	private final ActivityBase page;

	public ResetPswListener(ActivityBase page)
	{
		this.page = page;
	}

	@Override
	public void onEmailSubmit(String email)
	{
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email.trim()))
		{
			ToastUtil.show(page, page.getString(R.string.please_input_email));
			return;
		}
		AreaApi.getInstance(page).requestResetPsw(email.trim(), 300, page.httpHelper);
	}
}
