/*
 * Shows a single-choice list of groups and, on confirm, asks the server to move one friend into
 * the chosen group. The friend is read from appContext.extras and the groups from GroupNewDAO in
 * onCreate. Tapping a row sets selectedIndex, which getView reads so that only that row's radio
 * button is checked. The confirm button sends moveToGroup and stores the target id in
 * selectedGroupId, and onResult reads that id back when it writes the change to UserDAO. initViews
 * must run before initHomeWatcher, because the adapter is attached to the list view that initViews
 * looks up.
 */
package com.weltalor.page.contact;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.ApiClient;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a group for a friend and sends a move request tagged 150. Only after the server
 * confirms is the local record changed and the page closed.
 */
public class Move2GroupActivity extends ActivityBase implements HttpHelper.ResultListener,
		WgActionBar.ActionBarListener {

	private ListView groupList;
	private WgLlo bodyLlo;
	/**
	 * Created in initHomeWatcher and null until then, which is why onDestroy checks it before
	 * touching the list.
	 */
	GroupAdapter groupAdapter;
	private WgActionBar actionBar;
	private User friend;
	private UserDAO userDao;
	/**
	 * Holds the id sent in the last move request, so onResult stores the group that was actually
	 * requested even if the selection changes while the request is pending.
	 */
	private String selectedGroupId;
	private GroupNewDAO groupDao;
	/**
	 * Feeds both the adapter and the confirm lookup. onCreate replaces it with the DAO result and
	 * onDestroy empties it.
	 */
	private List<GroupNew> groups = new ArrayList<GroupNew>();
	private LayoutInflater inflater;
	private ApiClient apiClient;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_move_2_group);// ActionBar
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("移动到分组");
		actionBar.setTvRight("确定");
		actionBar.setOnActionBarListener(this);

		bodyLlo = (WgLlo) findViewById(R.id.move_2_group_body);
		bodyLlo.setCorner(0);
		groupList = (ListView) findViewById(R.id.move_2_group_list);
		groupList.setDivider(null);
		groupList.setCacheColorHint(0);
		groupList.setSelector(new ColorDrawable(0)); // 设置默认的点击背景色为透明
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 条目的点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Redrawing every row unchecks the old choice. For example, tapping row 2
						// while row 0 is selected leaves only row 2 checked.
						selectedIndex = position;
						groupAdapter.notifyDataSetChanged();
					}
				});
		loadColorScheme();
	}

	/**
	 * Position in groups of the checked row. It starts at 0, so the first group is preselected,
	 * and confirm reads groups.get(selectedIndex), so it must stay below groups.size().
	 */
	int selectedIndex = 0;

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			if (selectedIndex == -1) {
				ToastUtil.show(context,
						appContext.getString(R.string.please_select_group));
			} else {
				GroupNew gn = groups.get(selectedIndex);
				selectedGroupId = "" + gn.getId();
				// Sends the target group id, the friend's user id and the friend's current group
				// id under request code 150, which onResult switches on.
				apiClient.moveToGroup("" + gn.getId(),
						friend.getUserId(), friend.getGroupId(), 150, httpHelper);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(String response, int requestCode, Object obj) {
		super.onResult(response, requestCode, obj);
		// A null parse result leads to a network-failure toast, and the page stays as it is.
		ResultBaseNew base = dataCache.parse(response);
		if (base == null) {
			ToastUtil.show(this,
					appContext.getString(R.string.network_request_fail));
			return;
		} else if (!base.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, base.getMsg());
		} else if (base.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			switch (requestCode) {
			case 150:

				// The outer status check has already passed, but the move counts only if the body
				// parses as JSON and result.code is 200. A body that does not start with "{" shows
				// the failure toast.
				if (response == null || !response.startsWith("{")) {
					ToastUtil.show(context,
							appContext.getString(R.string.network_request_fail));
					return;
				}
				try {
					JSONObject strJson = new JSONObject(response);
					JSONObject resultJson = strJson.getJSONObject("result");
					int result = resultJson.getInt("code");
					if (result == 200) {
						// Writes the friend's new group under the current user's id, then
						// onBackPressed closes the page.
						userDao.updateUserGroup(friend.getUserId(),
								selectedGroupId, user.getUserId());
						ToastUtil.show(context, appContext.getString(R.string.move_to_group_success));
						onBackPressed();
					} else {
						ToastUtil.show(context, appContext.getString(R.string.move_to_group_fail));
					}
				} catch (JSONException e) {
					// If "result" or "code" is missing, only a stack trace is printed. No toast is
					// shown and the page stays open.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	class GroupAdapter extends BaseListAdapter {
		// 分组成员数据类
		class ViewHolder {
			RadioButton checkBox;
			TextView nameText;
		}

		public void updateGroups(List<GroupNew> list) {
			Move2GroupActivity.this.groups = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than a group, because rows read from groups directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_selecte_group,
						null);
				holder.checkBox = (RadioButton) convertView
						.findViewById(R.id.selecte_item_rbtn);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.selecte_item_tv);
				convertView.setTag(holder); // 将Holder存储到convertView中
			} else {
				holder = (ViewHolder) convertView.getTag(); // 重获取Holder
			}
			// With the radio button not clickable, a tap reaches the list's item-click listener,
			// so the checked state comes only from selectedIndex.
			holder.checkBox.setClickable(false);
			if (selectedIndex == position) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// colorScheme is filled by loadColorScheme, which initViews has already called.
			holder.nameText.setBackgroundResource(colorScheme[2]);
			holder.nameText.setPadding(50, 0, 0, 0);
			holder.nameText.setText(groups.get(position).getGroupName());

			return convertView;
		}

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLlo.setBgColor(colorScheme[3]);

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Needs groupList from initViews. It also removes any "groups" entry left in
		// appContext.extras.
		groupAdapter = new GroupAdapter();
		groupList.setAdapter(groupAdapter);

		appContext.extras.remove("groups");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance finishes at once, because the friend comes from appContext.extras and
		// not from the saved bundle.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "Move2GroupActivity";
			inflater = LayoutInflater.from(this);
			friend = (User) appContext.extras.get(extraKey);

			// The layout must be set before initViews runs its findViewById lookups.
			setContentView(R.layout.activity_move_2_group);
			apiClient = ApiClient.getInstance(context);
			userDao = UserDAO.getInstance(context);
			// 初始化数据和适配器

			groupDao=GroupNewDAO.getInstance(this);
			// Reads the friend, so extras must hold it under extraKey before this page opens.
			groups = groupDao.findOtherGroups(user.getUserId(), friend.getGroupId());
			// 初始化视图
			initViews();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (groupAdapter != null) {
			// The same list reference goes back to the adapter so it shows no rows. The null check
			// covers the case where initHomeWatcher never ran.
			groups.clear();
			groupAdapter.updateGroups(groups);
		}

	}
}
