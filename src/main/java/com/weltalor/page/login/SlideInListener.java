/*
 * When the login page's slide-in ends, this sets the welcome page to GONE so it no longer takes
 * space or touches; animation start and repeat are ignored.
 */
package com.weltalor.page.login;

import android.view.View;
import android.view.animation.Animation;

/**
 * 登录页滑入结束后隐藏欢迎页。
 */
public class SlideInListener implements Animation.AnimationListener
{
	private final LoginSchoolActivity page;

	public SlideInListener(LoginSchoolActivity page)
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
		page.welcomePage.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
