/*
 * Hosts a child news list fragment in its body and routes item taps and the search button to other
 * pages. initViews creates a WkNewsListPageFragment, adds it to the body container and, through
 * getAdapter, registers this fragment as the adapter's item listener. A tapped item object opens
 * WkNewsDetailActivity as page extra data, and the search button opens WkNewsSearchActivity.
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
public class WkNewsPageFragment extends BaseFragment implements
        AdapterNews.OnNewsClickListener {

    private View rootView;

    public WkNewsListPageFragment listFragment;

    private ImageButton searchButton;

    private int tabIndex = 0;

    private Context context;

    /**
     * With this constructor context stays null until onCreateView fills it from the host activity.
     */
    public WkNewsPageFragment() {
    }

    public WkNewsPageFragment(Context context) {
        this.context = context;
    }

    private void initViews() {

        searchButton = (ImageButton) rootView
                .findViewById(R.id.fm_wk_news_page_search);
        searchButton.setOnClickListener(this);
        listFragment = new WkNewsListPageFragment(context);
        addFragment(listFragment, R.id.fm_wk_news_page_body);
        // getAdapter creates the adapter if needed, so the listener can be set even though the
        // child's view has not been built yet.
        listFragment.getAdapter().setOnItemClickListener(this);

    }

    private void initEvents() {

    }

    @Override
    public void onNewsClick(Object obj) {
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
        // Covers the no-argument constructor, so the child fragment gets a non-null context when
        // the host activity exists.
        if (context == null) {
            context = getActivity();
        }
        rootView = inflater.inflate(R.layout.fm_wk_main_news_page, null);
        initViews();
        initEvents();
        return rootView;
    }
}
