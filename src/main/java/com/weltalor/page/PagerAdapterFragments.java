/*
 * Gives a ViewPager its pages from a fragment list: getCount is the list size, and getItem returns
 * the element at that position, so a position must be below getCount.
 */
package com.weltalor.page;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：页面就是 setFragments 给出的 Fragment 列表。
 */
public class PagerAdapterFragments extends FragmentPagerAdapter
{
    private final Context context;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public PagerAdapterFragments(Context context, FragmentManager fm)
    {
        super(fm);
        this.context = context;
    }

    public void setFragments(List<Fragment> fragments)
    {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
        // list is kept as given, not copied.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        notifyDataSetChanged();
    }

    public Context getContext()
    {
        return context;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }
}
