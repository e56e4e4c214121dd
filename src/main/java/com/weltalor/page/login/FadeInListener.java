/*
 * When the welcome page's fade-in ends, this calls delayShowWelcome on the login activity;
 * animation start and repeat are ignored.
 */
package com.weltalor.page.login;

import android.view.animation.Animation;

/**
 * 欢迎页淡入结束后，延时切换到登录页。
 */
public class FadeInListener implements Animation.AnimationListener
{
	private final LoginSchoolActivity page;

	public FadeInListener(LoginSchoolActivity page)
	{
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		page.delayShowWelcome();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
