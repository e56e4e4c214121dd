/*
 * Base screen for swipeable pages under a row of tappable titles. Subclasses fill fragments and
 * pageTitles before initData runs; initData then binds the fragments to the ViewPager through
 * FragmentsAdapter and creates one centered TextView per title, tagged with its index. Tapping a
 * title routes through onClick to setCurrentItem, and page changes go to a PageChangeListener
 * holding this activity. onTitleViewCreated and onPageSelected are empty hooks for subclasses.
 */
package wk.frame.view.activity.pagesActivity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.R;
import wk.frame.base.ViewUtils;
import wk.frame.base.WkBaseActivity;
import wk.frame.base.adapter.FragmentsAdapter;

/**
 * 多页面滑动组件框架
 */
public class PagesBaseActivity extends WkBaseActivity{
    protected LinearLayout rootLayout;
    protected LinearLayout indexStrLayout;  //包含每一页的标题文字
    protected LinearLayout indexBlockLayout; //选中的那一页下方的色块
    protected TextView indexText;
    protected FragmentsAdapter pagerAdapter;

    protected ViewPager viewPager;
    protected List<Fragment> fragments = new ArrayList<Fragment>();
    protected List<String> pageTitles = new ArrayList<String>();
    protected List<TextView> titleViews = new ArrayList<TextView>();

    /**
     * indexWidth sets the width of the indicator block under the selected title; initData fixes
     * that block's height at 5.
     */
    protected int indexWidth = 50;
    protected int indexHeight = 30;

    @Override
    protected void initViews() {
        super.initViews();

        rootLayout = (LinearLayout) findViewById(R.id.a_pages_base);
        indexStrLayout = (LinearLayout) findViewById(R.id.a_pages_base_indexStr_block);
        indexBlockLayout = (LinearLayout) findViewById(R.id.a_pages_base_index_block);
        indexText = (TextView) findViewById(R.id.a_pages_base_index);
        viewPager = (ViewPager) findViewById(R.id.a_pages_base_viewpager);
    }

    @Override
    protected void initData() {
        super.initData();
        pagerAdapter = new FragmentsAdapter(context,getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        ViewUtils.setSize(indexBlockLayout,indexWidth,5);
        // Titles are read only here, so a title added after initData gets no view; the index i
        // stored as the tag is what onClick reads back.
        for(int i=0;i<pageTitles.size();i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(pageTitles.get(i));
            textView.setTag(i);
            textView.setOnClickListener(this);
            titleViews.add(textView);
            indexStrLayout.addView(textView);
            onTitleViewCreated(i,textView);
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.a_pages_base;
    }

    @Override
    public void onClick(View v){
        super.onClick(v);

        // Views with a null tag are ignored here, while a tag of any type other than Integer makes
        // the cast throw.
        Integer index = (Integer) v.getTag();
        if(index != null){
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 标题视图创建后的回调
     * @param position
     */
    protected void onTitleViewCreated(int position,TextView titleView){

    }

    /**
     * 页面选中回调
     * @param position
     */
    public void onPageSelected(int position){

    }
}
