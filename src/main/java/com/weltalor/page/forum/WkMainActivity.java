/*
 * Hosts the app's main screen: a bottom bar with four tab buttons that swap fragments inside the
 * body container, plus a centre button that opens the post editor. Clicks go through onClick,
 * which records currentTab, recolours the bar through updateTabState and hands the target to
 * switchFragment, while shownFragment tracks what is on screen. onCreate runs initViews, and
 * initHomeWatcher issues the account, chat-token and friend-request calls and posts delayed
 * heartbeat and chat messages for onPageChanged. Network replies reach onResult, routed by request
 * code. Notification intents arrive in onNewIntent, and new-message signals arrive in
 * showMessageDelayed.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CacheManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.weltalor.R;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.AppUpdateChecker;
import com.weltalor.global.ToastUtil;
import com.weltalor.api.AreaApi;
import com.weltalor.api.RequestManager;
import com.weltalor.dataaccess.ExtraService;
import com.weltalor.dataaccess.ForumService;
import com.weltalor.dataaccess.SyncService;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.setting.ReplyInfosListActivity;
import com.weltalor.config.ConfigStore;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgReplyInputBar;

import java.io.File;
import java.util.Date;

public class WkMainActivity extends ActivityBase {

	public WkDiscoverPageFragment feedsFragment;
	public WkChatPageFragment chatFragment;
	public WkSchoolPageFragment homeFragment;
	public WkNewsPageFragment forumFragment;
	/**
	 * The fragment now visible in the body; switchFragment compares against it so that
	 * re-selecting the same tab does nothing.
	 */
	private Fragment shownFragment;
	private FragmentManager tabFragmentManager = getSupportFragmentManager();
	private FragmentTransaction transaction;
	LinearLayout navigationBar;
	WgFlo bodyView;
	WgReplyInputBar replyBar;
	/**
	 * Request codes used to route replies in onResult. requestCodeHeartbeat and requestCodeChat
	 * are also the handler message codes that onPageChanged matches.
	 */
	private final int requestCodeAccount = 9103;
	private final int requestCodeHeartbeat = 92103;
	private final int requestCodeChat = 12103;
	private final int requestCodeUpdate = 12313;
	/**
	 * Time of the last school or news tap, used for the 1000 ms double-tap check in onClick.
	 */
	public long lastTabClickTime = 0;
	/**
	 * Selected tab: 1 school, 2 news, 4 discover, 5 chat. The post button would be 3, but it is
	 * never made current.
	 */
	int currentTab = 1;

	private RelativeLayout newsButton;
	private RelativeLayout schoolButton;
	private RelativeLayout createPostButton;
	private RelativeLayout discoverButton;
	private RelativeLayout chatButton;
	private ImageView tabIcon1;
	private ImageView tabIcon2;
	private ImageView tabIcon3;
	private ImageView tabIcon4;
	private ImageView tabIcon5;
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText4;
	private TextView tabText5;
	private ImageView tabDot1;
	private ImageView tabDot2;
	ImageView tabDot3;
	private ImageView tabDot4;
	private ImageView tabDot5;
	private RequestManager accountManager;
	private ConfigStore emojiManager;
	private RongManager imManager;
	/**
	 * The chat token last passed to connect, so connectIm can skip reconnecting when the token is
	 * unchanged.
	 */
	private String lastUserKey;

	/**
	 * Index order matches tabIcon1 to tabIcon5: school, feeds, post, discover, chat.
	 */
	private int[] tabIconsNormal = { R.drawable.tab_school_n, R.drawable.tab_feeds_n, R.drawable.tab_pub_n, R.drawable.tab_discover_n,
			R.drawable.tab_chat_n, };

	private int[] tabIconsSelected = { R.drawable.tab_school_p, R.drawable.tab_feeds_p, R.drawable.tab_pub_p, R.drawable.tab_discover_p,
			R.drawable.tab_chat_p, };

	private void updateTabState(View v) {
		// Every tab is reset to its normal look before the clicked one is highlighted, so only the
		// clicked tab ends up marked. The post icon at index 2 is never touched.
		tabIcon1.setBackgroundResource(tabIconsNormal[0]);
		tabIcon2.setBackgroundResource(tabIconsNormal[1]);

		tabIcon4.setBackgroundResource(tabIconsNormal[3]);
		tabIcon5.setBackgroundResource(tabIconsNormal[4]);
		tabText1.setTextColor(getResources().getColor(R.color.new_text_bottom));
		tabText2.setTextColor(getResources().getColor(R.color.new_text_bottom));
		tabText4.setTextColor(getResources().getColor(R.color.new_text_bottom));
		tabText5.setTextColor(getResources().getColor(R.color.new_text_bottom));

		switch (v.getId()) {
		case R.id.wk_main_school_btn:
			tabIcon1.setBackgroundResource(tabIconsSelected[0]);
			tabText1.setTextColor(getResources().getColor(R.color.new_text_blue));
			break;
		case R.id.wk_main_news_btn:
			tabIcon2.setBackgroundResource(tabIconsSelected[1]);
			tabText2.setTextColor(getResources().getColor(R.color.new_text_blue));
			break;
		case R.id.wk_main_discover_btn:
			tabIcon4.setBackgroundResource(tabIconsSelected[3]);
			tabText4.setTextColor(getResources().getColor(R.color.new_text_blue));
			break;
		case R.id.wk_main_chat_btn:
			tabIcon5.setBackgroundResource(tabIconsSelected[4]);
			tabText5.setTextColor(getResources().getColor(R.color.new_text_blue));
			break;
		}
	}

	private void initViews() {

		appContext.setReady(true);
		bodyView = (WgFlo) findViewById(R.id.wk_main_body);

		bodyView.setOnWgSizeChangedListener(new BodySizeChangedListener(this));

		replyBar = (WgReplyInputBar) findViewById(R.id.wk_main_reply_bar);
		navigationBar = (LinearLayout) findViewById(R.id.wk_main_navigation_bar);

		forumFragment = new WkNewsPageFragment(this);
		homeFragment = new WkSchoolPageFragment(this);
		// Only the home fragment gets the navigation and reply bars. When back is pressed,
		// onBackPressed hides the reply bar, shows the navigation bar again and calls this
		// fragment's onReplyClosed.
		homeFragment.setNavigationBar(navigationBar);
		homeFragment.setReplyInputBar(replyBar);
		feedsFragment = new WkDiscoverPageFragment(this);
		chatFragment = new WkChatPageFragment(this);

		newsButton = (RelativeLayout) findViewById(R.id.wk_main_news_btn);
		schoolButton = (RelativeLayout) findViewById(R.id.wk_main_school_btn);
		createPostButton = (RelativeLayout) findViewById(R.id.wk_main_create_post_btn);
		discoverButton = (RelativeLayout) findViewById(R.id.wk_main_discover_btn);
		chatButton = (RelativeLayout) findViewById(R.id.wk_main_chat_btn);

		tabIcon1 = (ImageView) findViewById(R.id.footer_btn_img1);
		tabIcon2 = (ImageView) findViewById(R.id.footer_btn_img2);
		tabIcon3 = (ImageView) findViewById(R.id.footer_btn_img3);
		tabIcon4 = (ImageView) findViewById(R.id.footer_btn_img4);
		tabIcon5 = (ImageView) findViewById(R.id.footer_btn_img5);
		tabText1 = (TextView) findViewById(R.id.footer_btn_text1);
		tabText2 = (TextView) findViewById(R.id.footer_btn_text2);
		tabText4 = (TextView) findViewById(R.id.footer_btn_text4);
		tabText5 = (TextView) findViewById(R.id.footer_btn_text5);
		tabDot1 = (ImageView) findViewById(R.id.footer_btn_dot1);
		tabDot2 = (ImageView) findViewById(R.id.footer_btn_dot2);
		tabDot3 = (ImageView) findViewById(R.id.footer_btn_dot3);
		tabDot4 = (ImageView) findViewById(R.id.footer_btn_dot4);
		tabDot5 = (ImageView) findViewById(R.id.footer_btn_dot5);

		newsButton.setOnClickListener(this);
		schoolButton.setOnClickListener(this);
		createPostButton.setOnClickListener(this);
		discoverButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);

		// shownFragment must name the fragment actually on screen, because switchFragment hides
		// it.
		shownFragment = homeFragment;
		transaction = tabFragmentManager.beginTransaction();
		transaction.add(R.id.wk_main_body, homeFragment);
		transaction.commit();

		// This must run after homeFragment exists, because the override passes colorScheme to it.
		loadColorScheme();
		// Marks the school tab as selected, matching homeFragment as the first fragment shown and
		// the initial currentTab value of 1.
		updateTabState(schoolButton);

		// The post-button dot shows while the stored flag reads true (the default), and the flag
		// is then written false, so later launches skip it.
		if (listAdapter.getBoolean(AppConstants.KEY_NEW_POST_TIP, true)) {
			tabDot3.setVisibility(View.VISIBLE);
			listAdapter.putBoolean(AppConstants.KEY_NEW_POST_TIP, false);
		}

	}

	// 清除webview缓存
	private void clearWebCache() {
		File cacheDirectory = CacheManager.getCacheFileBaseDir();
		// File.delete removes a directory only when it is empty, so the directory itself goes only
		// if every entry was deleted first.
		if (cacheDirectory != null && cacheDirectory.exists() && cacheDirectory.isDirectory()) {
			// 逐个清空内部文件
			for (File item : cacheDirectory.listFiles()) {
				item.delete();
			}

			cacheDirectory.delete();
		}
		// The WebView database files are removed as well as the file cache.
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
	}

	ShowcaseView showcaseView;

	private void showGuide() {
		if (tabIcon3 != null) {
			ViewTarget target = new ViewTarget(tabIcon3);

			// singleShot ties the guide to a fixed id, so ShowcaseView shows it only once for that
			// id.
			showcaseView = new ShowcaseView.Builder(this).setTarget(target).setStyle(R.style.CustomShowcaseTheme2).setContentTitle("点我发帖").setContentText("亲爱的，点击小悟图标可以分享你的最新动态，快来试试吧！").hideOnTouchOutside().singleShot(10001001l)
					.setShowcaseEventListener(new GuideShowcaseListener(this)).build();
		}

	}

	private void sendChatRequest() {
		AreaApi.getInstance(this).requestChatData(requestCodeChat, httpHelper);
	}

	private void connectIm() {
		imManager = RongManager.getInstance(this);

		// Connects only when the token differs from the one used last time. For example, if the
		// same token comes from both onResult and onDataLoaded, only one connect is made.
		if (lastUserKey == null || !lastUserKey.equals(appContext.getSchoolName())) {
			lastUserKey = appContext.getSchoolName();
			imManager.connect(appContext.getSchoolName());
			logDebug("重新连接融云");
		}
	}

	public void switchFragment(Fragment from, Fragment to) {
		// Selecting the fragment already shown does nothing. Otherwise the current fragment is
		// hidden rather than removed, so each tab keeps its state. The target is added on its
		// first visit and only shown on later ones.
		if (shownFragment != to) {
			shownFragment = to;
			transaction = tabFragmentManager.beginTransaction();

			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.wk_main_body, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public void showMessageDelayed(String messageType) {
		super.showMessageDelayed(messageType);

		if (AppConstants.MSG_CHECK_UPDATE.equals(messageType)) {

			logDebug("检测更新 ，，，， ");
			AppUpdateChecker.getInstance(this).checkUpdate(this, false, false, false);
		} else if (AppConstants.MSG_NEW_MESSAGE.equals(messageType)) {
			int fromType = 0;
			int fromId = 0;
			int topicId = 0;
			// The extras entry is an int array: fromType, fromId and an optional topicId. For {5,
			// 42}, topicId stays 0. A missing or shorter array leaves fromType at 0, which matches
			// neither branch.
			int[] extras = (int[]) appContext.extras.get(messageType);
			if (extras != null && extras.length >= 2) {
				fromType = extras[0];
				fromId = extras[1];
				if (extras.length > 2) {
					topicId = extras[2];
				}
			}

			// 更新消息

			if (fromType == 1 && currentTab != 1) {
				tabDot1.setVisibility(View.VISIBLE);
			} else if (fromType == 5) {

				chatFragment.onNewMessage(fromId, topicId);

				if (currentTab != 5) {
					tabDot5.setVisibility(View.VISIBLE);
				}

			}

		}
	}

	@Override
	public void onResult(String response, int requestCode, Object requestObject) {
		super.onResult(response, requestCode, requestObject);
		ResultBaseNew result = resultParser.parse(response);

		// A failed parse or a non-success code ends here with a toast, so the branches below see
		// only successful replies.
		if (result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			return;
		}
		if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(WkMainActivity.this, result.getMsg());
			return;
		}
		if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (requestCode == requestCodeAccount) {
				logDebug("账号更新---");
				AreaApi.getInstance(this).saveAccountUpdate(response);

			} else if (requestCode == requestCodeUpdate) {

				// Update and chat payloads are processed on the shared thread pool, so they can
				// run in parallel instead of queuing on the serial default executor.
				new UpdateResultTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);

			} else if (requestCode == requestCodeChat) {
				new ChatResultTask(this, response).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);

			} else if (requestCode == 1104) { // 聊天 token
				// The reply data is stored through setSchoolName, and connectIm then compares it
				// with lastUserKey before connecting.
				appContext.setSchoolName(result.getData());
				connectIm();
			}
		}
	};

	@Override
	protected void onPageChanged(int pageHashCode) {
		super.onPageChanged(pageHashCode);

		// These codes match the delayed empty messages posted in initHomeWatcher: the heartbeat
		// after 30 s and the chat request after 10 s.
		if (pageHashCode == requestCodeHeartbeat) {

			new HeartbeatTask(this).execute();

		} else if (pageHashCode == requestCodeChat) {
			sendChatRequest();
		}
	}

	@Override
	protected void loadColorScheme() {

		super.loadColorScheme();
		homeFragment.setColorScheme(colorScheme);
	}

	@Override
	protected void initHomeWatcher() {

		super.initHomeWatcher();

		itemAdapter.putBoolean(AppConstants.KEY_HOME_OPENED, true);
		appContext.communityIds = appContext.getCommunityIdsOf(appContext.getCurrentUser());
		accountManager = RequestManager.getInstance(this);
		appContext.retryTimes = bodyView.getHeight();

		// After registration, the name-card editor opens on top of the main screen with the same
		// flag set as an extra.
		if (getIntent().getExtras() != null && extraKey != null && extraKey.equals("UPDATE_INFO_AFTER_REGISTER")) {
			Intent intent = new Intent(this, EditNameCardActivity.class);
			intent.putExtra("UPDATE_INFO_AFTER_REGISTER", true);
			startActivity(intent);
		}

		appContext.registerTickReceiver();
		String lastUpdateAccountTime = itemAdapter.getAccountUpdateTime();
		// For logged-in users (getIsUser() == 1), the stored account update time is written back
		// unchanged before the request is sent.
		if (appContext.getCurrentUser().getIsUser() == 1) // 如果是登录用户
		{
			itemAdapter.saveAccountUpdateTime(lastUpdateAccountTime);
		}
		String lastUpdateContactTime = itemAdapter.getContactUpdateTime();

		// Both stored timestamps go with the account request. Its reply arrives in onResult under
		// requestCodeAccount and is saved there.
		AreaApi.getInstance(this).requestAccountUpdate(lastUpdateAccountTime, lastUpdateContactTime, requestCodeAccount, httpHelper, false);
		// 聊天 token、消息同步和好友申请，同 ForumMainActivity
		ForumService.getInstance(this).requestChatToken(appContext.getCurrentUser(), getRand(), httpHelper);
		SyncService.getInstance(this);
		// The friend-request fetch is deferred by 10 s and uses its own AsyncHttpHelper instead of
		// the shared httpHelper.
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ExtraService.getInstance(WkMainActivity.this).getFriendRequest(appContext.getCurrentUser().getUserId(),
						new AsyncHttpHelper(WkMainActivity.this));
			}
		}, 10000);

		handler.sendEmptyMessageDelayed(requestCodeHeartbeat, 30000);
		handler.sendEmptyMessageDelayed(requestCodeChat, 10000);

		clearWebCache();

		wk.frame.module.download.DownloadManager.getInstance(this).setListener(new MainDownloadListener(this));

		// A news id passed through extras under OPEN_NEWS_BY_ID opens that news item straight
		// away.
		if (!TextUtils.isEmpty(extraKey) && extraKey.equals(AppConstants.OPEN_NEWS_BY_ID)) {
			String newsId = (String) appContext.extras.get(extraKey);
			appContext.openNewsById(newsId, getResources().getString(R.string.app_name));
		}

		if (AppConstants.SESSION_CACHE != null) {
			AppConstants.SESSION_CACHE.clear();
		}

		showGuide();
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();
		if (replyBar.getVisibility() == View.VISIBLE) {
			ShowKeyboard(replyBar.inputEditText);
		}

		// connectIm can be called repeatedly, because it returns without connecting when the token
		// is unchanged.
		connectIm();

	}

	@Override
	public void onBackPressed() {

		// Back first closes the reply bar and restores the navigation bar. Otherwise it goes to the
		// home screen.
		if (replyBar.getVisibility() == View.VISIBLE) {
			replyBar.setVisibility(View.GONE);
			replyBar.setInputMode(2);
			navigationBar.setVisibility(View.VISIBLE);
			homeFragment.onReplyClosed();
			return;
		}
		// 回到桌面，不结束当前页面
		Intent intent = new Intent(Intent.ACTION_MAIN);

		// The home screen comes to the front while this activity stays in its task, so returning
		// shows the same tab and fragments.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.addCategory(Intent.CATEGORY_HOME);

		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == schoolButton) {
			tabDot1.setVisibility(View.INVISIBLE);
			long currentClickTime = new Date().getTime();
			// 1秒内再次点击当前标签
			if (currentTab == 1 && currentClickTime - lastTabClickTime <= 1000) {
				// For taps at 5000 ms and 5800 ms the gap is 800, which counts as a double tap, so
				// the school page returns to position 0.
				if (homeFragment != null && homeFragment.pageSchool != null) {
					homeFragment.pageSchool.setSelectedPosition(0);
				}
			}
			// The time is stored even when switching tabs. Because currentTab is checked too,
			// moving from news to school within 1 s does not count as a double tap.
			lastTabClickTime = currentClickTime;
			currentTab = 1;
			updateTabState(v);
			switchFragment(shownFragment, homeFragment);

		} else if (v == newsButton) {
			tabDot2.setVisibility(View.INVISIBLE);
			long currentClickTime = new Date().getTime();
			// The same double-tap rule applies here, but it refreshes the news fragment.
			if (currentTab == 2 && currentClickTime - lastTabClickTime <= 1000) {
				forumFragment.refresh();
			}
			lastTabClickTime = currentClickTime;
			currentTab = 2;
			updateTabState(v);
			switchFragment(shownFragment, forumFragment);

		} else if (v == createPostButton) {
			tabDot3.setVisibility(View.INVISIBLE);
			appContext.playSoundEffect(1);
			// The post button opens a page and leaves currentTab and the tab colours as they were.
			openPage(CreateForumPostActivity.class);

		} else if (v == discoverButton) {
			tabDot4.setVisibility(View.INVISIBLE);
			currentTab = 4;
			updateTabState(v);
			switchFragment(shownFragment, feedsFragment);

		} else if (v == chatButton) {
			tabDot5.setVisibility(View.INVISIBLE);
			currentTab = 5;
			updateTabState(v);
			switchFragment(shownFragment, chatFragment);
			// Chat data is loaded on every chat tab tap, even when that tab is already shown.
			chatFragment.loadData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, or its findViewById calls would return null.
		setContentView(R.layout.activity_wk_main);
		initViews();
		appContext.setMainActivity(this);
		appContext.startBaseService();
		appContext.initPatchManager();
		EmojiParser.init(this);
		emojiManager = ConfigStore.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (appContext == null || appContext.getExtras() == null) {
			return;
		}

		if (appContext.extras.get(AppConstants.KEY_OPEN_FROM_NOTIFICATION) == null) {
			return;
		}
		// The notification payload is an Object array whose first element is openWhat. Case 1
		// needs {1, User, type} and case 3 needs {3, tabIndex}; any other shape is ignored.
		Object[] objs = (Object[]) appContext.extras.get(AppConstants.KEY_OPEN_FROM_NOTIFICATION);

		if (objs == null) {
			return;
		}

		int openWhat = 0;

		openWhat = (Integer) objs[0];

		if (openWhat == 1 && objs.length == 3) {

			User user = (User) objs[1];
			int type = (Integer) objs[2];
			// Type 5 opens the chat with EXTRA_CHAT_FROM_GROUP, skipped when the user is the
			// current user. Any other type opens it with EXTRA_CHAT_USER.
			if (type == 5) {
				if (!user.getUserId().equals(appContext.getCurrentUser().getUserId())) {
					openPageWithExtra(WkChatActivity.class, AppConstants.EXTRA_CHAT_FROM_GROUP, user);
				}
			} else {
				openPageWithExtra(WkChatActivity.class, AppConstants.EXTRA_CHAT_USER, user);
			}

		} else if (openWhat == 2) {

			// Switches the body to the chat fragment and sets its pager back to the first page.
			switchFragment(shownFragment, chatFragment);
			if (chatFragment != null && chatFragment.getViewPager() != null)
				chatFragment.getViewPager().setCurrentItem(0);
		} else if (openWhat == 3 && objs.length == 2) {
			int myInfoTab = (Integer) objs[1];
			openPageWithExtra(ReplyInfosListActivity.class, AppConstants.EXTRA_REPLY_TAB, myInfoTab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On every resume, finishOnLogout is cleared, launchCount is set to 2 and the navigation
		// bar is made visible again.
		finishOnLogout = false;
		AppContext.launchCount = 2;
		if (navigationBar != null) {
			navigationBar.setVisibility(View.VISIBLE);
		}
	}

}
