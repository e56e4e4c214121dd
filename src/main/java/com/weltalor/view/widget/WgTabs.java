/*
 * Builds a tab strip above a page area and keeps the two in step. setTabs and its aliases take a
 * list of TabItem, make one TabView per item in tabBar, and create a fresh ViewPager in
 * pageContainer whose adapter shows each item's view. Taps go through onClick, which either
 * reports a second tap on the current tab or moves the ViewPager. Long presses and size changes go
 * out through the listener interfaces declared here. tabItems, tabViews and currentTabId are
 * shared by the builder, the click handlers and the adapter, so setTabs must run before setPage,
 * getPage or any tap.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * tab滑屏view
 */
public class WgTabs extends WgLlo implements View.OnClickListener, View.OnLongClickListener {

	private Context context;
	private AppContext appContext;
	private String tag = "WgTabs";
	/**
	 * Set from tabItems.size() in setTabsWithSelection; it picks which background table
	 * setHightLightBtn uses.
	 */
	private int tabCount; // tab数量
	private ViewPager viewPager; // ViewPager
	private TabPagerAdapter pagerAdapter;// 适配器
	private LayoutParams tabLayoutParams; // tab布局参数
	private LinearLayout tabBar; // tab导航由LinearLayout组成
	private FrameLayout pageContainer; // viewPager容器
	private List<TabItem> tabItems; // tab_viewPager里的item
	private List<TabView> tabViews; // tab标题

	/**
	 * Tab views get the id idBase + position, so onClick and onLongClick get the position back by
	 * subtracting it: the third tab has id 302 and position 2.
	 */
	private int idBase = 300;
	private OnSizeChangedListener sizeListener;
	/**
	 * Every tab title takes its text colour from index 7, so any array given to setTabs or
	 * setTheme needs at least eight entries.
	 */
	private int colors[] = AppConstants.DEFAULT_THEME_COLORS;

	/**
	 * Backgrounds in these tables are stored style by style: for a strip of n tabs, style s uses
	 * the n entries starting at s * n, and tab i takes entry s * n + i.
	 */
	private int fourTabBackgrounds[] = new int[] { R.drawable.tabs_type4_1_0, R.drawable.tabs_type4_1_1,
			R.drawable.tabs_type4_1_2, R.drawable.tabs_type4_1_3, R.drawable.tabs_type4_2_0,
			R.drawable.tabs_type4_2_1, R.drawable.tabs_type4_2_2, R.drawable.tabs_type4_2_3,
			R.drawable.tabs_type4_3_0, R.drawable.tabs_type4_3_1, R.drawable.tabs_type4_3_2,
			R.drawable.tabs_type4_3_3, R.drawable.tabs_type4_4_0, R.drawable.tabs_type4_4_1,
			R.drawable.tabs_type4_4_2, R.drawable.tabs_type4_4_3 };// 4个选项卡时的点击图片

	private int threeTabBackgrounds[] = new int[] { R.drawable.tabs_type3_1_0, R.drawable.tabs_type3_1_1,
			R.drawable.tabs_type3_1_2, R.drawable.tabs_type3_2_0, R.drawable.tabs_type3_2_1,
			R.drawable.tabs_type3_2_2, R.drawable.tabs_type3_3_0, R.drawable.tabs_type3_3_1,
			R.drawable.tabs_type3_3_2 };// 3个选项卡时的点击试图

	private int twoTabBackgrounds[] = new int[] { R.drawable.tabs_type2_1_0, R.drawable.tabs_type2_1_1,
			R.drawable.tabs_type3_2_0, R.drawable.tabs_type2_2_1 };// 2个选项卡时的点击试图

	/**
	 * Page index given to setTabs; it is passed back as page_id to onTabSelected and
	 * onTabReselected.
	 */
	int selectedIndex;
	OnTabListener tabListener;
	// 点击次数
	int clickState = -1;
	// 当前选中
	int currentTabId = 0;
	/**
	 * Posted 300 ms after a first tap on the tab that is already current; onClick treats a tap as
	 * a reselection only when clickState is still 1 from an earlier tap.
	 */
	private Runnable resetClickTask = new TabClickResetTask(this);

	public WgTabs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgTabs(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Lays the widget out vertically, with tabBar on top and pageContainer below;
	 * setTabsWithSelection fills both later.
	 */
	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		tabItems = new ArrayList<TabItem>();
		tabViews = new ArrayList<TabView>();

		setOrientation(VERTICAL);

		// tabBar
		tabBar = new LinearLayout(context);
		tabBar.setOrientation(HORIZONTAL);
		addView(tabBar);

		// pageContainer
		pageContainer = new FrameLayout(context);
		addView(pageContainer);

		int tab_height = (int) context.getResources().getDimension(R.dimen.tab_height);

		// Weight 1 on every tab makes the horizontal tabBar share its width equally, so with three
		// tabs each gets a third.
		tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);

		setCorner(0);

	}

	/**
	 * 初始化tab
	 * 
	 * @param page_index
	 * @param items
	 * @param colors
	 */
	public void setTabs(int page_index, List<TabItem> items, int[] colors) {
		// Style 0 picks the first background set for the strip.
		this.setTabsWithSelection(page_index, items, colors, 0);
	}

	public void initTabs(int page_index, List<TabItem> items, int[] colors) {
		setTabs(page_index, items, colors);
	}

	public void setTabItems(int page_index, List<TabItem> items, int[] colors) {
		setTabs(page_index, items, colors);
	}

	public void init(int page_index, List<TabItem> items, int[] colors) {
		setTabs(page_index, items, colors);
	}

	/** 同 setPage：翻到第 index 个 tab */
	public void scrollToTab(int index) {
		setPage(index);
	}

	/** Height the tab bar and the gap above the pages take from the top, in px. */
	public int getGap() {
		// The tab bar counts only while it is visible, so after setTabBarHidden(true) only the top
		// padding is left: 3 px when more than one tab was built, otherwise 0. Example: a visible
		// 48 px bar gives 51.
		return (tabBar.getVisibility() == View.VISIBLE ? tabBar.getHeight() : 0) + pageContainer.getPaddingTop();
	}

	/** 第 position 个 tab 的标题 */
	String getTabTitle(int position) {
		return tabItems.get(position).getTitle();
	}

	/**
	 * 初始化选项卡
	 * 
	 * @param page_index
	 * @param items
	 * @param colors
	 * @param selectionStyle
	 */
	public void setTabsWithSelection(int page_index, List<TabItem> items, int[] colors, int selectionStyle) {
		this.selectedIndex = page_index;
		this.currentTabId = 0;
		// A list given earlier is emptied when a different list replaces it, so a caller must not
		// keep using a list it passed before. Passing the same list again keeps its items.
		if (this.tabItems != items) {
			this.tabItems.clear();
		}
		this.tabItems = items;
		this.colors = colors;
		tabCount = tabItems.size();
		// Old tab views, pages and the previous ViewPager are dropped, so each call rebuilds from
		// scratch instead of adding to the old strip.
		tabViews.clear();
		tabBar.removeAllViews();
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
		pageContainer.removeAllViews();

		// With zero or one item, no tab views are made and no top padding is left, so a single
		// page shows without a strip. tabViews then stays empty, and showDot and setTheme do
		// nothing.
		if (tabCount > 1) {
			pageContainer.setPadding(0, 3, 0, 0);
			for (int i = 0; i < tabCount; i++) {
				TabView tab = new TabView(context);

				// 设置字体
				tab.titleView.setGravity(Gravity.CENTER);
				tab.titleView.setTextSize(appContext.getBaseInfos().TEXT_SIZE_NORMAL3);
				tab.titleView.setTextColor(colors[7]);
				tab.setLayoutParams(tabLayoutParams);
				tab.titleView.setText(tabItems.get(i).getTitle());
				tab.setId(idBase + i);
				tab.setOnClickListener(this);
				tab.setOnLongClickListener(this);
				tabViews.add(tab);
				tab.bringToFront();
				tabBar.addView(tab);
			}
			// Colours the new tabs with the requested background style; see the tables above.
			setHightLightBtn(selectionStyle);
		} else {
			pageContainer.setPadding(0, 0, 0, 0);
		}
		viewPager = new ViewPager(context);
		// A limit of tabCount keeps every page's view in the ViewPager at once, instead of
		// destroying and recreating pages while swiping.
		viewPager.setOffscreenPageLimit(tabCount);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		pageContainer.addView(viewPager);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		pagerAdapter = new TabPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();

		// After each rebuild the listener hears onTabSelected for tab 0, which matches the reset
		// of currentTabId above.
		if (tabListener != null) {
			tabListener.onTabSelected(selectedIndex, 0);
		}
	}

	public void setTabBarHidden(boolean isHidden) {
		tabBar.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}

	public int getCurrentTabId() {
		return currentTabId;
	}

	public int getPage() {
		return viewPager.getCurrentItem();
	}

	/**
	 * tab点击事件
	 */
	@Override
	public void onClick(View v) {
		int index = v.getId();
		// Taps on the current tab are counted. The first sets clickState to 1 and posts
		// resetClickTask. A second tap while clickState is still 1 sets it to 2 and reports
		// onTabReselected with isSame true.
		if (currentTabId == (index - idBase)) {
			if (clickState == 1) {
				clickState = 2;
				if (tabListener != null) {
					tabListener.onTabReselected(selectedIndex, currentTabId, true);
					return;
				}
			}
			// Reached on a first tap, and also on a second tap when no listener is set, so without
			// a listener a reselection is never reported.
			clickState = 1;
			this.postDelayed(resetClickTask, 300);
		} else {
			// An OnWgTabsListener can refuse the move: when onTouchScroll(current, target) returns
			// false, neither currentTabId nor the page changes.
			if (tabListener instanceof OnWgTabsListener
					&& !((OnWgTabsListener) tabListener).onTouchScroll(currentTabId, index - idBase)) {
				return;
			}
			currentTabId = index - idBase;
			viewPager.setCurrentItem(index - idBase);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		int index = view.getId();
		if (tabListener != null) {
			tabListener.onTabLongPressed(index - idBase);
		}
		// Returning false leaves the long press unconsumed, which lets the framework also deliver
		// onClick for the same tab when the finger lifts.
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// Only one size listener is held at a time; setOnWgSizeChangedListener replaces it.
		if (sizeListener != null) {
			sizeListener.onSizeChanged2(w, h, ow, oh);
		}
	}

	public void setHightLightBtn(int selectionStyle) {

		// The guard needs more tab views than the style number. For two tabs, style 0 or 1 passes
		// and reaches entries 0 to 3.
		if (tabViews != null && tabViews.size() > selectionStyle) {
			switch (tabCount) {
			// A single tab is cleared to the transparent colour 0. Strips of more than four tabs
			// keep their backgrounds unchanged.
			case 1:
				tabViews.get(0).setBackgroundColor(0);
				break;
			case 2:
				// Example: two tabs with style 1 use entries 2 and 3.
				selectionStyle = selectionStyle * 2;
				for (int i = 0; i < 2; i++) {
					// 切换tab的背景图片
					tabViews.get(i).setBackgroundResource(this.twoTabBackgrounds[selectionStyle + i]);
				}
				break;
			case 3:
				// Example: three tabs with style 2 use entries 6, 7 and 8.
				selectionStyle = selectionStyle * 3;
				for (int i = 0; i < 3; i++) {
					tabViews.get(i).setBackgroundResource(this.threeTabBackgrounds[selectionStyle + i]);

				}

				break;
			case 4:
				selectionStyle = selectionStyle * 4;
				for (int i = 0; i < 4; i++) {
					tabViews.get(i).setBackgroundResource(this.fourTabBackgrounds[selectionStyle + i]);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Receives both the new and the old size from onSizeChanged.
	 */
	public static interface OnSizeChangedListener {
		void onSizeChanged2(int w, int h, int ow, int oh);
	}

	/** 只要新的宽高；交给 setOnWgSizeChangedListener */
	public static interface OnWgSizeChangedListener extends OnSizeChangedListener {
		void onSizeChange(int w, int h);

		@Override
		default void onSizeChanged2(int w, int h, int ow, int oh) {
			onSizeChange(w, h);
		}
	}

	/**
	 * Callbacks fired from setTabs, onClick and onLongClick; the tab positions count from 0.
	 */
	public static interface OnTabListener {
		/**
		 * 当一个tab被选中
		 * 
		 * @param page_id
		 * @param tabId
		 */
		void onTabSelected(int page_id, int tabId);

		/**
		 * 当某tab被重复点击
		 * 
		 * @param page_id
		 * @param tabId
		 * @param isSame
		 */
		void onTabReselected(int page_id, int tabId, boolean isSame);

		/**
		 * 当某tab被长时间点击
		 * 
		 * @param tabId
		 */
		void onTabLongPressed(int tabId);
	}

	/**
	 * OnTabListener under the names the screens implement: each default hands the call on to the
	 * next name of the same shape, so a screen overrides whichever it uses.
	 */
	public static interface TabsListener extends OnTabListener {
		/**
		 * Every chain here ends in an empty default, so a screen that overrides none of the names
		 * hears nothing. Overriding an earlier name cuts off the later ones.
		 */
		default void onTabSelected(int page_id, int tabId) {
			onTabScroll(page_id, tabId);
		}

		default void onTabScroll(int page_id, int tabId) {
			onTabScrolled(page_id, tabId);
		}

		default void onTabScrolled(int page_id, int tabId) {
			onScrolled(page_id, tabId);
		}

		default void onScrolled(int page_id, int tabId) {
		}

		/**
		 * A reselection runs onTabChanged, onTabChecked, onTabScrolled with isSame, and
		 * onItemChecked, then ends in the empty onPageScrolled.
		 */
		default void onTabReselected(int page_id, int tabId, boolean isSame) {
			onTabChanged(page_id, tabId, isSame);
		}

		default void onTabChanged(int page_id, int tabId, boolean isSame) {
			onTabChecked(page_id, tabId, isSame);
		}

		default void onTabChecked(int page_id, int tabId, boolean isSame) {
			onTabScrolled(page_id, tabId, isSame);
		}

		default void onTabScrolled(int page_id, int tabId, boolean isSame) {
			onItemChecked(page_id, tabId, isSame);
		}

		default void onItemChecked(int page_id, int tabId, boolean isSame) {
			onPageScrolled(page_id, tabId, isSame);
		}

		default void onPageScrolled(int page_id, int tabId, boolean isSame) {
		}

		/**
		 * A long press runs onTabChanged(int), onTabClick and onTabSelected(int), then ends in the
		 * empty onPageScrollStateChanged.
		 */
		default void onTabLongPressed(int tabId) {
			onTabChanged(tabId);
		}

		default void onTabChanged(int tabId) {
			onTabClick(tabId);
		}

		default void onTabClick(int tabId) {
			onTabSelected(tabId);
		}

		default void onTabSelected(int tabId) {
			onPageScrollStateChanged(tabId);
		}

		default void onPageScrollStateChanged(int tabId) {
		}
	}

	/**
	 * A tab change told with the tab's title (also as its tag); onTouchScroll may refuse a tap
	 * that would move from currPage to targetPage.
	 */
	public static interface OnWgTabsListener extends OnTabListener {
		/**
		 * All defaults here do nothing except onTouchScroll, which by default lets every move
		 * through.
		 */
		default void onTabSelected(int page_id, int tabId) {
		}

		default void onTabSelected(String tag, String title, int position) {
		}

		default void onTabReselected(int page_id, int tabId, boolean isSame) {
		}

		default void onTabLongPressed(int tabId) {
		}

		/**
		 * onClick calls this before switching to another tab; currPage is currentTabId and
		 * targetPage is the tapped position.
		 */
		default boolean onTouchScroll(int currPage, int targetPage) {
			return true;
		}
	}

	public void setOnWgSizeChangedListener(OnSizeChangedListener listener) {
		sizeListener = listener;
	}

	/**
	 * Accepts any OnTabListener; onClick checks at run time whether it is an OnWgTabsListener
	 * before asking onTouchScroll.
	 */
	public void setOnWgTabsListener(OnTabListener listener) {
		tabListener = listener;
	}

	/**
	 * Needs setTabs first, since the ViewPager is created there.
	 */
	public void setPage(int index) {
		viewPager.setCurrentItem(index);
	}

	public void selectTab(int index) {
		setPage(index);
	}

	/**
	 * 第 index 个标签上的新消息红点
	 */
	public void showDot(int index, boolean show) {
		// Indexes out of range are ignored. This also covers a widget with a single page, where no
		// tab views exist.
		if (index >= 0 && index < tabViews.size()) {
			tabViews.get(index).newDot.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setTabState(int index, boolean show) {
		showDot(index, show);
	}

	/**
	 * TabView
	 */
	private class TabView extends FrameLayout {
		public TextView titleView;
		public ImageView newDot;
		private Context context;

		public TabView(Context context) {
			super(context);
			this.context = context;
			initChildren();
		}

		/**
		 * The title is centred. The dot is pinned to the top right, inset GAP_IMG from the top and
		 * four times that from the right, and stays hidden until showDot turns it on.
		 */
		private void initChildren() {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			/* titleView */
			params.gravity = Gravity.CENTER;
			titleView = new TextView(context);
			titleView.setGravity(Gravity.CENTER);
			titleView.setLayoutParams(params);

			addView(titleView);
			/* new dot */
			newDot = new ImageView(context);
			newDot.setBackgroundResource(R.drawable.new_dot);
			LayoutParams params_ = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_.gravity = Gravity.TOP | Gravity.RIGHT;
			params_.topMargin = appContext.getBaseInfos().GAP_IMG;
			params_.rightMargin = appContext.getBaseInfos().GAP_IMG * 4;
			newDot.setLayoutParams(params_);
			newDot.setVisibility(View.GONE);
			addView(newDot);

		}

	}

	/**
	 * 设置主题
	 * 
	 * @param colors
	 */
	public void setTheme(int[] colors) {
		// Only the titles of tabs already built are recoloured; the next setTabs call replaces
		// colors with the array passed to it.
		this.colors = colors;
		// 设置文字颜色
		for (int i = 0; i < tabViews.size(); i++) {
			TabView tabView = tabViews.get(i);
			tabView.titleView.setTextColor(colors[7]);
		}

	}

	/**
	 * pageView的适配器
	 */
	private class TabPagerAdapter extends BasePagerAdapter {
		/**
		 * The TabItem views themselves serve as page keys: instantiateItem adds and returns the
		 * view, isViewFromObject compares by identity, and destroyItem removes the same view. Each
		 * TabItem needs its view set before setTabs.
		 */
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView(tabItems.get(position).getView());
		}

		@Override
		public int getCount() {
			return tabItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			((ViewPager) pager).addView(tabItems.get(position).getView());
			return tabItems.get(position).getView();
		}
	}

	/**
	 * ViewPager item
	 * 
	 */
	public static class TabItem {

		/**
		 * The title is shown on the tab; the view is the page shown for that tab.
		 */
		private String title;
		private View view;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setView(View view) {
			this.view = view;
		}

		/**
		 * setPage and setContent are other names for setView.
		 */
		public void setPage(View view) {
			setView(view);
		}

		public void setContent(View view) {
			setView(view);
		}

		public View getView() {
			return view;
		}

	}

}
