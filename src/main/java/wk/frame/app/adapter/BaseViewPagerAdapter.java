/*
 * Returning POSITION_NONE makes ViewPager destroy and re-create every page on each data change.
 */
package wk.frame.app.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * ViewPager 适配器的基类：每次 notifyDataSetChanged 都让所有页重新创建
 */
public abstract class BaseViewPagerAdapter extends PagerAdapter {

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
