/*
 * Hosts a WkNewsListPageFragment in the body container and listens to its adapter. A tapped news
 * object opens WkNewsDetailActivity, and the search button opens WkNewsSearchActivity. The only
 * constructor takes the Context that is passed on to the child list fragment.
 */
package com.weltalor.page.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNews;
import com.weltalor.global.AppConstants;
import com.weltalor.page.BaseFragment;
import com.weltalor.page.forum.WkNewsDetailActivity;

@SuppressLint("ValidFragment")
public class WkNewsPageFragmentOld extends BaseFragment implements
AdapterNews.OnNewsClickListener {

	private View rootView;

	public WkNewsListPageFragment listFragment;

	private ImageButton searchButton;

	private int tabIndex = 0;

	private Context context;

	public WkNewsPageFragmentOld(Context context) {
		// This context is what the child list fragment receives in initViews, and there is no
		// fallback to the activity.
		this.context = context;
	}

	private void initViews() {

		searchButton = (ImageButton) rootView
				.findViewById(R.id.fm_wk_news_page_search);
		searchButton.setOnClickListener(this);
		// The child is added before its listener is set, and getAdapter supplies the adapter
		// before the child has a view.
		listFragment = new WkNewsListPageFragment(context);
		addFragment(listFragment, R.id.fm_wk_news_page_body);
		listFragment.getAdapter().setOnItemClickListener(this);

	}

	private void initEvents() {

	}

	@Override
	public void onNewsClick(Object obj) {
		// The clicked object is passed on unchanged as the detail page's extra data.
		openPageWithExtra(WkNewsDetailActivity.class, AppConstants.EXTRA_DATA, obj);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchButton) {
			openPage(WkNewsSearchActivity.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageName = "WkNewsPageFragment";
		rootView = inflater.inflate(R.layout.fm_wk_main_news_page, null);
		initViews();
		initEvents();
		return rootView;
	}
}
