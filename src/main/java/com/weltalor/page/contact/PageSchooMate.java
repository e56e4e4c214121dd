/*
 * Loads users from the same school page by page into a pull-to-refresh list. The page creates its
 * own HttpHelper with itself as the listener. onResult handles request id 100 by parsing users,
 * replacing the rows when page is 1 and appending them otherwise, then adds one to page after each
 * parsed batch. A header pull resets page to 1, and page == 1 also decides whether the header or
 * the footer animation is closed. Rows are drawn by the inner adapter as WgContactsItem views.
 */
package com.weltalor.page.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.api.ApiClient;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgContactsItem;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageSchooMate extends PullUpdataListView implements HttpHelper.ResultListener{

	private boolean refreshing;
	private List<User> users;
	public SchoolMateAdapter adapter;
	private AppContext appContext;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Page of the next batch: at 1 the next parsed batch replaces the rows. Example: the first
	 * load shows page 1 and sets 2; a footer load then appends its batch and sets 3.
	 */
	private int page = 1;
	private int pageSize = 10;
	private final int schoolMateRequestId;
	private ApiClient requestHelper;
	private ResponseParser parser;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private User currentUser;
	public PageSchooMate(Context context) {
		super(context);
		// The same id as the case 100 handled in onResult.
		schoolMateRequestId = 100;
		
		this.context = context;
		
		appContext  = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		// Both flags are true here, while the other contact pages pass false for the second.
		refreshView.setRefreshEnabled(true, true);
		
		// The page's own helper, so replies come back to this onResult.
		httpHelper = new HttpHelper(this.context);
		httpHelper.setResultListener(this);
		requestHelper = ApiClient.getInstance(context);
		parser = ResponseParser.getInstance(context);
		
		adapter = new SchoolMateAdapter();

		listView.setAdapter(adapter);
		
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.round_img_0)))
		.build();
		imageLoader = ImageLoader.getInstance();
		
		currentUser = appContext.getCurrentUser(); 
		listView.setDivider(null);
		listView.setCacheColorHint(0);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		refreshing = true;
		// Resetting here makes the next successful reply replace the rows instead of appending.
		page = 1;
	}
	
	@Override
	public void onResult(String data, int requestId, Object requestKey) {
		ResultBaseNew rbn = parser.parseResult(data);
		if (rbn == null) {
			ToastUtil.showToast(context, appContext.getString(R.string.network_request_fail));
			// While page is still 1 the failure closes the header animation, otherwise the footer
			// animation.
			if(page == 1){
				refreshView.onHeaderRefreshComplete(false);
			}else{
				refreshView.onFooterRefreshComplete();
			}
		} else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.showToast(context, rbn.getMsg());
			if(page == 1){
				refreshView.onHeaderRefreshComplete(false);
			}else{
				refreshView.onFooterRefreshComplete();
			}
		} else if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))){
			if(page == 1){
				refreshView.onHeaderRefreshComplete(true);
			}else{
				refreshView.onFooterRefreshComplete();
			}
			switch (requestId) {
			case 100:		//同校
				// Holds only the latest batch; the full row list is kept in the adapter.
				users = requestHelper.parseUsers(data);
				if (users != null) {
					if(page == 1){
						refreshView.onHeaderRefreshComplete(true);
					}else{
						refreshView.onFooterRefreshComplete();
					}
					if (page == 1) {
						adapter.setUsers(users);
						page++;
					} else {
						adapter.appendUsers(users);
						page++;
					}
				} else {
					// A user list that fails to parse leaves page and the rows unchanged.
					ToastUtil.showToast(context, appContext.getString(R.string.data_wrong));
				}
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		// Page is left as it is, because the last successful load already advanced it.
		refreshing = true;
	}

	private class SchoolMateAdapter extends BaseListAdapter {

		/**
		 * Starts empty so that getCount returns 0 before the first load.
		 */
		private List<User> users = new ArrayList<User>();

		private void setUsers(List<User> users) {
			// Keeps the passed list itself, so later appends add into that same list.
			this.users = users;
			notifyDataSetChanged();
		}

		private void appendUsers(List<User> users) {
			this.users.addAll(users);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the User at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WgContactsItem user;
			// Reuses a recycled row when one is given; this adapter only creates WgContactsItem
			// rows, so the cast holds.
			if(convertView == null){
				user = new WgContactsItem(context);
			}else{
				user = (WgContactsItem)convertView;
			}
			user.setUser(users.get(position));
			return user;
		}
	}
	
}
