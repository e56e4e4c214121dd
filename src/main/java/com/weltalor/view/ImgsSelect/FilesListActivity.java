/*
 * Lists the files of one folder group and returns the one the user taps. The group is a traversal
 * object taken from the app context's extras, and the adapter reads its path list directly, so
 * that list's size and order define the rows. Tapping a row broadcasts the path under the
 * file-selected action and closes the screen. The title comes from the static media type that
 * ImgsSelectFileListActivity sets before opening this screen.
 */
package com.weltalor.view.ImgsSelect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgListView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

public class FilesListActivity extends ActivityBase implements AdapterView.OnItemClickListener, WgActionBar.OnActionBarListener  {
	private WgActionBar actionBar;
	private PullToRefreshView refreshView;
	private WgListView listView;
	private FileNameAdapter adapter;
	private ImgsSelectFileTraversal traversal;
	private LayoutInflater inflater;

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_llo_left:
				onBackPressed();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes at once instead of rebuilding its list.
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		
		// This must run before initViews, because the adapter built there reads
		// traversal.filePaths on every getCount and getView.
		traversal = (ImgsSelectFileTraversal) appContext.extras.get(extraKey);

		setContentView(R.layout.activity_normal_refresh_list);
		initViews();
		
	}
	
	private void initViews() {
		this.inflater = LayoutInflater.from(this);
		actionBar = (WgActionBar) findViewById(R.id.action_bar_normal_refresh);
		actionBar.setOnActionBarListener(this);
		actionBar.setTvLeft("返回");
		// Only media types 1 and 2 set a title here; any other type keeps the action bar's default
		// title.
		if (ImgsSelectFileListActivity.mediaType == 1) {
			actionBar.setTvTitle("视频列表");
		} else if (ImgsSelectFileListActivity.mediaType == 2) {
			actionBar.setTvTitle("音乐列表");
		}
		refreshView = (PullToRefreshView) findViewById(R.id.normal_refresh_body);
		// Both pull directions are turned off, so the list has no refresh gesture.
		refreshView.setPullEnabled(false, false);
		listView = (WgListView) findViewById(R.id.normal_refresh_body_list);
		listView.setOnItemClickListener(this);

		loadColorScheme();
		adapter = new FileNameAdapter();
		listView.setAdapter(adapter);
	}
	
	private class FileNameAdapter extends BaseListAdapter {

		@Override
		public int getCount() {
			return traversal.filePaths.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item object or id; onItemClick looks the path up by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout view = null;
			// A recycled row is reused as it is; a new one is inflated only when none is offered.
			if (convertView == null) {
				view = (LinearLayout) inflater.inflate(R.layout.item_file_infos, null);
			} else {
				view = (LinearLayout) convertView;
			}
			
			TextView tx_name = (TextView) view.findViewById(R.id.item_file_infos_name);
			TextView tx_path = (TextView) view.findViewById(R.id.item_file_infos_path);
			// The last segment after splitting on "/" is the file name, e.g.
			// "/sdcard/Movies/a.mp4" gives "", "sdcard", "Movies", "a.mp4" and shows "a.mp4". Only
			// the name view is filled.
			String[] temp = traversal.filePaths.get(position).split("\\/");
			if (temp != null) {
				tx_name.setText(temp[temp.length - 1]);
			} else {
				tx_name.setText("未知文件");				
			}
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ImgsSelectFileListActivity.showMessageDelayed finishes that screen when it is given this
		// action name.
		sendBroadcastAction(AppConstants.ACTION_FILE_SELECTED, (Object) traversal.filePaths.get(position));
		finish();
	}
}
