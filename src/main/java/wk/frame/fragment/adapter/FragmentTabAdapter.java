/*
 * Pager adapter over a replaceable list of BaseFragments with optional page titles. Replacing the
 * list first removes the old fragments from the manager and then notifies the pager, so the pages
 * are rebuilt from the new list.
 */
package wk.frame.fragment.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wk.frame.app.BaseFragment;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private Context context;
    private FragmentManager fragmentManager;
    protected List<BaseFragment> fragments = new ArrayList<>();
    private String[] titles;

    public FragmentTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
        fragments.clear();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(List<BaseFragment> newFragments) {
        // FragmentPagerAdapter reattaches a fragment it finds in the manager under its position
        // tag instead of calling getItem, so the old fragments are removed, and the removal is
        // executed at once, before the new list is installed.
        if (fragments != null && fragments.size() > 0){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment:fragments){
                transaction.remove(fragment);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
        // A null list is stored as given and reads as zero pages.
        fragments = newFragments;
        notifyDataSetChanged();
    }

    public void setFragmentArray(BaseFragment[] fragmentArray) {
        List<BaseFragment> newFragments = new ArrayList<>();
        Collections.addAll(newFragments, fragmentArray);
        setFragments(newFragments);
    }

    @Override
    public Fragment getItem(int position) {
        // An empty or null list yields no fragment for any position.
        return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
       // Falls back to an empty title when no titles were set or when position is at or past the
       // page count.
       return titles != null && position < getCount() ? titles[position] : "";
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
