/*
 * Shows a paged welcome screen only when the app's version code differs from the one stored under
 * AppConstants.KEY_VERSION_CODE, and otherwise goes straight to LoginSchoolActivity. On the
 * welcome path onCreate inflates the layout, builds the pager through setupPager and then records
 * the current version code. The inner adapter creates one ImageView per entry of pageBackgrounds
 * and sets each view's background only when the pager instantiates that page.
 */
package com.weltalor.page.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends ActivityBase {
    private ViewPager pager;

    /**
     * One pager page is created per entry, so this array's length sets the page count.
     */
    private int [] pageBackgrounds = new int[]
            {
                    R.drawable.login_bg,
                    R.drawable.login_bg
            };

    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.welcome_viewpager);

        WelcomePagerAdapter welcomeAdapter = new WelcomePagerAdapter();
        welcomeAdapter.setPageCount(pageBackgrounds);

        pager.setAdapter(welcomeAdapter);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing value reads as 0, which never matches a real version code, so the welcome
        // pages appear on first launch.
        int lastVersion = listAdapter.getInt(AppConstants.KEY_VERSION_CODE, 0);
        int versionCode = appGlobal.getPackageInfo().versionCode;

        if (lastVersion != versionCode) {
            setContentView(R.layout.activity_welcome);

            setupPager();

            //记录版本号
            int currentVersion = appContext.getPackageInfo().versionCode;
            itemAdapter.putInt(AppConstants.KEY_VERSION_CODE, currentVersion);
        } else {
            openPage(LoginSchoolActivity.class);
            finish();
        }
    }

    private class WelcomePagerAdapter extends BasePagerAdapter {
        private List<ImageView> pageViews = new ArrayList<ImageView>();

        /**
         * Only the array's length is used; instantiateItem reads backgrounds from the outer field
         * by position.
         */
        public void setPageCount(int [] pageBackgrounds) {
            pageViews.clear();

            for (int i = 0; i < pageBackgrounds.length; i++) {
                ImageView iv = new ImageView(WelcomeActivity.this);
                pageViews.add(iv);
            }
        }

        @Override
        public void destroyItem(View parent, int position, Object obj) {
            // The bound check stops an out-of-range position from throwing after the list has been
            // cleared.
            if (position < pageViews.size()) {
                ((ViewPager) parent).removeView(pageViews.get(position));
                pageViews.get(position).setImageBitmap(null);
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        private int resetCountdown = 0;
        @Override
        public int getItemPosition(Object object) {
            int position;

            // For example, with two pages notifyDataSetChanged sets this to 2, so the next two
            // calls return POSITION_NONE and the pager rebuilds both pages before normal lookups
            // resume.
            if (resetCountdown > 0) {
                resetCountdown--;
                position = POSITION_NONE;
            } else {
                position = super.getItemPosition(object);
            }

            return position;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));

            pageViews.get(position).setBackgroundResource(pageBackgrounds[position]);

            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the ImageView itself, so an identity comparison is enough.
            return view == obj;
        }

        @Override
        public void notifyDataSetChanged() {
            resetCountdown = getCount();
            super.notifyDataSetChanged();
        }
    }
}
