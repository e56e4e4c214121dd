/*
 * Pager adapter over a replaceable fragment list; item ids come from fragment identity, so after
 * setFragments ViewPager keeps fragments still in the list, moves them to their new index and
 * drops the rest.
 */
package wk.frame.base.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器，每页一个 Fragment；setFragments 后刷新页面
 */
public class FragmentsAdapter extends FragmentPagerAdapter {
    protected Context context;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentsAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setFragments(List<Fragment> fragments) {
        // A null list becomes empty; a non-null one is kept by reference, not copied.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags cached fragments by this id, so a new fragment object at the
        // same position is not mistaken for the old one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
