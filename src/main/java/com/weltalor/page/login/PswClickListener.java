/*
 * Scrolls the login page's scroll view to the top of the input block and shows the keyboard for
 * the clicked password field.
 */
package com.weltalor.page.login;

import android.view.View;

/**
 * 点击密码输入框：把输入区滚到可见位置并弹出键盘。
 */
public class PswClickListener implements View.OnClickListener
{
	private final LoginSchoolActivity page;

	public PswClickListener(LoginSchoolActivity page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View v)
	{
		page.scrollView.smoothScrollTo(0, page.layoutInput.getTop());
		page.ShowKeyboard(v);
	}
}
