/*
 * When the login progress dialog closes, this switches to the login page only if the activity is
 * not finishing, the welcome page is still visible, and its animation, if any, has ended.
 */
package com.weltalor.page.login;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

/**
 * 登录等待框关闭时：若仍停在欢迎页（且没有正在切换），切到登录页，方便重新输入。
 */
public class ProgressDismissListener implements DialogInterface.OnDismissListener
{
	private final LoginSchoolActivity page;

	public ProgressDismissListener(LoginSchoolActivity page)
	{
		this.page = page;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Animation running = page.welcomePage.getAnimation();
		if (!page.isFinishing() && page.welcomePage.getVisibility() == View.VISIBLE
				&& (running == null || running.hasEnded()))
		{
			page.showLoginPage();
		}
	}
}
