/*
 * Clears the post-detail page's guide reference once the share showcase has fully hidden. The
 * other showcase events do nothing.
 */
package com.weltalor.page.forum;

import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * 分享引导关闭后释放引导视图。
 */
public class ShareGuideListener implements OnShowcaseEventListener {
	private final PostDetailActivityNew page;

	public ShareGuideListener(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onShowcaseViewHide(ShowcaseView showcaseView) {
	}

	@Override
	public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
		// The reference is cleared in DidHide, which runs after hiding has finished, rather than
		// in Hide. Clearing it means the page no longer holds the finished guide view.
		page.guide = null;
	}

	@Override
	public void onShowcaseViewShow(ShowcaseView showcaseView) {
	}

	@Override
	public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
	}
}
