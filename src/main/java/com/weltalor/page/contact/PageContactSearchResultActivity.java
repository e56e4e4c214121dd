/*
 * Shows a list of users that the opening page left in the application's extras map, and opens a
 * name card for the tapped user. It only shows users when the intent's "type" extra is 1. In that
 * case initViews copies the "list" entry into results and removes it from extras. initHomeWatcher
 * then attaches the adapter to a ListView built in code, and getView fills each row with name,
 * community and a rounded avatar loaded through imageLoader.
 */
package com.weltalor.page.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFace;
import com.weltalor.view.widget.WgFlo;

import java.util.ArrayList;
import java.util.List;

public class PageContactSearchResultActivity extends ActivityBase implements
		View.OnClickListener,AdapterView.OnItemClickListener,
		WgActionBar.ActionBarListener {


	/**
	 * It is overwritten from the intent in initViews. Any value other than 1 leaves the list
	 * empty.
	 */
	private int searchType = 1;// 1 表示搜索的是朋友
	private ListView listView;
	private ResultAdapter adapter;
	private WgFlo contentFlo;
	private LayoutInflater inflater;
	private DisplayImageOptions roundedOptions;
	private DisplayImageOptions zeroCornerOptions;
	private List<User> results = new ArrayList<User>();
	private WgActionBar actionBar;
	private AppContext application;

	private void initViews() {
		inflater = LayoutInflater.from(this);

		roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(this.getIntegerValue(R.integer.round_img_0))).build();
		zeroCornerOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0)).build();
		// Unlike the other pages, the layout is set inside initViews, and it has to come before
		// the findViewById calls below.
		setContentView(R.layout.fragment_search_friend_group);
		// Resizes the window when the soft keyboard appears instead of drawing over the content.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		actionBar = (WgActionBar) findViewById(R.id.action_bar_search_friend_group);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("查询结果");
		actionBar.setOnActionBarListener(this);

		contentFlo = (WgFlo) findViewById(R.id.search_friend_group_wgflo_body);
		listView = new ListView(this);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		contentFlo.addView(listView);

		application = (AppContext) getApplication();

		// Falls back to -1 when the intent has no "type" extra, which hides every row.
		searchType = getIntent().getIntExtra("type", -1);
		if (searchType == 1) {// 朋友
			List<User> friends = (List<User>) application.extras.get("list");
			if (friends != null) {
				results.addAll(friends);
				// The entry is removed once copied, so a later page cannot pick up a stale list.
				// results keeps its own copy of the references.
				application.extras.remove("list");
			}

		}

		loadColorScheme();
	}

	

	private class ResultAdapter extends BaseListAdapter {
		private String defaultAvatarUrl = "http://img.example/img/20131007/hz.jpg";

		@Override
		public int getCount() {
			// A count of 0 for other types means getView is only ever called when searchType is 1.
			return searchType == 1 ? results.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout reView = null;
			if (searchType == 1) {// 朋友
				User user = results.get(position);
				// Reuses the recycled row when one is given, but still looks up the child views on
				// every call.
				if (convertView == null) {
					reView = (LinearLayout) inflater.inflate(
							R.layout.item_contact, null);
				} else {
					reView = (LinearLayout) convertView;
				}
				WgFace face = (WgFace) reView
						.findViewById(R.id.contacts_iv_face);
				TextView tv_name = (TextView) reView
						.findViewById(R.id.contacts_tv_name);
				TextView tv_location = (TextView) reView
						.findViewById(R.id.contacts_tv_location);
				// A gender of 1 shows the male face style, and any other value shows the female
				// one.
				if (user.getGender() == 1) {
					face.setMale(true);
				} else {
					face.setMale(false);
				}
				tv_name.setText(user.getUserName());
				tv_name.getTextColors();

				tv_location.setText(user.getCommunityDescription());
				// Loads the small avatar URL with rounded corners, using the radius from the
				// round_img_0 integer resource.
				imageLoader.displayImage(
						user.getUserFace().getUrlSmall(), face.getFace_iv(), roundedOptions,imageLoadListener);
			}
			return reView;
		}


	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		contentFlo.setBgColor(colorScheme[3]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (searchType == 1)// 朋友
		{
			// Passes the tapped user to NameCardActivity under AppConstants.EXTRA_USER through
			// openPageWithExtra.
			openPageWithExtra(
					NameCardActivity.class,
					AppConstants.EXTRA_USER,
					results.get(position));
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// Relies on listView, which initViews creates before this runs.
		adapter = new ResultAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PageContactSearchResultActivity";
			initViews();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Empties results and redraws, so the list shows no rows once the page is destroyed.
			results.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnActionBarClick(View view) {

		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			// The left button finishes the page directly instead of calling onBackPressed.
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
