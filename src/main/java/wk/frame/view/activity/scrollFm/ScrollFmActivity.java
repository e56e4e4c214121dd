/*
 * Screen where a collapsible header image sits above a ViewPager of two ScrollFragments, all
 * inside one WgScrollView. Once the finger lifts, onScroll snaps the scroll view either fully open
 * (scrollY 0) or fully collapsed (scrollY headerHeight). Each fragment's WgScrollListView reports
 * swipe direction to onScrollDirection, which opens or collapses the header. The isAnimating flag,
 * cleared by handleMessage a second later, keeps repeated move events from restarting the
 * animation. afterInit wires the lists, so the fragments must have created them by then.
 */
package wk.frame.view.activity.scrollFm;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.R;
import wk.frame.base.ViewUtils;
import wk.frame.base.WkBaseActivity;
import wk.frame.base.adapter.FragmentsAdapter;
import wk.frame.view.layout.HeaderBarBase;
import wk.frame.view.widget.WgScrollView;

/**
 * 滚动ScrollView的 activity框架,由一个ScrollView包含headerView 和 Viewpager
 */
public class ScrollFmActivity extends WkBaseActivity implements
        WgScrollListView.ScrollListener ,WgScrollView.OnWgScrollViewListener{

    private HeaderBarBase headerBar;    //固定的头部
    private ImageView coverImage;       //headerView中的图片
    private WgScrollView scrollView;    //最外层Scollview
    private ImageView coverShadow;    //覆盖在图片上的阴影
    private ViewPager viewPager;

    private ScrollFragment firstFragment,secondFragment;

    private FragmentsAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * These sizes drive both layout and the snap logic; headerHeight 200 gives snap points 0 and
     * 200 and a halfway threshold of 100.
     */
    private int headerHeight = 200;     //定义头部的高度
    private int bottomOffset = 100;        //viewpage相对于底部的偏移量
    private int topOffset = 0;          //viewpage相对于上方的偏移量

    @Override
    protected void initViews() {
        super.initViews();
        headerBar = (HeaderBarBase) findViewById(R.id.a_scroll_fm_header);
        coverImage = (ImageView) findViewById(R.id.a_scroll_fm_cover);
        scrollView = (WgScrollView) findViewById(R.id.a_scroll_fm_sv);
        coverShadow = (ImageView) findViewById(R.id.a_scroll_fm_cover_shadow);
        viewPager = (ViewPager) findViewById(R.id.a_scroll_fm_viewpager);

        scrollView.setOnWgScrollViewListener(this);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        ViewUtils.setSize(coverImage,app.getScreenInfo().getScreenWidth() ,headerHeight);
        ViewUtils.setSize(coverShadow,app.getScreenInfo().getScreenWidth() ,headerHeight);
        // The pager fills the screen below the top bar minus both offsets, e.g. 1920 - 150 - 0 -
        // 100 = 1670 for a 150 px top bar.
        ViewUtils.setSize(viewPager,app.getScreenInfo().getScreenWidth(),app.getScreenInfo().getScreenHeight()
                - app.getScreenInfo().getTopBarHeight() - topOffset - bottomOffset);
    }


    @Override
    protected void initData() {
        super.initData();

        firstFragment = new ScrollFragment();
        secondFragment = new ScrollFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);

        pagerAdapter = new FragmentsAdapter(context,getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
    }

    @Override
    protected void afterInit() {
        super.afterInit();

        firstFragment.getScrollListView().setOnWgScrollListViewListener(this);
        secondFragment.getScrollListView().setOnWgScrollListViewListener(this);
    }

    @Override
    protected void initLayout(){
        super.initLayout();
        layoutId = R.layout.a_scroll_fm;
    }

    /**
     * 判断scrollView的滚动状态，释放时回弹
     *
     * @param isDragging 是否正在拖动
     * @param newY 滚动到的点的坐标
     */
    @Override
    public void onScroll(boolean isDragging, int deltaX, int deltaY, int newY,
                                      int oldX, int oldY) {
        // Acts only after release: newY from 100 upward snaps to 200, e.g. 130 goes to 200, and
        // newY from 0 to 99 snaps back to 0, e.g. 60 goes to 0; a negative newY is left alone.
        if (newY >= headerHeight / 2 && !isDragging == true) {

            showMessage("到达底部。。。");
            scrollView.smoothScrollTo(0, headerHeight);

        } else if (newY >= 0 && newY < headerHeight / 2 &&
                !isDragging == true ) {
            scrollView

                    .smoothScrollTo(0, 0);

        }

    }


    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        // Any message clears the flag, including the delayed 99 posted from onScrollDirection.
        isAnimating = false;
    }

    private boolean isAnimating;
    @Override
    public void onScrollDirection(int direction) {
        // Direction 0 (finger moving down with the list at its top) opens the header only when it
        // is fully collapsed, and direction 1 collapses it only when it is fully open; partly
        // scrolled states are left to the snapping in onScroll.
        if (direction == 0 && scrollView.getScrollY() == headerHeight && !isAnimating) {
            scrollView.smoothScrollTo(0, 0);

            isAnimating = true;

            // The list reports a direction on every move event, so the flag blocks repeats for
            // about one second until handleMessage resets it.
            uiHandler.sendEmptyMessageDelayed(99, 1000);
        } else if (direction == 1 && scrollView.getScrollY() == 0 && !isAnimating) {
            scrollView.smoothScrollTo(0, headerHeight);

            isAnimating = true;

            uiHandler.sendEmptyMessageDelayed(99, 1000);
        }

    }

}
