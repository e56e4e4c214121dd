/*
 * Shows a user's activities in three swipeable tabs. onTagData stores the user passed as the first
 * tag argument. initData compares that user's account with the session's current user to choose
 * the action-bar title: one title for the viewer's own page, and a gendered one for anyone else.
 * It then builds three ForumListFragment pages bound to that same user, with forum types 5, 6 and
 * 7. These pages go through a TitlePagerAdapter into the ViewPager and its tab strip, and all
 * three share the one fragmentListener.
 */
package com.weltalor.activity.personal;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.weltalor.R;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.adapter.TitlePagerAdapter;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.app.BaseFragment;
import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgPagerSlidingTabStrip;

public class PersonalActActivity extends BaseActivity {

    @BindView(id = R.id.wg_personal_act_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.v_act_pager)
    private ViewPager viewPager;

    @BindView(id = R.id.pager_tab_strip)
    private WgPagerSlidingTabStrip pagerTabStrip;

    /**
     * Titles are matched to pages by position, so this order must stay in step with the order the
     * fragments are added to the list in initData.
     */
    private String[] tabTitles = { "发起的活动", "参加的活动", "关注的活动" };

    private TitlePagerAdapter pagerAdapter;

    private boolean isSelf = false;

    private UserVoInfo userInfo;

    private ForumListFragment createdFragment, joinedFragment, followedFragment;

    @Override
    protected void setLayout() {
        super.setLayout();
        layoutResId = R.layout.activity_personal_act;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setOnWgActionBarBaseListener(new PersonalActMenuListener(this));
    }

    @Override
    protected void initData() {
        super.initData();
        // Equal accounts mark the page as the viewer's own. isSelf starts false and is only ever
        // set to true here.
        if (userInfo.getAccount().equals(sessionManager.getCurrentUser().getAccount()))
            isSelf = true;
        if (isSelf)
            actionBar.setTitle("我的活动");
        else {
            // Gender 0 selects the first of the two titles; any other value, including unexpected
            // ones, falls to the second.
            if (userInfo.getGender() == 0)
                actionBar.setTitle("她的活动");
            else
                actionBar.setTitle("他的活动");
        }

        followedFragment = new ForumListFragment();
        followedFragment.setForumType(7);
        followedFragment.setUserInfo(userInfo);
        joinedFragment = new ForumListFragment();
        joinedFragment.setForumType(6);
        joinedFragment.setUserInfo(userInfo);
        createdFragment = new ForumListFragment();
        createdFragment.setForumType(5);
        createdFragment.setUserInfo(userInfo);
        // Adding created, joined, then followed puts types 5, 6 and 7 at indices 0, 1 and 2,
        // lining up with tabTitles.
        List<BaseFragment> list = new ArrayList<>();
        list.add(createdFragment);
        list.add(joinedFragment);
        list.add(followedFragment);

        pagerAdapter = new TitlePagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.setTitles(tabTitles);
        pagerAdapter.setFragments(list);

        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown. For
        // example, from page 0 both pages 1 and 2 stay loaded, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);
        pagerTabStrip.setViewPager(viewPager);

        pagerTabStrip.setDividerColor(Color.parseColor("#ffffff"));
        pagerTabStrip.setSelectedTextColor(Color.parseColor("#FFF55D45"));
        createdFragment.setUniversalListener(fragmentListener);
        joinedFragment.setUniversalListener(fragmentListener);
        followedFragment.setUniversalListener(fragmentListener);
    }

    /**
     * This initializer runs when the activity is constructed, so the listener already exists when
     * initData hands it to the fragments.
     */
    private AppEventListener fragmentListener = new PersonalActEmptyCallback(this);

    @Override
    public void onTagData(String tag, Object[] objects) {
        super.onTagData(tag, objects);
        if (objects != null && objects.length > 0) {
            // Only the first element is read; a null or empty array leaves userInfo as it was.
            userInfo = (UserVoInfo) objects[0];
        }
    }

}
