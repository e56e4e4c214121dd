/*
 * Lists the logged-in user's friends, read from UserDAO, in a ListView whose rows show gender,
 * name, texts and a rounded avatar. onCreate loads the data, the helpers and the views, and
 * initHomeWatcher then adds one false flag per friend to checkedStates and binds a MemberAdapter.
 * Row clicks go to an AddFriendsItemClickListener built with this activity. Of the action bar
 * buttons, only the left one is handled here; it goes back.
 */
package com.weltalor.page.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.api.ApiClient;
import com.weltalor.bean.User;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFace;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入好友
 *
 */
public class AddFriendsToTeamActivity extends ActivityBase implements HttpHelper.ResultListener, WgActionBar.ActionBarListener {

	private AppContext application;
	private LayoutInflater inflater;
	private ApiClient dataHelper;
	private HttpHelper httpHelper2;
	private ImageLoader avatarLoader;
	/** 主体布局 */
	private WgLlo bodyLayout;

	/** 顶部标题栏 */
	private WgActionBar actionBar;

	/** 好友列表 */
	private ListView listView;

	/** 列表数据适配器 */
	MemberAdapter adapter;

	/** UIL加载头像的显示选项 */
	private DisplayImageOptions displayOptions;

	/** 数据库操作类 */
	private UserDAO userDao;

	private List<User> friendList = new ArrayList<User>();
	/**
	 * Kept index-aligned with friendList: entry i is the checked flag of friend i, and every flag
	 * starts as false.
	 */
	List<Boolean> checkedStates = new ArrayList<Boolean>();
	/**
	 * 要加入到的群聊ID
	 */
	private String groupId;

	/** 当前登录用户的个人信息 */
	private User currentUser;

	@Override
	public void onResult(String result, int requestCode, Object obj) {

	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		// 显示顶部操作栏
		actionBar = (WgActionBar) findViewById(R.id.action_bar_move_2_team);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("导入好友");
		actionBar.setTvRight("确定");
		actionBar.setOnActionBarListener(this);

		// 获取显示列表的View
		bodyLayout = (WgLlo) findViewById(R.id.move_2_team_body);
		listView = (ListView) findViewById(R.id.move_2_team_list);
		// Item clicks go to AddFriendsItemClickListener, which is given this activity.
		listView.setOnItemClickListener(new AddFriendsItemClickListener(this));
		// 加载主题颜色
		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载私有皮肤颜色
	 */
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Uses the same entries of the theme array, 9 for the bar and 3 for the body, as the other
		// pages shown.
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// With no friends, no adapter is created, so the list stays blank and onDestroy skips its
		// cleanup.
		if (friendList != null && !friendList.isEmpty()) {
			for (User user : friendList) {
				checkedStates.add(false);
			}
			adapter = new MemberAdapter();
			listView.setAdapter(adapter);
			// The adapter is attached before its data is set; setUsers calls notifyDataSetChanged
			// to draw the rows.
			adapter.setUsers(friendList);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			recoverFromSavedState();
		} else {
			logTag = "AddFriendsToTeamActivity";
			// The adapter's getView inflates rows with this inflater, so it must be set before any
			// list binds.
			inflater = LayoutInflater.from(context);
			setContentView(R.layout.activity_move_to_team);
			application = (AppContext) getApplication();
			userDao = UserDAO.getInstance(this);
			// 从数据库获取当前登录用户的个人信息
			currentUser = application.getCurrentUser();
			// Requires a non-null current user; the returned list replaces the empty list set at
			// field creation.
			friendList = userDao.findByBelongUserId(currentUser.getUserId());
			groupId = getIntent().getStringExtra("groupId");
			// Sets the inherited httpHelper field, not httpHelper2, and routes its replies to the
			// empty onResult.
			this.httpHelper = new HttpHelper(application);
			this.httpHelper.setResultListener(this);
			this.dataHelper = ApiClient.getInstance(context);
			// Avatars are cached in memory and on disk and drawn with rounded corners whose radius
			// comes from an integer resource.
			this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(getResources().getInteger(R.integer.round_img_0))).build();
			this.avatarLoader = ImageLoader.getInstance();
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// The adapter holds this same list reference, so clearing it and calling setUsers
			// leaves zero rows.
			friendList.clear();
			adapter.setUsers(friendList);
		}
	}

	class MemberAdapter extends BaseListAdapter {
		private List<User> users = new ArrayList<User>();

		private MemberAdapter() {}

		public void setUsers(List<User> users) {
			this.users = users;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the User; callers that need the friend must index
			// the list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_contact, null);
				viewHolder.faceView = (WgFace) convertView.findViewById(R.id.contacts_iv_face);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.contacts_tv_name);
				viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.contacts_tv_location);

				// This field and descriptionView resolve to the same TextView, so the description
				// written last is the text that shows.
				viewHolder.communityView = (TextView) convertView.findViewById(R.id.contacts_tv_location);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			User user = users.get(position);
			// A gender of 0 draws the face as not male; any other value draws it as male.
			if (user.getGender() == 0) {
				viewHolder.faceView.setMale(false);
			} else {
				viewHolder.faceView.setMale(true);
			}
			viewHolder.nameView.setText(user.getUserName());
			viewHolder.communityView.setText(user.getCommunityDescription());
			viewHolder.descriptionView.setText(user.getDescription());
			// Each user must have a non-null face object, whose small URL is the one loaded into
			// the face view.
			avatarLoader.displayImage(user.getUserFace().getUrlSmall(), viewHolder.faceView.getFace_iv(), displayOptions);
			return convertView;
		}

		class ViewHolder {
			WgFace faceView;
			TextView nameView;
			TextView communityView;
			TextView descriptionView;
		}
	}
}
