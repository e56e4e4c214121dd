/*
 * Hosts the news tab: a search button and a nested WkNewsListPageFragment placed in the body
 * container. It registers itself on the child's adapter, which getAdapter creates on demand, so a
 * tapped news item opens the detail screen with the tapped object, and the search button opens the
 * news search screen.
 */
package com.weltalor.page.forum;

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

@SuppressLint("ValidFragment")
public class WkNewsPageFragment extends BaseFragment implements AdapterNews.OnNewsClickListener {

	private View rootView;
	private int tabIndex = 0;

	public WkNewsListPageFragment listFragment;
	private ImageButton searchButton;
	private Context context;
	public WkNewsPageFragment(Context context){
		super();
		this.context = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logTag = "WkNewsPageFragment";
		rootView = inflater.inflate(R.layout.fm_wk_main_news_page, null);
		initViews();
		onInit();
		return rootView;
	}

	private void initViews() {
		searchButton = (ImageButton) rootView.findViewById(R.id.fm_wk_news_page_search);
		searchButton.setOnClickListener(this);
		listFragment = new WkNewsListPageFragment(context);
		addFragment(listFragment, R.id.fm_wk_news_page_body);
		// getAdapter builds the adapter if needed, so the listener can be set right after the
		// child is added.
		listFragment.getAdapter().setOnItemClickListener(this);
	}

	private void onInit() {
	}

	@Override
	public void onNewsClick(Object object) {
		openActivity(WkNewsDetailActivity.class, AppConstants.KEY_DATA, object);
	}

	@Override
	public void onClick(View v) {
		// The base click handling runs before the search button check.
		super.onClick(v);
		if (v == searchButton) {
			openActivity(WkNewsSearchActivity.class);
		}
	}
}
