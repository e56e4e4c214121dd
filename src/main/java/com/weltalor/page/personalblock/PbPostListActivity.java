/*
 * Shows the post list of one block. onCreate reads the block id from the shared extras, looks up
 * the block and builds the views. initHomeWatcher then builds the right-hand menu for that block,
 * creates one PagePbPost per tab title, places the ads bar and search entry, and loads the first
 * page. It relies on initViews having set actionBar, adsBar, searchHeader and tabs. Post changes
 * announced through showMessageDelayed are applied only to the first page, and onDestroy empties
 * every page and the ads bar.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.BlockInfos;
import com.weltalor.bean.PbInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgTabs;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 用于展示指定blockId的Pb帖子列表
 * <p/>
 * 构造广告位
 * 构造帖子列表页
 */
public class PbPostListActivity extends ActivityBase implements
        View.OnClickListener, WgActionBar.OnActionBarListener {

    /* =====================
     * 基础数据及常量
     * =============================
     */
    int blockId = 0;
    /**
     * Looked up from appContext.blockInfosMap by blockId in onCreate; updateTitle reads its name,
     * so it must be non-null by the time initViews runs.
     */
    BlockInfos block;

    /**
     * 当前显示的各帖子列表页
     */
    List<PagePbPost> postPages = new ArrayList<PagePbPost>();

    /* =====================
     * UI
     * ===============================================================
     */
    /**
     * 顶部操作条
     */
    WgActionBar actionBar;
    /**
     * 主体布局
     */
    private WgFlo flowBody;
    /**
     * 标签栏
     */
    private WgTabs tabs;
    /**
     * 广告位
     */
    private WgADsBar adsBar;
    /**
     * 搜索入口
     */
    private View searchHeader;
    /**
     * 广告位容器
     */
    FrameLayout adsContainer;

    /**
     * 右上角功能按钮弹出层
     */
    private ActionMenuPopup rightPopup;

    /**
     * 分页标签
     */
    private String[] tabTitles = {"最新",};
    /**
     * Default menu; initHomeWatcher swaps in one of the two arrays below for certain block ids
     * before handing the list to the popup.
     */
    String[] menuItems = {"发布信息", "搜索信息", "我的信息", "查看全城", "查看本校", "我的收藏", AppConstants.MENU_TAIL_ITEM};
    /**
     * Used for block 15010 only.
     */
    private String[] menuItemsOfficialOnly = {"发布信息", "搜索信息", "我的信息", "查看本校", "只看指南", "只看问题", "我的收藏", AppConstants.MENU_TAIL_ITEM};
    /**
     * Used for blocks 15002 and 15003 only.
     */
    private String[] menuItemsGenderFilter = {"发布信息", "搜索信息", "我的信息", "查看全城", "查看本校", "只看男生", "只看女生", "我的收藏", AppConstants.MENU_TAIL_ITEM};
    Animation fadeInAnim;
    Animation fadeOutAnim;

    private String[] adsInfos = {""};

    /**
     * 初始化视图
     */
    private void initViews() {
        // 顶部操作条
        actionBar = (WgActionBar) findViewById(R.id.action_bar_personal_block);
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("更多");
        actionBar.setOnActionBarListener(this);

        // 广告位容器
        adsContainer = (FrameLayout) this.findViewById(R.id.pb_post_ads_bar_container);

        //广告位初始化
        adsBar = new WgADsBar(this);
        // The bar is as wide as the screen and two fifths as tall, with integer division; for
        // example, a 1080 px wide screen gives 1080 * 2 / 5 = 432 px.
        adsBar.setBarSize(appContext.getBaseInfos().scrW, appContext.getBaseInfos().scrW * 2 / 5);
        adsBar.setAdsInfosList(adsInfos);

        // 搜索入口
        searchHeader = LayoutInflater.from(this).inflate(R.layout.item_contacts_search_header, null);
        searchHeader.setOnClickListener(this);

        // 主体布局
        flowBody = (WgFlo) this.findViewById(R.id.personal_block_flo_body);
        flowBody.setCorner(0);

        // 标签栏
        tabs = (WgTabs) this.findViewById(R.id.personal_block_tabs);

        // The override reads actionBar and flowBody, so it must run after both lookups above.
        loadDefaultColorScheme();
        // 标题
        updateTitle();

        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // Only the fade-out animation gets a listener; it is given this activity.
        fadeOutAnim.setAnimationListener(new AdsFadeOutListener(this));
    }

    /**
     * 跳转到搜索页面
     */
    final void openSearch() {
        // The block id goes out boxed as an Integer, and PbPostSearchActivity casts it back to
        // Integer when it reads its extra.
        openPageWithExtra(PbPostSearchActivity.class, AppConstants.EXTRA_PAGE_DATA, Integer.valueOf(blockId));
    }

    /**
     * 设定广告位 + 帖子列表
     */
    private void setupAdsAndPosts() {

        // After the loop this holds the last page created; with a single tab that is also
        // postPages.get(0), so the header below goes on the list that gets loaded.
        PagePbPost post = null;

        // 先创建各tabPage item
        for (int i = 0; i < tabTitles.length; i++) {

            post = new PagePbPost(this);
            post.setTheme(colorScheme);
            post.setBlockId(blockId);
            postPages.add(post);
        }

        // 只有单个标签时，广告位与搜索入口作为列表头部显示
        if (postPages.size() == 1) {
            LinearLayout llo = new LinearLayout(this);
            llo.setOrientation(LinearLayout.VERTICAL);
            llo.addView(adsBar);
            llo.addView(searchHeader);
            post.listView.addHeaderView(llo);
            adsContainer.setVisibility(View.GONE);
            // 5 is the same page type that PbPostSearchActivity uses for its own-school scope.
            postPages.get(0).setPageType(5);//只规定了单个tab情况下的pagetype
        } else {
            adsContainer.setVisibility(View.VISIBLE);
            adsContainer.removeAllViews();
            adsContainer.addView(adsBar);
        }

        // 初始化
        for (int i = 0; i < postPages.size(); i++) {
            // Each page is initialized only after its theme and block id are set in the loop
            // above.
            postPages.get(i).init();
        }
        // Only the first page receives a reference to the ads bar.
        postPages.get(0).setPb_post_ads_bar(adsBar);

        // 获取数据
        postPages.get(0).resetPageNum();
        postPages.get(0).refreshData();
    }

    /**
     * 设定标签栏
     */
    private void setupTabs() {

        // Requires postPages to already hold at least tabTitles.length pages, which is why
        // initHomeWatcher calls setupAdsAndPosts first.
        List<WgTabs.TabItem> items = new ArrayList<WgTabs.TabItem>();
        for (int i = 0; i < tabTitles.length; i++) {
            WgTabs.TabItem tab = new WgTabs.TabItem();
            tab.setTitle(tabTitles[i]);
            tab.setView(postPages.get(i));
            items.add(tab);
        }
        tabs.setTabs(0, items, colorScheme);
        tabs.setOnWgTabsListener(new TabSwitchListener(this));
    }

    /**
     * 更新顶部标题栏
     */
    private void updateTitle() {
        // For example, a block named X shows the title "X(本校)".
        actionBar.setTvTitle(block.getBlockName() + "(本校)");
    }

    @Override
    public void OnActionBarClick(View v) {

        // The popup shown on the right button is created in initHomeWatcher.
        switch (v.getId()) { // 点击
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // 弹出右上角菜单
                rightPopup.show();
                break;
        }
    }

    @Override
    public void showMessageDelayed(String key) {
        super.showMessageDelayed(key);
        // Each key reads its PbInfos from appContext.extras under that same key. An update is
        // applied as a removal followed by an add.
        if (AppConstants.MSG_PB_POST_ADDED.equals(key)) {
            //新发布了一个帖子
            PbInfos pbInfos = (PbInfos) appContext.extras.get(key);
            if (pbInfos != null) {
                postPages.get(0).addPbInfo(pbInfos);
            }
        } else if (AppConstants.MSG_PB_POST_REMOVED.equals(key)) {
            //删除帖子
            PbInfos pbInfos = (PbInfos) appContext.extras.get(key);
            if (pbInfos != null) {
                postPages.get(0).removePbInfo(pbInfos);
            }
        } else if (AppConstants.MSG_PB_POST_UPDATED.equals(key)) {
            //刷新帖子
            PbInfos pbInfos = (PbInfos) appContext.extras.get(key);
            if (pbInfos != null) {
                postPages.get(0).removePbInfo(pbInfos);
                postPages.get(0).addPbInfo(pbInfos);
            }
        } else if (AppConstants.MSG_PB_COLLECT_CHANGED.equals(key)) {
            //收藏变更
            PbInfos pbInfos = (PbInfos) appContext.extras.get(key);
            postPages.get(0).onCollectChanged(pbInfos);
        }
    }

    @Override
    protected void loadDefaultColorScheme() {
        super.loadDefaultColorScheme();
        // colorScheme is filled by the super call; index 9 is used as a background resource and
        // index 3 as the body color.
        actionBar.setBackgroundResource(colorScheme[9]);
        flowBody.setBgColor(colorScheme[3]);
    }

    /* =======================
     * 初始化代码
     * ==========================
     */

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();

        // 初始化右上角弹出层

        rightPopup = new ActionMenuPopup(this, actionBar,
                resources.getDimensionPixelSize(R.dimen.right_box_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Choosing the menu must happen before setItems, because the popup receives the array
        // reference chosen here.
        if (blockId == 15002 || blockId == 15003) {
            menuItems = menuItemsGenderFilter;
        } else if (blockId == 15010) {
            menuItems = menuItemsOfficialOnly;
        }
        rightPopup.setItems(menuItems);
        rightPopup.setOnItemClickListener(new PbPostListMenuListener(this));
        rightPopup.setTheme(colorScheme);

        // 各 tabPage 信息初始化
        setupAdsAndPosts();
        setupTabs();

    }

    @Override
    public void onClick(View v) {
        if (v == searchHeader) {
            openSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is finished rather than restored, so views, pages and popup are
        // never built for it.
        if (savedInstanceState != null) {
            this.finishSafely();
        } else {
            logTag = "PbListActivity";// 打印本页日志使用

            // 初始化基础值
            blockId = (Integer) appContext.extras.get(extraKey);

            block = appContext.blockInfosMap.get(blockId);

            // The layout must be set before initViews looks up its views.
            this.setContentView(R.layout.activity_pb_list);

            initViews();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // flowBody and adsBar stay null when onCreate finished a recreated instance, so these
        // checks skip cleanup in that case.
        if (flowBody != null) {
            for (int i = 0; i < postPages.size(); i++) {
                postPages.get(i).clearPbInfos();
            }
        }
        //清空广告位
        if (adsBar != null) {
            adsBar.clear();
            for (int i = 0; i < postPages.size(); i++) {
                postPages.get(i).clearPbInfos();
            }
        }
    }
}
