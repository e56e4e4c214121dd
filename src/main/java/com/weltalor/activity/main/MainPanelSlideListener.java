/*
 * Drives the main screen's animation from the sliding pane's offset. The home container gains
 * vertical padding, and the menu container scales, shifts and fades in. The offset is also passed
 * to whichever of the four tab fragments currentTab selects.
 */
package com.weltalor.activity.main;

import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

import com.weltalor.R;
import com.weltalor.global.App;

class MainPanelSlideListener implements SlidingPaneLayout.PanelSlideListener {

	final MainActivity activity;
	
	MainPanelSlideListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPanelSlide(View view, float slideOffset) {
		// With P the new_124px dimension in pixels and offset 0.5, the padding is P/2 at both top
		// and bottom.
		int padding = (int)(activity.getResources().getDimensionPixelSize(R.dimen.new_124px) * slideOffset);
		activity.homeContainer.setPadding(0, padding, 0, padding);
		// The menu scale grows from 1 - 2P/H when closed to 1 when open, where H is the screen
		// height; for example, P=124 and H=1920 give about 0.871 at offset 0.
		float scaleValue = 1.0f - (1.0f - slideOffset) * activity.getResources().getDimensionPixelSize(R.dimen.new_124px) * 2.0f / App.getScreen().getHeight() ;
		activity.menuContainer.setScaleX(scaleValue);
		activity.menuContainer.setScaleY(scaleValue);
		activity.menuContainer.setPivotX(0.0f);
		activity.menuContainer.setPivotY(App.getScreen().getHeight() / 2);
		// The menu slides in from 100 px to the left and fades in from transparent, both in step
		// with the offset.
		activity.menuContainer.setTranslationX(-100 + 100 * slideOffset);
		activity.menuContainer.setAlpha(slideOffset);
		// 将滑动系数同步给当前标签页
		if (activity.currentTab == 0) {
			activity.forumFragment.applySlideOffset(slideOffset);
		} else if (activity.currentTab == 1) {
			activity.groupFragment.applySlideOffset(slideOffset);
		} else if (activity.currentTab == 2) {
			activity.taskFragment.applySlideOffset(slideOffset);
		} else if (activity.currentTab == 3) {
			activity.discoverFragment.applySlideOffset(slideOffset);;
		}
		// Once the pane reports open, every tab's unread dot is hidden.
		if (activity.slidingBody.isOpen()) {
			activity.forumFragment.hideDot();
			activity.groupFragment.hideDot();
			activity.taskFragment.hideDot();
			activity.discoverFragment.hideDot();
		}
	}

	@Override
	public void onPanelOpened(View view) {
		
	}

	@Override
	public void onPanelClosed(View view) {
		
	}

}
