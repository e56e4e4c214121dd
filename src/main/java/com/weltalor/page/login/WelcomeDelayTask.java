/*
 * Delayed step that switches to the login page, but only while the activity is not finishing and
 * the welcome page is still visible.
 */
package com.weltalor.page.login;

import android.view.View;

/**
 * 欢迎页停留结束：仍在欢迎页时切换到登录页。
 */
public class WelcomeDelayTask implements Runnable
{
	private final LoginSchoolActivity page;

	public WelcomeDelayTask(LoginSchoolActivity page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		if (!page.isFinishing() && page.welcomePage.getVisibility() == View.VISIBLE)
		{
			page.showLoginPage();
		}
	}
}
