/*
 * Clears the news-detail page's showcaseView reference once the share showcase has fully hidden.
 * The other showcase events do nothing.
 */
package com.weltalor.page.forum;

import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * 资讯分享引导关闭后释放引导视图。
 */
public class ShowcaseListener implements OnShowcaseEventListener {
	private final WkNewsDetailActivity page;

	public ShowcaseListener(WkNewsDetailActivity page) {
		this.page = page;
	}

	@Override
	public void onShowcaseViewHide(ShowcaseView showcaseView) {
	}

	@Override
	public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
		// The reference is cleared in DidHide, after hiding has finished, so the page stops
		// holding the finished view.
		page.showcaseView = null;
	}

	@Override
	public void onShowcaseViewShow(ShowcaseView showcaseView) {
	}

	@Override
	public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
	}
}
