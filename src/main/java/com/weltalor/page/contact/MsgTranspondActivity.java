/*
 * Lets the user pick one contact to forward a message to, and hands the choice back to the calling
 * page. onCreate takes the message info from appContext.extras and builds the views on the
 * move-to-group layout. initHomeWatcher loads the current user's contacts from UserDAO into an
 * AdapterContactCard. Pressing Send returns the selected contact and the unchanged message info
 * through setResult, then finishes.
 */
package com.weltalor.page.contact;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterContactCard;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

public class MsgTranspondActivity extends ActivityBase implements
		WgActionBar.ActionBarListener {

	private ListView groupList;
	private WgLlo bodyLlo;
	private AdapterContactCard adapter;
	private WgActionBar actionBar;
	private UserDAO userDao;
	private List<User> users = new ArrayList<User>();
	private ImMsgInfos msgInfos;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_move_2_group);// ActionBar
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("转发消息给TA");
		actionBar.setTvRight("发送");
		actionBar.setOnActionBarListener(this);

		bodyLlo = (WgLlo) findViewById(R.id.move_2_group_body);
		bodyLlo.setCorner(0);
		groupList = (ListView) findViewById(R.id.move_2_group_list);
		groupList.setDivider(null);
		groupList.setCacheColorHint(0);
		groupList.setSelector(new ColorDrawable(0)); // 设置默认的点击背景色为透明

		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			if (users.size() > 0) {
				// The pick comes from the adapter's selected position. Result code 0 carries
				// "t_user" and "imMsgInfos" back to the caller. With no contacts, a toast is shown
				// and the page stays open.
				User t_user = users.get(adapter.getSelectedPos());
				Intent intent = new Intent();
				intent.putExtra("t_user", t_user);
				intent.putExtra("imMsgInfos", msgInfos);
				setResult(0, intent);
				finish();
			} else
				ToastUtil.show(this,
						appContext.getString(R.string.get_no_friends));
			break;
		default:
			break;
		}
	}

	@Override
	public void openPageWithExtra(Class<?> nextPage, String extraKey,
			Object extra) {
		Intent intent = new Intent();
		intent.setClass(this, nextPage);
		// Only the key travels in the intent. The object itself is put in appContext.extras, where
		// the opened page reads it back under that key.
		intent.putExtra(AppConstants.EXTRA_KEY, extraKey);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.extras.put(extraKey, extra);
		startActivity(intent);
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

		// Fills the list with contacts stored for the current user. It relies on groupList, which
		// initViews has already set.
		userDao = UserDAO.getInstance(this);
		users = userDao.findByBelongUserId(appContext.getCurrentUser()
				.getUserId());
		adapter = new AdapterContactCard(this);
		groupList.setAdapter(adapter);
		adapter.setUserList(users);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "MsgTranspondActivity";
			msgInfos = (ImMsgInfos) appContext.extras.get(extraKey);
			setContentView(R.layout.activity_move_2_group);
			// 初始化视图
			initViews();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Emptying the shared list and handing it back to the adapter leaves no rows on screen
			// after destroy.
			users.clear();
			adapter.setUserList(users);
		}
	}

}
