package com.weltalor.activity.group;

import android.support.v4.view.ViewPager;

import com.weltalor.R;
import com.weltalor.adapter.CategoryPagerAdapter;
import com.weltalor.bean.CategoryInfo;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.HttpLogic;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgPagerSlidingTabStrip;
import wk.frame.view.widget.WgSlidingPaneLayout;

/**
 * 精选 (the first page of the group tab): one page of selected cards per category, "精选" first,
 * under a strip of category tabs. The side menu may be pulled open only on the first category. New
 * user info rebuilds the categories, at once while the page is active or when it becomes so.
 */
public class SelectionPagerFragment extends BaseFragment {

	/** Height in pixels the selection covers are asked for (a fifth of the screen width). */
	public static int imageSize = 200;

	@BindView(id = R.id.fm_selection_tabs)
	private WgPagerSlidingTabStrip tabStrip;
	@BindView(id = R.id.fm_selection_pager)
	ViewPager viewPager;

	CategoryPagerAdapter pagerAdapter;
	WgSlidingPaneLayout slidingPane;
	private AppEventListener selectionListener = new SelectionOpenListener(this);
	private boolean active = true;
	private boolean needsReload;

	public void setSlidingPane(WgSlidingPaneLayout slidingPane) {
		this.slidingPane = slidingPane;
		if (slidingPane != null) {
			slidingPane.setSlidingStatus(viewPager == null || viewPager.getCurrentItem() == 0 ? 0 : 3);
		}
	}

	/**
	 * An inactive page only notes that its categories are out of date and rebuilds them once it is
	 * active again.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (active && needsReload) {
			loadCategories();
		}
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		layoutId = R.layout.fm_selection;
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();
		imageSize = activity.getResources().getDisplayMetrics().widthPixels / 5;
		pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
		pagerAdapter.setUniversal(selectionListener);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setTabTextStyles(R.style.TEXT_BLACK_30PX_87A, R.style.TEXT_ORANGE_30PX_100A);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new SelectionPageChangeListener(this));
		loadCategories();
		// The cached categories show at once; the request refreshes the cache for the next build.
		HttpLogic.getInstance(activity).requestCategoryList();
	}

	final void loadCategories() {
		needsReload = false;
		List<CategoryInfo> categories = HttpLogic.getInstance(activity).buildCategoryList(
				app2.updateNetworkType().getAccount());
		List<String> titles = new ArrayList<String>();
		for (CategoryInfo category : categories) {
			titles.add(category.getCategoryName());
		}
		pagerAdapter.setTitles(titles);
		pagerAdapter.setCategories(categories);
		tabStrip.notifyDataSetChanged();
	}

	@Override
	public void onStringEvent(String key, Object[] values) {
		super.onStringEvent(key, values);
		if (key.equals(Constants.BROADCAST_BCR_001)) {
			if (active && pagerAdapter != null) {
				loadCategories();
			} else {
				needsReload = true;
			}
		}
	}

	/**
	 * Back first returns to the first category; only there it leaves the page.
	 */
	@Override
	public boolean canGoBack() {
		if (viewPager != null && viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
			return false;
		}
		return true;
	}
}
