package com.weltalor.page.personalblock;

import android.view.View;

import com.weltalor.view.widget.WgTabs;

/**
 * The ads belong to the first tab: they fade out when another tab is chosen and fade back in on
 * the first one.
 */
class TabSwitchListener implements WgTabs.OnTabListener {
    final PbPostListActivity outer;

    TabSwitchListener(PbPostListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onTabSelected(int page_id, int tabId) {
        if (tabId == 0) {
            if (outer.adsContainer.getVisibility() != View.VISIBLE) {
                outer.adsContainer.setVisibility(View.VISIBLE);
                outer.adsContainer.startAnimation(outer.fadeInAnim);
            }
        } else if (outer.adsContainer.getVisibility() == View.VISIBLE) {
            outer.adsContainer.startAnimation(outer.fadeOutAnim);
        }
    }

    @Override
    public void onTabReselected(int page_id, int tabId, boolean isSame2) {
    }

    @Override
    public void onTabLongPressed(int tabId) {
    }
}
