/*
 * Showcase listener whose only active hook runs after the guide has finished hiding. It then drops
 * the page's showcaseView reference and makes tabDot3 invisible; the other three events are
 * ignored.
 */
package com.weltalor.page.forum;

import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * 发帖引导关闭后释放引导视图，并去掉发帖按钮上的提示点。
 */
public class GuideShowcaseListener implements OnShowcaseEventListener {
	private final WkMainActivity page;

	public GuideShowcaseListener(WkMainActivity page) {
		this.page = page;
	}

	@Override
	public void onShowcaseViewHide(ShowcaseView showcaseView) {
	}

	@Override
	public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
		page.showcaseView = null;
		page.tabDot3.setVisibility(android.view.View.INVISIBLE);
	}

	@Override
	public void onShowcaseViewShow(ShowcaseView showcaseView) {
	}

	@Override
	public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
	}
}
