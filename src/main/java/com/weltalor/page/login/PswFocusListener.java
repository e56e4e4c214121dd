/*
 * When the password field gains focus, this scrolls the login page's scroll view to the top of the
 * input block; losing focus changes nothing.
 */
package com.weltalor.page.login;

import android.view.View;

/**
 * 密码输入框获得焦点时把输入区滚到可见位置。
 */
public class PswFocusListener implements View.OnFocusChangeListener
{
	private final LoginSchoolActivity page;

	public PswFocusListener(LoginSchoolActivity page)
	{
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			page.scrollView.smoothScrollTo(0, page.layoutInput.getTop());
		}
	}
}
