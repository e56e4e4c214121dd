/*
 * Shows the current user's contact groups in a pull-to-refresh expandable list with a pinned group
 * header, plus a full-screen search popup over the contacts. Groups are read from the local group
 * store, and when that store is empty they are requested from the server; onResult saves that
 * reply on a worker thread and then reloads. loadContactsAsync is the common reload path. User,
 * group and circle DAO callbacks, the group-list reply and addMembersToGroup all end in it, and it
 * replaces groupItems with fresh objects carrying members, a circle or a merchant according to
 * group type. Circle checks run in two steps: checkBbsUpdate() loads the circles, the BbsDAO
 * listener passes them to the private overload, and the server's answer sets the circle group's
 * news flag.
 */
package com.weltalor.page.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltalor.R;
import com.weltalor.adapter.AdapterContactsList;
import com.weltalor.adapter.AdapterSearchContact;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.api.ApiClient;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsCheckRequestInfos;
import com.weltalor.bean.BbsCheckResultInfos;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.GroupMemberInfos;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.dao.BbsDAO;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.MerchantDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.widget.WgClearEditText;
import com.weltalor.view.widget.WgItemGroup;
import com.weltalor.view.widget.pullupdate.PullUpdataExpandableListview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageContactsList extends FrameLayout implements AdapterContactsList.GroupClickListener, GroupNewDAO.GroupNewListener, UserDAO.UserListener, HttpHelper.ResultListener//
{
	/**
	 * Set only by the Activity constructor and read only by showSearchDialog, which anchors the
	 * popup to this activity's window.
	 */
	Activity activity;// the context of this page(function)
	public PullUpdataExpandableListview contactsListView;// the ExpandableListView
	private WgItemGroup headerGroup;// Group header of list
	private final int headerId = 555;// the id of group header

	private String tag = "PageContactsList";

	GroupNewDAO groupNewDao;// DAO object of groups
	UserDAO userDao;// DoA object of user(or friend)

	BbsDAO bbsDao;// DOA object of bbs(contact circle)
	private MerchantDAO merchantDao;

	AppContext appContext;// application env

	/**
	 * Replaced as a whole by loadGroupItems and by each finished loadContactsAsync, so a reference
	 * taken earlier, for example from getGroupItemList, goes stale; onResult and onGroupClick
	 * change flags on whichever list is current.
	 */
	List<GroupNew> groupItems = new ArrayList<GroupNew>();// the list of groups

	ApiClient netRequest;// network request object

	private ResponseParser dataRequest;// data parser object
	private HttpHelper httpHelper;// http helper object
	/**
	 * Broadcast on every pull-to-refresh with a null object, so nothing is stored in the
	 * application extras for it.
	 */
	private final String rosterStatusAction = "GET_ROSTER_STATUS";// roster status action

	public AppPreferences listAdapter;// key-value preference store

	User currentUser;// current logined User object
	Context context;// the context of this page(function)

	/**
	 * REM:search module
	 */
	WgClearEditText searchInput;
	ListView searchListView;
	PopupWindow searchPopup;
	AdapterSearchContact searchAdapter;
	TextView noDataView;
	private LinearLayout searchListBackground;

	/**
	 * Index of the last group expanded through onGroupClick; collapsing does not reset it, and it
	 * stays -1 until a group is first expanded.
	 */
	private int expandedGroup = -1;
	boolean loading = false;
	/**
	 * Applied to headerGroup in initViews, and replaced by setTheme together with the list's and
	 * header's themes.
	 */
	private int[] theme = AppConstants.DEFAULT_THEME;
	List<User> selectedUsers = new ArrayList<User>();

	/**
	 * Only this constructor sets activity. showSearchDialog uses activity, so a page built from
	 * XML through the other constructors cannot call it.
	 */
	public PageContactsList(Activity context)// constructor
	{
		super(context);
		this.activity = context;
		this.context = context;

		initViews();
	}

	public PageContactsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();

	}

	public PageContactsList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initViews();
	}

	/**
	 * DESC:send the last check time of each bbs to the server to check
	 * whether it still exists
	 * 
	 * @param bbsItems
	 *            :the list of bbs
	 */
	private void checkBbsUpdate(List<BbsInfos> bbsItems) {
		logDebug("doCheckBbsUpdate  ------ ");
		List<BbsCheckRequestInfos> checkItems = new ArrayList<BbsCheckRequestInfos>();
		for (int i = 0; i < bbsItems.size(); i++) {
			BbsCheckRequestInfos checkItem = new BbsCheckRequestInfos();
			checkItem.setBbsId(bbsItems.get(i).getId() + "");
			// A circle that has never been checked has no stored time, so the current time is sent
			// in its place.
			if (TextUtils.isEmpty(bbsItems.get(i).getLastCheckTime()))
				checkItem.setTime(DateUtil.getCurrentDataStr());
			else
				checkItem.setTime(bbsItems.get(i).getLastCheckTime());

			// Every entry carries the current user's id, read from the application object on each
			// pass.
			checkItem.setUserName(appContext.getCurrentUser().getUserId());
			checkItems.add(checkItem);
		}

		// All entries go out as a single JSON array, and the reply reaches onResult because this
		// page is httpHelper's result listener.
		netRequest.requestBbsCheck(new Gson().toJsonTree(checkItems).toString(), httpHelper);

	}

	/**
	 * 读出当前用户的圈子，读到后（onBbsListLoaded）向服务器核对
	 */
	public void checkBbsUpdate() {
		// Only starts the load; the BbsDAO listener set in initViews receives the list in
		// onBbsListLoaded and passes it to the private overload, which sends the check.
		bbsDao.loadBbsList(appContext.getCurrentUser().getUserId());
	}

	/**
	 * DESC:initialize the views
	 */
	private void initViews() {
		// Must come first, because the DAO setup, currentUser and loadGroupItems below all read
		// the current user through appContext.
		appContext = (AppContext) context.getApplicationContext();
		contactsListView = new PullUpdataExpandableListview(context);
		contactsListView.setBgColor(getResources().getColor(
				R.color.new_bg_grey));

		// The list is added before the header, so the header, added second, draws on top of it at
		// the top edge.
		addView(contactsListView);

		FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		headerParams.gravity = Gravity.TOP;
		headerGroup = new WgItemGroup(context);
		headerGroup.setId(555);
		headerGroup.setTheme(theme);
		headerGroup.setLayoutParams(headerParams);
		// Starts hidden; the expandable list receives it as its header view through setHeaderView.
		headerGroup.setVisibility(View.GONE);

		addView(headerGroup);
		contactsListView.expandableListView.setHeaderView(headerGroup);

		// This page registers itself on the user and group DAOs, so every add, delete, update or
		// change callback reloads the groups through loadContactsAsync.
		userDao = UserDAO.getInstance(context);
		userDao.setListener(this);

		merchantDao = MerchantDAO.getInstance(context);
		bbsDao = BbsDAO.getInstance(context);
		// Circle inserts, updates and deletes reload the whole group list, while a loaded circle
		// list is forwarded to the server check.
		bbsDao.setListener(new BbsDAO.BbsListener() {

			@Override
			public void onUpdated(BbsInfos item) {
				loadContactsAsync();
			}

			@Override
			public void onInserted(BbsInfos item) {
				loadContactsAsync();
			}

			@Override
			public void onDeleted(BbsInfos item) {
				loadContactsAsync();
			}

			@Override
			public void onBbsListLoaded(List<BbsInfos> items) {
				checkBbsUpdate(items);
			}

		});

		groupNewDao = GroupNewDAO.getInstance(context);
		groupNewDao.setListener(this);
		listAdapter = AppPreferences.getInstance(context);
		netRequest = ApiClient.getInstance(context);
		dataRequest = ResponseParser.getInstance(context);

		// Cached once here; getFriendList and addMembersToGroup use this copy, while the DAO
		// queries read the current user from appContext each time.
		currentUser = appContext.getCurrentUser();

		httpHelper = new HttpHelper(context);
		// Both the group-list request and the circle check pass this helper, so their replies
		// arrive in onResult.
		httpHelper.setResultListener(this);

		contactsListView.configureListView();
		contactsListView
				.setOnfreshListener(new PullUpdataExpandableListview.OnRefreshListener() {

					@Override
					public void onRefresh() {// pull to refresh
						// Pull-to-refresh asks the server for the groups again and broadcasts the
						// roster-status action; onResult closes the refresh indicator when the
						// reply comes.
						getFriendList();
						sendBroadcastWithExtra(rosterStatusAction, null);

					}
				});

		contactsListView.expandableListView
				.setBackgroundColor(getResources().getColor(
						R.color.new_bg_grey));

		// Taps on group rows in the adapter are routed to onGroupClick.
		contactsListView.expandableListView.groupAdapter
				.setListener(PageContactsList.this);

		contactsListView.expandableListView.searchButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showSearchDialog();
					}
				});

		// Runs last, after every DAO, helper and listener above is ready, because it may start a
		// network request or an async reload at once.
		loadGroupItems();

	}// initViews

	/**
	 * Builds a new layout, adapter and popup on every call, so the search fields always refer to
	 * the most recent popup.
	 */
	final void showSearchDialog() {
		ViewGroup contactsSearchLayout = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dlg_search_contact, null, true);
		LinearLayout contactSearchBar = (LinearLayout) contactsSearchLayout
				.findViewById(R.id.contacts_list_search_bar);
		searchListView = (ListView) contactsSearchLayout
				.findViewById(R.id.search_contact_list);
		searchListView.setDivider(null);
		searchInput = (WgClearEditText) contactsSearchLayout
				.findViewById(R.id.search_key);
		searchListBackground = (LinearLayout) contactsSearchLayout
				.findViewById(R.id.search_list_bg);
		noDataView = (TextView) contactsSearchLayout.findViewById(R.id.no_data);
		searchAdapter = new AdapterSearchContact(context);
		searchListView.setAdapter(searchAdapter);
		contactsSearchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// consumes clicks on the popup background
			}
		});
		searchAdapter
				.setItemClickListener(new AdapterSearchContact.ItemClickListener() {

					@Override
					public void onClick(View user) {
						// Choosing a search result closes the popup.
						searchPopup.dismiss();

					}
				});
		searchInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				// On Enter, non-empty text is filtered in lower case and the key is consumed;
				// empty text resets the filter with null and lets the key pass on.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!TextUtils.isEmpty(searchInput.getText().toString())) {
						consumed = true;

						searchAdapter.filterData(searchInput.getText()
								.toString().toLowerCase());
					} else {
						searchAdapter.filterData(null);
					}
				}
				return consumed;
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering also runs on every edit; clearing the box here passes an empty string,
				// not the null that Enter sends.
				searchAdapter.filterData(searchInput.getText().toString()
						.toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchPopup = new PopupWindow(contactsSearchLayout,
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, true);
		// On older platform versions a PopupWindow closes on outside touches and the back key only
		// when it has a background, which is why an empty drawable is set.
		searchPopup.setBackgroundDrawable(new BitmapDrawable());
		searchPopup.setAnimationStyle(R.style.FadeUpDown);
		searchPopup.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.TOP, 0, 0);
	}

	@Override
	public void onUserAdded(User who) {// called when a user is added

		loadContactsAsync();

	}

	@Override
	public void onUserDeleted(User who) {// called when a user is deleted

		loadContactsAsync();
	}

	@Override
	public void onUserUpdated(User who) {// called when a user updated
		loadContactsAsync();
	}

	@Override
	public void onChanged() {// called when group updated
		loadContactsAsync();
	}

	protected void startActivityWithExtra(Class<?> clazz, String key,
			Object value, boolean noHistory) {
		// The intent carries only the key, under EXTRA_KEY, while the value itself goes into the
		// application's extras under that key, so the object travels through the application
		// rather than the intent.
		Intent mIntent = new Intent();
		mIntent.setClass(context, clazz);
		mIntent.putExtra(AppConstants.EXTRA_KEY, key);

		appContext.extras.put(key, value);

		// With noHistory, the started activity is not kept in the back stack once the user leaves
		// it.
		if (noHistory) 
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);		context.startActivity(mIntent);
	}

	protected void logDebug(Object obj) {
		// Each message is written twice, under the page tag and under a second fixed tag.
		Log.i(tag, tag + "   " + obj);
		Log.i("Wukong", "PageContactsList    " + obj);
	}

	@Override
	public void onResult(String result, int callbackCode, Object returnCode) {// call back from server

		// Any reply first closes the pull header: as failed when parsing yields null or the code
		// differs from the success code, otherwise as successful before the callback code is
		// examined.
		ResultBaseNew responseResult = dataRequest.parseResult(result);
		loading = false;
		if (null == responseResult) {
			ToastUtil.show(context, appContext
					.getString(R.string.network_request_fail));
			contactsListView.refreshView.onHeaderRefreshComplete(false);
		} else if (!responseResult.getCode()
				.equals(appContext
						.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, responseResult.getMsg());
			contactsListView.refreshView.onHeaderRefreshComplete(false);
		} else if (responseResult.getCode()
				.equals(appContext
						.getString(R.string.network_request_success_code))) {

			contactsListView.refreshView.onHeaderRefreshComplete(true);

			// Callback codes other than the two cases below are ignored after the header closes.
			switch (callbackCode) {
			case 1:// group list

				// Parsing and saving run on the pool executor, and the reload starts only in
				// onPostExecute, after the save, so it reads the new rows. An empty or unparsable
				// list saves nothing but still triggers a reload.
				new AsyncTask<String, Void, Integer>() {

					@Override
					protected Integer doInBackground(String... params) {
						List<GroupNew> parsedItems = netRequest.parseGroupList(params[0]);
						int statusCode = 0;

						if (parsedItems != null && parsedItems.size() > 0) {
							groupNewDao.saveGgroupInfos(parsedItems);
						}
						return statusCode;
					}

					@Override
					protected void onPostExecute(Integer result) {
						loadContactsAsync();
					}

				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);

				break;

			case 325:// bbs check
				// The check time is stored before the results are examined, so even an empty
				// result records it.
				listAdapter.putString(AppConstants.KEY_BBS_CHECK_TIME,
						DateUtil.getCurrentDataStr());
				List<BbsCheckResultInfos> checkResults = netRequest
						.parseBbsCheckResults(result);

				if (null != checkResults && checkResults.size() > 0) {
					for (int i = 0; i < checkResults.size(); i++) {
						// Each circle's existence flag is written locally before the group flag is
						// worked out.
						bbsDao.setExist(checkResults.get(i)
								.getBbsId(), checkResults
								.get(i).getIsExist());
					}

					// Only the first group of type 2 is updated, because the loop breaks once it
					// finds one.
					for (int j = 0; j < groupItems.size(); j++) {
						if (groupItems.get(j).getType() == 2) {
							// has is the product of every isExist, so a single 0 makes it 0. For
							// example, results 1, 1, 0 give 0 and set that group's hasNews to 0,
							// while all 1s give 1.
							int has = 1;
							for (int i = 0; i < checkResults
									.size(); i++) {
								has = has
										* checkResults
												.get(i).getIsExist();
							}

							if (has == 0) {
								groupItems
										.get(j)
										.setHasNews(0);
							} else {
								groupItems
										.get(j)
										.setHasNews(1);
							}

							// The DAO is notified only after the flag has changed, and only when a
							// type-2 group exists.
							bbsDao.notifyChanged();
							break;
						}
					}
				} else {
					// With no results, the first type-2 group gets hasNews 1.
					for (int i = 0; i < groupItems.size(); i++) {
						if (groupItems.get(i).getType() == 2) {
							groupItems.get(i).setHasNews(1);
							break;
						}
					}
				}

				break;
			}

		}

	}

	protected void sendBroadcastWithExtra(String action, Object obj) {
		Intent intent = new Intent();
		intent.setAction(AppConstants.BROADCAST_ACTION);
		// The broadcast always uses BROADCAST_ACTION, with the given action name as its extra; a
		// non-null object is stored in the application extras under that action name.
		intent.putExtra(AppConstants.BROADCAST_ACTION, action);
		if (null != obj)
			appContext.extras.put(action, obj);

		context.sendBroadcast(intent);
	}

	/**
	 * DESC:add the selected members to the first member group and save them
	 * locally
	 * 
	 * @param members
	 *            :the selected members
	 */
	public void addMembersToGroup(List<User> members) {
		// Only the first group of type 1 receives the members: each member is appended to its
		// in-memory list, and userDao.updateGroup gets the user's id, the group id as a string and
		// the current user's id.
		int size = groupItems.size();

		for (int i = 0; i < size; i++) {
			GroupNew group = groupItems.get(i);
			if (group.getType() == 1) {

				final String groupName = group.getId() + "";
				for (int j = 0; j < members.size(); j++) {
					GroupMemberInfos gmi = new GroupMemberInfos();
					gmi.setUserVo(members.get(j));
					group.getGroupMemberList().add(gmi);
				}

				List<User> mobileGroupUserList = members;

				for (User user : mobileGroupUserList) {

					userDao.updateGroup(user.getUserId(), groupName,
							currentUser.getUserId());

				}

				break;
			}
		}
		// Reloads even when no type-1 group exists; the reload rebuilds groupItems from the
		// database, so the in-memory additions above give way to whatever updateGroup stored.
		loadContactsAsync();
	}

	/**
	 * DESC:get the groupdItems From net or local DB
	 */
	public void loadGroupItems() {
		// Reads the store on the calling thread; a null or empty result falls back to the server
		// request, otherwise members are filled in asynchronously.
		groupItems = groupNewDao.findByUserId(appContext.getCurrentUser()
				.getUserId());
		if (null == groupItems || groupItems.size() == 0) {
			getFriendList();
		} else {
			loadContactsAsync();
		}

	}

	public void loadContactsAsync() {
		new AsyncTask<Void, Void, List<GroupNew>>() {
			protected List<GroupNew> doInBackground(Void[] params) {
				// Runs off the UI thread; each group is completed from the DAO that matches its
				// type, with the group id as the lookup key.
				List<GroupNew> items = groupNewDao.findByUserId(appContext
						.getCurrentUser().getUserId());

				if (items != null && !items.isEmpty()) {
					for (int i = 0; i < items.size(); i++) {
						// Types 1, 100 (the user's own groups) and 0 (the blacklist) hold users, as the
						// adapter shows them, type 2 holds a BBS, and every other type holds a merchant,
						// each looked up by the group id.
						if (items.get(i).getType() == 1 || items.get(i).getType() == 100 || items.get(i).getType() == 0) {
							items.get(i).setGroupMember(
									userDao.findGroupUserList(String
											.valueOf(items.get(i).getId())));
							// Members are sorted only when the lookup returned a list.
							if (items.get(i).getGroupMember() != null)
								Collections.sort(items.get(i).getGroupMember(),
										new Comparator<User>() {

											// Online users sort before offline ones, and users of
											// the same status sort by full pinyin. For example, offline "li"
											// vs online "wang" puts wang first. An empty pinyin
											// sorts before any other.
											public int compare(User o1, User o2) {
												if (o1.isOnline() != o2.isOnline())
													return o1.isOnline() ? -1 : 1;
												String p1 = TextUtils.isEmpty(o1.getPinyi()) ? "" : o1.getPinyi();
												String p2 = TextUtils.isEmpty(o2.getPinyi()) ? "" : o2.getPinyi();
												return p1.compareTo(p2);
											}
										});

						} else if (items.get(i).getType() == 2) {
							items.get(i).setBbs(
									bbsDao.findBbsInfosById(String.valueOf(items
											.get(i).getId())));
						} else {// merchant groups
							items.get(i).setMerchant(
									merchantDao.findMerchantInfosById(String
											.valueOf(items.get(i).getId())));
						}

					}

					return items;

				} else
					return items;
			}

			protected void onPostExecute(List<GroupNew> result) {
				// groupItems takes the result even when it is null, but the list view is given
				// only a non-null list.
				groupItems = result;
				if (groupItems != null)
					contactsListView.setGroupItems(groupItems);
			}
		}.execute();
	}

	/**
	 * DESC:get the friends from network
	 */
	public void getFriendList() {
		// Uses the cached currentUser, and the reply comes back to onResult through httpHelper.
		netRequest.requestGroupList(currentUser.getUserId(), 1, httpHelper);

	}

	/**
	 * Returns the current list object, which the next reload replaces rather than updates.
	 */
	public List<GroupNew> getGroupItemList() {
		return groupItems;
	}

	@Override
	public void onGroupClick(int groupPosition) {
		// A tap toggles the group; expanding also selects it and records its index in
		// expandedGroup.
		if (contactsListView.expandableListView.isGroupExpanded(groupPosition)) {
			contactsListView.expandableListView.collapseGroup(groupPosition);
		} else {
			contactsListView.expandableListView.expandGroup(groupPosition);
			contactsListView.expandableListView
					.setSelectedGroup(groupPosition);
			expandedGroup = groupPosition;
		}

		// A hasNews of 0 marks unread news; tapping the group, whether it opens or closes, sets it
		// to 1 and redraws the list.
		if (groupItems.get(groupPosition).getHasNews() == 0) {
			groupItems.get(groupPosition).setHasNews(1);
			contactsListView.setGroupItems(groupItems);
		}
	}

	/**
	 * setTheme
	 * 
	 * @param theme
	 */
	public void setTheme(int[] theme) {
		// The new theme goes to both the list and the pinned header.
		this.theme = theme;
		contactsListView.setTheme(theme);
		headerGroup.setTheme(theme);
	}

}
