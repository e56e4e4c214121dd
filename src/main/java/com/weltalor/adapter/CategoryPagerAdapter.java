/*
 * Supplies one SelectionFragment page per category, with optional tab titles. setCategories must
 * run before any page is requested, because it creates the fragment cache. It removes the old
 * fragments through the manager, fills the cache with null slots, and reports a data change.
 * getFragment then creates or reuses a fragment and binds it to its category and listener.
 * getItemPosition always returns POSITION_NONE, so every page is rebuilt after a change.
 * destroyItem clears that page's cache slot.
 */
package com.weltalor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.weltalor.activity.group.SelectionFragment;
import com.weltalor.bean.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppEventListener;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    private List<CategoryInfo> categories;
    private FragmentManager fragmentManager;
    /**
     * Kept the same length as categories. Null marks a page that has no fragment yet.
     */
    private List<SelectionFragment> fragments;
    private AppEventListener universal;
    private List<String> titles;

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setUniversal(AppEventListener listener) {
        universal = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when there is exactly one per category. Otherwise every tab gets an
        // empty title.
        if (titles != null && categories != null && titles.size() == categories.size()) {
            return titles.get(position);
        } else {
            return "";
        }
    }

    public void setCategories(List<CategoryInfo> categoryInfos) {
        this.categories = categoryInfos;
        // 移除
        if (fragments == null)
            fragments = new ArrayList<>();

        if (fragments.size() > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (SelectionFragment f : fragments) {
                if (f != null) ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Runs the removal at once, before the cache is reset and the pager is asked to
            // rebuild.
            fragmentManager.executePendingTransactions();
        }
        fragments.clear();
        for (int i = 0; i < categoryInfos.size(); i++) {
            fragments.add(null);
        }
        notifyDataSetChanged();
    }

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;

    }

    @Override
    public Fragment getItem(int i) {
        return getFragment(i);
    }

    public SelectionFragment getFragment(int position) {
        // An existing fragment is reused, but its category and listener are always reset, so it
        // shows the current categories list.
        SelectionFragment fm = fragments.get(position);
        if (fm == null) {
            fm = new SelectionFragment();
        }
        fm.setCategoryInfo(categories.get(position));
        fm.setEventListener(universal);
        fragments.set(position, fm);
        return fm;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after the categories are replaced.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SelectionFragment f = (SelectionFragment) object;
        f.onDestroy();
        // The slot is cleared only when it still holds this same fragment, because setCategories
        // may already have replaced or shrunk the cache.
        if (position < fragments.size() && fragments.get(position) == f) {
            fragments.set(position, null);
        }
        super.destroyItem(container, position, object);
    }
}
