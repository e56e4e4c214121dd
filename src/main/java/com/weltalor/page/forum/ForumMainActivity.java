/*
 * Runs the main screen: a header showing the user's face, name, community and a three-day weather
 * strip, above a WgTabs that holds four pages in the order forum (0), secret (1), chat (2) and
 * contacts (3). onCreate builds views and services, and initAfterCreate builds the pages, the
 * popups and the dialogs, then schedules delayed start-up jobs. App-wide events arrive in onEvent,
 * which reads each payload back from appGlobal.dataMap under the same tag. Network replies reach
 * onResponse by request code, and confirmations reach onDlgResult by request mode. Replying runs
 * through four steps: a reply event sets currentForum and currentReply and shows replyInputBar; a
 * send sets replyBusy; response 600 clears it; the new ReplyInfos is then broadcast as
 * EVENT_REPLY_ADDED.
 */
package com.weltalor.page.forum;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.UserPreferences;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.Community;
import com.weltalor.bean.CommunityRecent;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.bean.WeatherSina;
import com.weltalor.dao.BbsDAO;
import com.weltalor.dao.CommunityRecentDAO;
import com.weltalor.dao.ForumDao;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.MerchantDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.api.BbsManager;
import com.weltalor.dataaccess.CommunityRequester;
import com.weltalor.dataaccess.ExtraService;
import com.weltalor.dataaccess.ForumService;
import com.weltalor.dataaccess.FriendManager;
import com.weltalor.dataaccess.NoticeManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.dataaccess.SyncService;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AppVersionHelper;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.BroadcastRegistry;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.im.ImManager;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.contact.Move2GroupActivity;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.setting.ReplyInfosListActivity;
import com.weltalor.page.setting.SwitchCommunityActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.CommunityPopup;
import com.weltalor.view.popup.DlgAddContact;
import com.weltalor.view.popup.DlgCreateTeam;
import com.weltalor.view.popup.DlgGuide;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.popup.DlgShowRole;
import com.weltalor.view.widget.WgCreatePostFloat;
import com.weltalor.view.widget.WgFace;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgHintNetWorkStatus;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.WgMusicFloat;
import com.weltalor.view.widget.WgReplyInputBar;
import com.weltalor.view.widget.WgTabs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class ForumMainActivity extends ActivityBase implements View.OnLongClickListener, ForumDao.OnReplyMsgListener,
		DlgOkCancel.OnOkCancelListener, WgReplyInputBar.OnReplyInputBarListener {


	// 对话框请求码
	private final int deleteFriendCode = 123;// 删除好友
	/**
	 * Request modes handed to confirmDialog along with a payload and returned to onDlgResult,
	 * which casts the payload by mode; modes 126 and 128 are matched there as bare literals
	 * instead of through fields.
	 */
	private final int blacklistAddCode = 124;// 移入黑名单
	private final int blacklistRemoveCode = 125;// 移出黑名单
	private final int dialCode = 127;// 拨打电话
	private final int quitBbsCode = 129;// 退出圈子
	private final int downloadCode = 130;// 下载软件
	private final int copyCode = 131;// 复制
	private final int deleteReplyCode = 132;// 删除回复


	// 网络请求码
	private final int deleteFriendResultCode = 412;// 删除好友
	/**
	 * deleteFriendResultCode is sent by both the delete-friend and the remove-from-blacklist
	 * confirmations, so onResponse gives both replies the same local delete.
	 */
	private final int moveBlacklistResultCode = 413;// 移入黑名单
	private final int deleteGroupResultCode = 414;// 删除组

	/**
	 * Request code for the ad pull; onResponse hands a successful reply to
	 * communityRequester.parseAds.
	 */
	private final int communityListCode = 514;// 拉取广告
	/**
	 * Request code for SwitchCommunityActivity; onActivityResult only saves the selection, and the
	 * page refresh runs later from EVENT_SWITCH_COMMUNITY.
	 */
	private final int switchCommunityCode = 515;// 切换一个小区
	/**
	 * Confirming a dialog shown with this mode starts an InitTask.
	 */
	private final int asyncTaskCode = 516;// 异步请求

	
	/**
	 * Tab page 0. setupTabs creates each of the four pages only while its field is null, so later
	 * calls reuse the same page objects.
	 */
	public PageForum forumPage;
	PageSecret secretPage;
	PageChatInfos chatPage;
	private PageContactsList contactsPage;
	FrameLayout forumBase;
	
	// 页面组件
	private LinearLayout mainPage;
	LinearLayout userLocationBlock, titleBlock;
	/**
	 * Header block; a long press on it picks a new cover image, and applyTheme sets its
	 * background.
	 */
	WgFlo topBlock;
	WgTabs tabs;
	private LinearLayout weatherBlock0;
	LinearLayout weatherBlock1, weatherBlock2;
	private ImageView weatherIcon0, weatherIcon1, weatherIcon2;
	private TextView weatherTemp0, weatherDesc0, weatherDesc1, weatherDesc2;
	private WgFace faceView;
	private ImageButton postButton;
	private EmojiconTextView userNameView;
	private WgMarqueeBtn userCommView;
	private WgHintNetWorkStatus networkHint;
	/**
	 * Reply bar shared by the forum and secret pages; reply events show it, and a successful send,
	 * cancel or back hides it.
	 */
	WgReplyInputBar replyInputBar;

	// 随时组件
	private DlgAddContact addContactDialog;
	private DlgCreateTeam createTeamDialog;
	/**
	 * Built in initAfterCreate; the onEvent branches that show it and the contacts group adapter
	 * depend on that step having run.
	 */
	DlgOkCancel confirmDialog;
	DlgGuide guideDialog;
	DlgShowRole showRoleDialog;
	/**
	 * Built in initAfterCreate before showFeedbackDialog, the only method here that shows it.
	 */
	private DlgOkCancel suggestionDialog;
	private DlgNotice noticeDialog;
	private DlgOption optionDialog;

	// 数据管理器
	private FriendManager friendManager;
	private ImManager imManager;
	ForumService forumService;
	private ExtraService extraService;
	private SyncService syncService;
	private UserDAO userDao;
	private GroupNewDAO groupDao;
	private MerchantDAO merchantDao;

	private BbsDAO bbsDao;
	private ForumDao forumDao;
	private CommunityRecentDAO recentDao;
	/**
	 * Reloaded from recentDao for the current user on each community switch, before the size cap
	 * is checked.
	 */
	private List<CommunityRecent> recentCommunities;
	private DisplayImageOptions options;
	private BbsManager bbsManager;

	// 其它
	int counter = 0;
	private UserPreferences userPrefs;
	private CommunityPopup communityPopup;
	/**
	 * Kept as a field so the popup rebuilt in switchCommunity, and the one re-listened after the
	 * list loads, get the same listener.
	 */
	private CommunityPopup.OnCommunityPopupListener communityPopupListener;

	/**
	 * Forecast for today and the next two days; null means that day is not loaded yet. onClick
	 * requests the first null day, and switchCommunity sets all three to null when the city
	 * changes.
	 */
	WeatherSina weather0Data, weather1Data, weather2Data;
	/**
	 * Filled with three empty WeatherSina objects in initManagers.
	 */
	private List<WeatherSina> weatherList;

	/**
	 * Shared by showWeatherPanel and hideWeatherPanel, where they run in sets with the slide
	 * animations.
	 */
	private Animation fadeInAnim, fadeOutAnim;
	Animation fadeInCopy, fadeOutCopy;
	/**
	 * Duration of every weather slide, read from R.integer.page_change_duration in initViews.
	 */
	private int animDuration;
	private List<WgTabs.TabItem> tabItems = new ArrayList<WgTabs.TabItem>();
	/**
	 * cityName is the city to show; lastCityName is the last city written to the label, which
	 * switchCommunity compares with to decide whether the weather must be reset.
	 */
	String cityName, lastCityName;

	private CommunityRequester communityRequester;
	private int weatherWidth = 0;
	/**
	 * Static, so the size captured on the first long press is shared by every instance and is only
	 * read from the view while still zero.
	 */
	public static int topBlockWidth, topBlockHeight;
	/**
	 * View tapped while the community list was still loading; onResponse 1100 shows the list there
	 * and clears the field.
	 */
	private View pendingAnchor = null;
	/**
	 * Gets message 205 five seconds after initManagers and again on each city change; onResponse
	 * forwards weather replies with code 205 to it.
	 */
	private Handler weatherHandler = new WeatherHandler(this);

	/**
	 * 检查是否需要显示指导，显示指导
	 */
	private void showGuideIfNeeded() {
		// The guide flag is written only when the dialog is dismissed, so until a dismissal
		// happens each launch builds the guide again.
		if (prefs.getInt(AppConstants.GUIDE_SHOWN, 0) == 0) {
			guideDialog = new DlgGuide(activity);
			guideDialog.setOnGuideListener(new DlgGuide.OnGuideListener() {

				@Override
				public void onComplete() {
					guideDialog.close();
				}
			});
			guideDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					prefs.putInt(AppConstants.GUIDE_SHOWN, 1);
				}
			});
		}
	}

	/**
	 * Needs weather0Data to be set. When cityName contains 直辖 the label gets a fixed text and
	 * lastCityName is left unchanged; an empty cityName leaves the label as it was.
	 */
	final void showWeather0() {
		weatherIcon0.setBackgroundResource(weatherIconRes(weather0Data.getStatus1()));
		weatherDesc0.setText(weather0Data.getTemp());
		if (!TextUtils.isEmpty(cityName)) {
			if (cityName.indexOf("直辖") != -1) {
				weatherTemp0.setText("花果山");
			} else {
				lastCityName = cityName;
				weatherTemp0.setText(cityName);
			}
		}
		weatherTemp0.setVisibility(View.VISIBLE);
		weatherIcon0.setVisibility(View.VISIBLE);
		weatherDesc0.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills day 1 from weather1Data, which must be non-null; unlike day 0 it has no city label.
	 */
	final void showWeather1() {
		weatherIcon1.setBackgroundResource(weatherIconRes(weather1Data.getStatus1()));
		weatherDesc1.setText(weather1Data.getTemp());
		weatherIcon1.setVisibility(View.VISIBLE);
		weatherDesc1.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills day 2 from weather2Data, which must be non-null.
	 */
	final void showWeather2() {
		weatherIcon2.setBackgroundResource(weatherIconRes(weather2Data.getStatus1()));
		weatherDesc2.setText(weather2Data.getTemp());
		weatherIcon2.setVisibility(View.VISIBLE);
		weatherDesc2.setVisibility(View.VISIBLE);
	}

	/**
	 * 启动次数超过阈值后显示建议意见
	 */
	private void showFeedbackDialog() {
		// Both keys end with the user id, so launch counts and the shown flag are kept per user.
		// Each call adds one to the count, even after the dialog was shown.
		boolean isShown = userPrefs.getBoolean(AppConstants.FEEDBACK_SHOWN + appGlobal.getCurrentUser().getUserId(), false);
		int count = userPrefs.getInt(AppConstants.LAUNCH_COUNT + appGlobal.getCurrentUser().getUserId(), 0);
		++count;
		userPrefs.putInt(AppConstants.LAUNCH_COUNT + appGlobal.getCurrentUser().getUserId(), count);

		// Example with a threshold of 5: a stored count of 5 becomes 6, and since 6 > 5 the dialog
		// shows. The flag is stored first, so each user sees it at most once.
		if (isShown == false && count > AppConstants.FEEDBACK_LAUNCH_THRESHOLD) {
			userPrefs.putBoolean(AppConstants.FEEDBACK_SHOWN + appGlobal.getCurrentUser().getUserId(), true);

			// Shown with request mode 102; the listener set in initAfterCreate only checks whether
			// OK was pressed and then sends EVENT_SUBMIT_SUGGESTION.
			suggestionDialog.showWithButtons(appGlobal.topActivity, "亲，觉得小星还不错吧？说说你的看法。", 102, 0, null, "提交建议", "残忍拒绝");
		}
	}

	/**
	 * The result comes back to onActivityResult under switchCommunityCode, with operation type 105
	 * passed as an extra.
	 */
	final void openSwitchCommunity() {
		Intent intent = new Intent(this, SwitchCommunityActivity.class);
		intent.putExtra("operation_type", 105);
		startActivityForResult(intent, switchCommunityCode);
	}

	/**
	 * Acts only while the extra days are GONE. Block 1 slides in from one block width to the left
	 * and block 2 from two widths, so both seem to come out from under block 0; with a width of
	 * 120 px they start at -120 and -240. The title fades out at the same time.
	 */
	private void showWeatherPanel() {
		if (weatherBlock1.getVisibility() == View.GONE) {
			// The width is read from the view at each call, because it can differ from the last
			// time the panel opened.
			weatherWidth = weatherBlock0.getWidth(); // 每次显示则重新计算
			weatherBlock1.setVisibility(View.VISIBLE);
			weatherBlock2.setVisibility(View.VISIBLE);

			TranslateAnimation tranAnim0 = new TranslateAnimation(-weatherWidth, 0, 0, 0);
			tranAnim0.setDuration(animDuration);
			AnimationSet set0 = new AnimationSet(true);
			set0.addAnimation(tranAnim0);
			set0.addAnimation(fadeInAnim);
			weatherBlock1.startAnimation(set0);

			TranslateAnimation tranAnim1 = new TranslateAnimation(-weatherWidth * 2, 0, 0, 0);
			tranAnim1.setDuration(animDuration);
			AnimationSet set1 = new AnimationSet(true);
			set1.addAnimation(tranAnim1);
			set1.addAnimation(fadeInAnim);
			weatherBlock2.startAnimation(set1);

			titleBlock.startAnimation(fadeOutAnim);
			// Hides the panel after 2000 ms. hideWeatherPanel checks visibility first, so if the
			// user already closed it this does nothing.
			mainHandler.postDelayed(new Runnable() { // 设置定时收缩

						@Override
						public void run() {
							hideWeatherPanel();
						}
					},
					2000);
		}
	}

	/**
	 * Reverse of showWeatherPanel: block 1 slides back one width and block 2 two widths, while the
	 * title fades back in.
	 */
	final void hideWeatherPanel() {
		if (weatherBlock1.getVisibility() == View.VISIBLE) {
			weatherWidth = weatherBlock0.getWidth(); // 每次显示则重新计算
			TranslateAnimation tranAnim0 = new TranslateAnimation(0, -weatherWidth, 0, 0);
			tranAnim0.setDuration(animDuration);
			AnimationSet set0 = new AnimationSet(true);
			set0.addAnimation(tranAnim0);
			set0.addAnimation(fadeOutAnim);
			weatherBlock1.startAnimation(set0);

			TranslateAnimation tranAnim1 = new TranslateAnimation(0, -weatherWidth * 2, 0, 0);
			tranAnim1.setDuration(animDuration);
			AnimationSet set1 = new AnimationSet(true);
			set1.addAnimation(tranAnim1);
			set1.addAnimation(fadeOutAnim);
			// Both blocks are set GONE from the listener on the second block's slide, not straight
			// away.
			tranAnim1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					weatherBlock1.setVisibility(View.GONE);
					weatherBlock2.setVisibility(View.GONE);
				}
			});
			weatherBlock2.startAnimation(set1);

			titleBlock.startAnimation(fadeInAnim);
		}
	}

	/**
	 * 切换小区
	 */
	private void switchCommunity() {
		// Reads the selection that onActivityResult stored through appGlobal.saveCommunity, then
		// refreshes the title, the forum tab, the ads, the weather (when the city changed), the
		// community list and the recent-community history.
		String communityId = appGlobal.getCommunityId(appGlobal.getCurrentUser());
		String communityName = appGlobal.getCommunityName(appGlobal.getCurrentUser());
		String cityId = appGlobal.getCityId(appGlobal.getCurrentUser());
		String city = appGlobal.getCityName(appGlobal.getCurrentUser());

		if (!TextUtils.isEmpty(communityName)) {
			userCommView.setText(communityName);
		}

		// 数据刷新
		tabs.setPage(0);
		forumPage.reloadData();
		communityRequester.pullAds(communityId, communityListCode, requestCallback); // 刷新广告
		// The weather is reset only when the city changed. A switch inside the same city keeps the
		// loaded days; a switch to another city clears all three, shows placeholders and asks
		// weatherHandler to load again.
		if (!TextUtils.equals(lastCityName, city)) {
			lastCityName = city;
			cityName = city;
			weather0Data = null;
			weather1Data = null;
			weather2Data = null;
			weatherTemp0.setText(city);
			weatherIcon0.setVisibility(View.INVISIBLE);
			weatherDesc0.setText("暂无");
			weatherIcon1.setVisibility(View.INVISIBLE);
			weatherDesc1.setVisibility(View.INVISIBLE);
			weatherIcon2.setVisibility(View.INVISIBLE);
			weatherDesc2.setVisibility(View.INVISIBLE);

			weatherHandler.sendEmptyMessage(205);
		}

		// Clearing the cache makes showCommunityPicker fetch the list again; this pull's reply
		// arrives in onResponse 1100.
		appGlobal.communities = null;
		forumService.pullCommunities(appGlobal.getCurrentUser(), requestCallback);
		// No history entry is written when the chosen community name equals the user's own
		// community description, trimmed.
		if(!TextUtils.equals(communityName, appGlobal.getCurrentUser().getCommunityDescription().trim())) {   // 切换小区信息后，返回当前小区不保存记录
			CommunityRecent recent = new CommunityRecent();
			recent.setCityId(cityId);
			recent.setCityName(city);
			recent.setCommId(communityId);
			recent.setCommName(communityName);
			recent.setBelongUserId(appGlobal.getCurrentUser().getUserId());
			recentCommunities = recentDao.getRecentList(appGlobal.getCurrentUser().getUserId());
			// The recent list holds at most 20 entries per user. Once 20 exist, the entry at index
			// 0 is deleted before the new one is saved (a revisit replaces its own row), so the
			// count stays at most 20.
			if (recentCommunities.size() >= 20) {
				recentDao.delete(recentCommunities.get(0).getIndex());
			}
			recentDao.save(recent);
			
		}

		// 打开需要重新加载的标识
		forumPage.setChangedComm(true);

		// 重新构造小区切换弹出框
		communityPopup = new CommunityPopup(this, appGlobal, theme);
		communityPopup.setListener(communityPopupListener);
	}

	/**
	 * onclick展开社区列表
	 */
	private void showCommunityPicker(View anchor) {
		// With the list cached, it shows at once. Otherwise the anchor is saved and the list is
		// requested through a helper whose listener is this activity; onResponse 1100 then caches
		// the list and shows it at the saved anchor.
		if (this.appGlobal.communities != null) { // 无需再次加载
			pendingAnchor = null;
			showCommunityList(anchor);
		} else { // 触发异步加载
			pendingAnchor = anchor;
			AsyncHttpHelper consult = new AsyncHttpHelper(this);
			consult.setResultListener(this);
			forumService.pullCommunities(appGlobal.getCurrentUser(), consult);
		}
	}

	/**
	 * 展开只读模式的小区列表
	 * 
	 * @param anchor 参照控件
	 */
	private void showCommunityList(View anchor) {
		// Names keep the order of appGlobal.communities, so a position picked in the popup is also
		// an index into that list. The popup is shown before its data is set.
		List<String> names = new ArrayList<String>();

		for (int i = 0; i < appGlobal.communities.size(); ++i) {
			names.add(appGlobal.communities.get(i).getCommunityName());
		}

		this.communityPopup.show(anchor, 0);
		communityPopup.setData(names);
	}

	private void checkChatToken(String chatToken) {

		if (appGlobal.getCurrentUser().getUserId().equals("1000389") || appGlobal.getCurrentUser().getUserId().equals("1000418")) {
		}

		// Shows a toast when appGlobal holds no chat token; it runs from onCreate and again five
		// seconds into initAfterCreate.
		if (TextUtils.isEmpty(this.appGlobal.getChatToken())) {
			ToastUtil.show(this, "未获取到聊天服务token");
		}
	}

	/**
	 * 根据天气描述选择图标
	 */
	private int weatherIconRes(String status) {
		// Default is the cloudy icon, also used for null. The first matching check wins, and a
		// status containing 多云 keeps the default. Examples: 阴转小雨 hits the 阴 check and gets the
		// cloudy-day icon, not light rain; 雷阵雨 gets thunder; 大暴雨 gets rainstorm, since 暴雨 is
		// checked before 大雨.
		int res = R.drawable.weather_cloudy;
		if (status != null) {
			if (status.contains("晴")) {
				res = R.drawable.weather_sun;
			} else if (status.contains("阴")) {
				res = R.drawable.weather_cloudyday;
			} else if (!status.contains("多云")) {
				if (status.contains("暴雨")) {
					res = R.drawable.weather_rainstorm;
				} else if (status.contains("中雨")) {
					res = R.drawable.weather_rain;
				} else if (status.contains("雷")) {
					res = R.drawable.weather_thunder;
				} else if (status.contains("雾")) {
					res = R.drawable.weather_mist;
				} else if (status.contains("小雨")) {
					res = R.drawable.weather_lightrain;
				} else if (status.contains("大雨")) {
					res = R.drawable.weather_heavyrain;
				} else if (status.contains("台风")) {
					res = R.drawable.weather_typhoon;
				}
			}
		}
		return res;
	}

	/**
	 * 设置tab页
	 */
	private void setupTabs() {
		// Pages are created only while null, and tabItems is cleared first, so a repeat call
		// rebuilds the same four tabs with the same pages instead of adding more.
		if (forumPage == null) {
			this.forumPage = new PageForum(this);
		}

		if (secretPage == null) {
			this.secretPage = new PageSecret(this);
		}

		if (chatPage == null) {
			this.chatPage = new PageChatInfos(this);
		}

		if (contactsPage == null) {
			this.contactsPage = new PageContactsList(this);
		}

		tabItems.clear();

		// 数据准备
		WgTabs.TabItem tab = new WgTabs.TabItem();
		tab.setTitle("校园圈");
		tab.setView(
				forumPage);
		tabItems.add(
				tab);

		tab =
				new WgTabs.TabItem();
		tab.setTitle("嘻游圈");
		tab.setView(
				secretPage);
		tabItems.add(
				tab);

		tab =
				new WgTabs.TabItem();
		tab.setTitle("聊聊");
		tab.setView(
				chatPage);
		tabItems.add(
				tab);

		tab =
				new WgTabs.TabItem();
		tab.setTitle("通讯录");
		tab.setView(
				contactsPage);
		tabItems.add(
				tab);

		// Starts on page 0; only the forum page is loaded here.
		tabs.init(0,
				tabItems, theme);
		forumPage.loadData();

		tabs.setOnWgTabsListener(new WgTabs.OnWgTabsListener() {

			@Override
			public boolean onTouchScroll(int currPage, int targetPage) {
				// A swipe to the chat tab (index 2) is refused while the chat token is empty or
				// the text "null". A token request is sent through httpHelper, and returning false
				// keeps the current tab, so the user must swipe again once the token has arrived.
				if (targetPage == 2) {
					if (TextUtils.isEmpty(appGlobal.getChatToken())
							|| TextUtils.equals(appGlobal.getChatToken(), "null")) {

						if (forumService == null) {
							forumService = ForumService.getInstance(ForumMainActivity.this);
						}

						ToastUtil.show(
						ForumMainActivity.this, "正在获取聊天数据，请稍候点击");
						forumService.requestChatToken(appGlobal.getCurrentUser(), getRand(),
						httpHelper);
						return false;
					}
				}
				return true;
			}
		});

		tabs.setTheme(
		theme);
		forumPage.setTheme(
		theme);
		secretPage.setTheme(
		theme);
		contactsPage.setTheme(
		theme);
		// Places the scroll-to-top buttons whenever the tabs resize. The forum button's bottom
		// margin adds half of the tabs gap plus the forum bottom block height, using integer
		// division: with a minimum margin of 8, a gap of 21 and a block of 60, it gets 8 + 81/2 =
		// 48.
		tabs.setOnWgSizeChangedListener(
				new WgTabs.OnWgSizeChangedListener() {

					@Override
					public void onSizeChange(int w,
							int h) {
						if (forumPage != null && forumPage.iv_scroollToTop != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) forumPage.iv_scroollToTop.getLayoutParams();
							params.leftMargin =
									getInteger(R.integer.margin_size_min);
							params.bottomMargin =
									getInteger(R.integer.margin_size_min)
									+ ((tabs.getGap() + forumPage.bottomBlock.getHeight()) / 2);
							params.gravity =
									 Gravity.LEFT | Gravity.BOTTOM;
							forumPage.iv_scroollToTop.setLayoutParams(params);

							// The secret page button gets only the minimum margin; only the forum
							// button is null-checked before this.
							FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) secretPage.iv_scroollToTop.getLayoutParams();
							params2.leftMargin =
									getInteger(
											R.integer.margin_size_min);
							params2.bottomMargin =
									getInteger(
											R.integer.margin_size_min);
							params2.gravity = Gravity.LEFT | Gravity.BOTTOM;
							secretPage.iv_scroollToTop.setLayoutParams(params2);
						}
					}
				});
		// Both feed pages get the tab widget.
		forumPage.setmWgTabs(
		tabs);
		secretPage.setmWgTabs(
		tabs);
	}

	/**
	 * 初始化数据管理器和存取工具
	 */
	private void initManagers() {
		// Runs in onCreate right after initViews. The first weather load is scheduled five seconds
		// later through weatherHandler message 205.
		communityRequester =
				CommunityRequester.getInstance(this);
		userPrefs =
				UserPreferences.getInstance(this);
		weatherList =
				new ArrayList<WeatherSina>();
		weatherList.add(
				new WeatherSina());
		weatherList.add(
				new WeatherSina());
		weatherList.add(
				new WeatherSina());
		// ForumService is fetched here; the chat-tab guard in setupTabs fetches it again if it is
		// still null.
		forumService = ForumService.getInstance(this);
		friendManager =
				FriendManager.getInstance(this);
		imManager = ImManager.getInstance(this);
		extraService =
				ExtraService.getInstance(this);
		cityName =
				appGlobal.getCityName(this.appGlobal.getCurrentUser());
		weatherHandler.sendEmptyMessageDelayed(205,
				5000);
	}

	/**
	 * 刷新所有
	 */
	final void refreshAdapters() {
		if (forumPage != null) {
			forumPage.adapter.notifyDataSetChanged();
		}
		if (secretPage != null) {
			secretPage.adapter.notifyDataSetChanged();
		}
		if (chatPage != null) {
			chatPage.chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Finds the header, tabs, weather and reply views, wires their clicks to this activity, and
	 * loads the animations.
	 */
	private void initViews() {
		mainPage =
				(LinearLayout) findViewById(R.id.llo_main_page);

		topBlock =
				(WgFlo) findViewById(R.id.forum_main_top_block);
		topBlock.setOnLongClickListener(this);
		topBlock.setCornerSide(1);
		forumBase =
				(FrameLayout) findViewById(R.id.forum_base);
		tabs =
				(WgTabs) findViewById(R.id.forum_tabs);
		tabs.setCorner(0);
		tabs.setCornerSide(2);

		// 设置主题
		applyTheme();

		userLocationBlock =
				(LinearLayout) findViewById(R.id.user_location_block);
		userLocationBlock.setOnClickListener(
		this);
		networkHint =
				(WgHintNetWorkStatus) findViewById(R.id.forum_main_hint_network);
		networkHint.setOnClickListener(
		this);
		titleBlock =
				(LinearLayout) findViewById(
						R.id.main_page_llo_main_title);
		weatherBlock0 =
				(LinearLayout) findViewById(
						R.id.main_page_llo_weather0);
		weatherBlock1 =
				(LinearLayout) findViewById(
						R.id.main_page_llo_weather1);
		weatherBlock2 =
				(LinearLayout) findViewById(
						R.id.main_page_llo_weather2);
		weatherIcon0 =
				(ImageView) findViewById(
						R.id.text_weather_img0);
		weatherIcon1 =
				(ImageView) findViewById(
						R.id.text_weather_img1);
		weatherIcon2 =
				(ImageView) findViewById(
						R.id.text_weather_img2);
		weatherTemp0 =
				(TextView) findViewById(
						R.id.tv_weather_temp0);
		weatherDesc0 =
				(TextView) findViewById(
						R.id.tv_weather_desc0);
		weatherDesc1 =
				(TextView) findViewById(
						R.id.tv_weather_desc1);
		weatherDesc2 =
				(TextView) findViewById(
						R.id.tv_weather_desc2);
		weatherBlock0.setOnClickListener(
		this);
		weatherBlock1.setOnClickListener(
		this);
		weatherBlock2.setOnClickListener(
		this);
		faceView =
				(WgFace) findViewById(
						R.id.main_page_wgface_top);
		faceView.setOnClickListener(
		this);
		userNameView =
				(EmojiconTextView) findViewById(
						R.id.tv_user_name);
		userNameView.setOnClickListener(
		this);
		userCommView =
				(WgMarqueeBtn) findViewById(
						R.id.tv_user_comm);
		// Read here so every weather slide uses the same duration as page changes.
		animDuration =
				getInteger(R.integer.page_change_duration);
		fadeInAnim =
				AnimationUtils.loadAnimation(
				this, R.anim.fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(
				this, R.anim.fade_out);
		fadeInCopy =
				AnimationUtils.loadAnimation(
				this, R.anim.fade_in);
		fadeOutCopy = AnimationUtils.loadAnimation(
				this, R.anim.fade_out);
		// The reply bar reports send, @, hide and cancel actions back to this activity.
		replyInputBar = (WgReplyInputBar) findViewById(R.id.forum_reply);
		replyInputBar.setOnWgReplyInputBarListener(this);
		postButton = (ImageButton) findViewById(R.id.forum_main_post);
	}

	/**
	 * 将主页添加回去
	 */
	final void attachMainPage() {
		// The float is made once and shared by the main pages; it lives in their layouts, so it
		// is taken off the window that it puts itself on, at once: a later teardown of that
		// window would clear the parent that forumBase gives it below.
		if (appGlobal.floatView == null) {
			appGlobal.floatView = new WgMusicFloat(appGlobal);
			((WindowManager) appGlobal.getSystemService(WINDOW_SERVICE)).removeViewImmediate(appGlobal.floatView);
		}
		// removeAllViews empties the whole container that held the float, not only the float
		// itself. The float is then added to forumBase and told it is attached. onPageResume,
		// onBackPressed and onCancelReply call this, and onStop removes it again.
		FrameLayout parent = (FrameLayout) appGlobal.floatView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}

		if (parent != null) {
			parent.removeAllViews();
		}

		forumBase.addView(appGlobal.floatView);
		appGlobal.floatView.onAttached();
	}

	/**
	 * 对话框确认返回
	 */
	@Override
	public void onDlgResult(int requestMode, int ok, Object obj) {
		// obj is the payload given when the dialog was shown; each case casts it to the type its
		// event stored.
		User user = null;
		GroupNew groupNew = null;
		Merchant merchant = null;
		BbsInfos bbsInfos = null;
		ForumInfos cardInfos = null;
		ReplyInfos replyInfos = null;

		switch (requestMode) {
			case deleteFriendCode: // 删除好友
				user = (User) obj;
				friendManager.deleteFriend(user.getGroupId(), appGlobal.getCurrentUser().getUserId(),
						user.getUserId(), deleteFriendResultCode, httpHelper);
				break;
			case blacklistAddCode: // 加入黑名单
				 user = (User) obj;
				friendManager.moveToBlacklist(appGlobal.getCurrentUser().getUserId(), 
						user.getUserId(), moveBlacklistResultCode,
						httpHelper);
				break;
			case blacklistRemoveCode: // 从黑名单中移除
				// Taking a user off the blacklist sends the same delete-friend request as removing
				// a friend.
				user = (User) obj;
				friendManager.deleteFriend(user.getGroupId(), appGlobal.getCurrentUser().getUserId(),
						user.getUserId(), deleteFriendResultCode, httpHelper);
				break;
			case 126: // 删除组
				groupNew = (GroupNew) obj;
				// The group id is sent as text; the reply returns to onResponse as
				// deleteGroupResultCode.
				friendManager.deleteGroup(appGlobal.getCurrentUser().getUserId(),
						"" + groupNew.getId(), deleteGroupResultCode, requestCallback);
				break;
			case dialCode: // 拨打电话
				appGlobal.callPhone((String) obj);
				break;
			case 128:
				merchant = (Merchant) obj;
				break;
			case quitBbsCode: // 退出圈子
				bbsInfos = (BbsInfos) obj;
				// The bbs object goes along as the request payload, so onResponse can delete it
				// locally by id.
				bbsManager.quitBbs(bbsInfos.getId() + "",
						bbsInfos.getCreateUserName(), appGlobal.getCurrentUser().getUserId(),
						(BbsInfos) obj, requestCallback);
				break;
			case downloadCode: // 下载应用
				log("启动下载");
				appGlobal.downloadApp();
				break;
			case copyCode: // 复制
				cardInfos = (ForumInfos) obj;
				// Copies the card body to the system clipboard.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(cardInfos.getCardBody());
				break;
			case deleteReplyCode: // 删除回复
				replyInfos = (ReplyInfos) obj;
				forumService.deleteReply(appGlobal.getCurrentUser().getUserId(),
						replyInfos.getId() + "", replyInfos, requestCallback);
				break;
			case asyncTaskCode: {
				new InitTask(this).execute(new Void[0]);
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void onReplyMsgIn(ReplyMsgInfos replyMsgInfos) {
		if (replyMsgInfos != null) {
			log("onReplyMsgIn in " + replyMsgInfos.getCt());
			replyMsgInfos.getReplyBbsBodyInfos().getReply_user_id();
			sendEvent(AppConstants.EVENT_REPLY_MSG_IN, replyMsgInfos);
		}
	}

	@Override
	public void onEvent(String tag) {
		super.onEvent(tag);
		User user = null;
		if (AppConstants.EVENT_REPLY_ADDED.equals(tag)) {
			ReplyInfos replyInfos = (ReplyInfos) appGlobal.dataMap.get(tag);
			if (replyInfos != null) {
				if (forumPage != null) {
					forumPage.addReply(replyInfos);
				}

				if (secretPage != null) {
					secretPage.addReply(replyInfos);
				}
			}
		} else if (AppConstants.EVENT_SHOW_FORUM.equals(tag)) {
			tabs.setPage(0);
			forumPage.reloadData();
		} else if (AppConstants.EVENT_CARD_CREATED.equals(tag)) {
			ForumInfos cardInfos = (ForumInfos) appGlobal.dataMap.get(tag);
			if (cardInfos != null) {
				// Card type 0 goes to the forum page and type 5 to the secret page; other types
				// are dropped.
				if (cardInfos.getCartType() == 0) {
					forumPage.addCard(cardInfos);
				} else if (cardInfos.getCartType() == 5) {
					secretPage.addCard(cardInfos);
				}
			}
		} else if (AppConstants.EVENT_PUSH_NEW_CARD.equals(tag)) {
			// 动态区
			ForumInfos cardInfos = (ForumInfos) appGlobal.dataMap.get(tag);
			if (cardInfos != null) {
				if (cardInfos.getCartType() == 0) {
					// Pushed forum cards are added only while the selected community equals the
					// user's own community_ids, so they are dropped while the user views another
					// community.
					if (appGlobal.getCommunityId(appGlobal.getCurrentUser()).equals(appGlobal.getCurrentUser().getCommunity_ids())) {
						forumPage.addCard(cardInfos);
					}
				} else if (cardInfos.getCartType() == 5) {
					secretPage.addCard(cardInfos);
				}
			}
		} else if (AppConstants.EVENT_CARD_REFRESH.equals(tag)) {
			ForumInfos cardInfo = (ForumInfos) appGlobal.dataMap.get(tag);
			if (cardInfo != null) {
				if (appGlobal.getCommunityId(appGlobal.getCurrentUser()).equals(appGlobal.getCurrentUser().getCommunity_ids())) {
					forumPage.toggleForum(cardInfo);
				}
			}
		} else if (AppConstants.EVENT_PUSH_CARD.equals(tag)) {
			// 小区圈
			ForumInfos cardInfo = (ForumInfos) appGlobal.dataMap.get(tag);
			if (cardInfo != null) {
				// Here the card's own community id is compared with the selected one, and the card
				// is added only when getIsShowBbs is 0.
				if (appGlobal.getCommunityId(appGlobal.getCurrentUser()).equals(cardInfo.getCommunityId() + "")) {
					if (cardInfo.getIsShowBbs() == 0) {
						forumPage.addCard(cardInfo);
					}
				}
			}
		} else if (AppConstants.EVENT_CARD_CHANGED.equals(tag)) {
			ForumInfos cardInfo = (ForumInfos) appGlobal.dataMap.get(tag);
			if (cardInfo != null) {
				forumPage.updateForumStats(cardInfo);
				secretPage.updateForum(cardInfo);
			}
		} else if (AppConstants.EVENT_REPLY_MSG_IN.equals(tag)) {
			ReplyMsgInfos replyMsgInfos = (ReplyMsgInfos) appGlobal.dataMap.get(tag);
			if (replyMsgInfos != null) {
				forumPage.addReplyFromMessage(replyMsgInfos);
				secretPage.addReplyFromMsg(replyMsgInfos);
			}
		} else if (AppConstants.EVENT_USER_INFO_CHANGED.equals(tag)) {
			// Refreshes the header with the mid-size face URL, where initAfterCreate uses the
			// small one.
			imageLoader.displayImage(appGlobal.getCurrentUser().getUserFace().getUrlMid(),
					 faceView.getFace_iv(), options, this.imageLoadListener);
			faceView.setMale(appGlobal.getCurrentUser().getGender() == 1);
			userNameView.setText(appGlobal.getCurrentUser().getUserName());
			userCommView.setText(appGlobal.getCommunityName(appGlobal.getCurrentUser()));
		} else if (AppConstants.EVENT_ADD_CONTACT.equals(tag)) {

			if (addContactDialog == null) {
				addContactDialog = new DlgAddContact(this);
				addContactDialog.setTheme(theme);
			}
			addContactDialog.show();

		} else if (AppConstants.EVENT_CREATE_TEAM.equals(tag)) {

			if (createTeamDialog == null) {
				createTeamDialog = new DlgCreateTeam(this);
				createTeamDialog.setTheme(theme);
			}
			createTeamDialog.show();

		} else if (AppConstants.EVENT_FRIEND_REQUEST.equals(tag)) {
			// 不处理
		} else if (AppConstants.EVENT_DELETE_FRIEND.equals(tag)) { // 删除好友
			user = (User) appGlobal.dataMap.get(tag);
			if (user != null) {
				// Shows the confirmation with the user as payload; on confirm, onDlgResult sends
				// the delete under deleteFriendCode.
				confirmDialog.showWithThemesPayload(theme, "确定删除该好友？",
						deleteFriendCode, 0, user);
			}
		} else if (AppConstants.EVENT_ADD_BLACKLIST.equals(tag)) { // 加入黑名单
			user = (User) appGlobal.dataMap.get(tag);
			if (user != null) {
				confirmDialog.showWithThemesPayload(theme,
						"确定将" + user.getUserName() + "加入黑名单？",
						blacklistAddCode, 0, user);
			}
		} else if (AppConstants.EVENT_REMOVE_BLACKLIST.equals(tag)) { // 移出黑名单
			user = (User) appGlobal.dataMap.get(tag);
			if (user != null) {
				confirmDialog.showWithThemesPayload(theme, "是否将用户 "
						+ user.getUserName() + " 移出黑名单？",
						blacklistRemoveCode, 0, user);
			}
		} else if (AppConstants.EVENT_MOVE_TO_GROUP.equals(tag)) { // 移动好友至组
			user = (User) appGlobal.dataMap.get(tag);
			if (user != null) {
				List<GroupNew> list = groupDao.getOtherGroups(appGlobal.getCurrentUser().getUserId(), user.getGroupId());
				if (list == null || list.isEmpty()) {
					ToastUtil.show(this, appGlobal.getString(R.string.no_other_group));
				} else {
					openActivity(Move2GroupActivity.class, AppConstants.KEY_PASS_DATA, user);
				}
			}
		} else if (AppConstants.EVENT_DIAL_MERCHANT.equals(tag)) {

			Merchant merchant = (Merchant) appGlobal.dataMap.get(tag);
			if (merchant != null) {
				// The call record is added when the dialog is shown, before the user confirms the
				// call.
				this.appGlobal.addMerchantCallRecord(merchant.getId());
				confirmDialog.showWithThemesPayload(theme,
						merchant.getMerchantName() + "\n\n拨打号码：" + merchant.getPhone(),
						dialCode, 0, merchant.getPhone());
			}

		} else if (AppConstants.EVENT_QUIT_BBS.equals(tag)) { // 圈子退出操作

			BbsInfos bbsInfo = (BbsInfos) appGlobal.dataMap.get(tag);
			if (bbsInfo != null) {
				// A bbs created by the current user opens its edit page instead of asking to quit.
				if (bbsInfo.getCreateUserName().equals(appGlobal.getCurrentUser().getUserId())) { // 编辑
					this.openActivity(OrgBbsNameCardActivity.class, AppConstants.KEY_BBS_INFOS, bbsInfo);
				} else {
					confirmDialog.showWithThemesPayload(theme, "退出" + bbsInfo.getBbsName() + "圈子？",
							quitBbsCode, 0, bbsInfo);
				}
			}
		} else if (AppConstants.EVENT_CARD_MENU.equals(tag)) {

			this.showCardMenu(tag);

		} else if (AppConstants.EVENT_REPLY_CARD.equals(tag) && AppContext.pageState == 2) {
			// While a send is waiting for response 600, a new reply target is refused.
			if (replyBusy) {
				ToastUtil.show(this, this.appGlobal.getString(R.string.please_wait));
				return;
			}

			// Clears speech data left by an earlier voice reply, so a text reply does not carry it
			// into the local reply built in onResponse.
			speechTime = null;
			speechUrl = null;

			currentForum = (ForumInfos) this.appGlobal.dataMap.get(tag);

			currentReply = null;
			if (currentForum != null) {
				replyInputBar.setVisibility(View.VISIBLE);
				Spanned atUserId = null;
				// On type 5 cards the hint comes from index 1 of the nick image array and needs at
				// least four entries; with fewer, the @ button keeps its old state and the hint
				// becomes null.
				if (currentForum.getCartType() == 5) { // 密动作隐藏@图标
					if (currentForum.getNickImg() != null && currentForum.getNickImg().length >= 4) {
						replyInputBar.setBtnAtVisible(false);
						String atTitle = ToastUtil.formatColorText(1,
								EmojiParser.getInstance().parse(currentForum.getNickImg()[1]), AppConstants.HINT_COLOR, "");
						atUserId = Html.fromHtml(atTitle);
					}
				} else {
					replyInputBar.setBtnAtVisible(true);
					String atTitle = null;
					// For other cards the hint uses the friend's remark when the author is a
					// friend with a non-empty remark, else the author's user name.
					UserBaseInfos friend = (UserBaseInfos) appGlobal.getFriendMap().get(currentForum.getUserVo().getUserId());
					if (friend != null && !TextUtils.isEmpty(friend.getRemark())) {
						atTitle = ToastUtil.formatColorText(1,
								EmojiParser.getInstance().parse(friend.getRemark()), AppConstants.HINT_COLOR, "");
					} else {
						atTitle = ToastUtil.formatColorText(1,
								EmojiParser.getInstance().parse(currentForum.getUserVo().getUserName()), AppConstants.HINT_COLOR, "");
					}
					atUserId = Html.fromHtml(atTitle);
				}
				replyInputBar.editText.setHint(atUserId);
				replyInputBar.editText.requestFocus();
				ShowKeyboard(replyInputBar.editText);
				resetReplyInput();
			}
			return;
		} else if (AppConstants.EVENT_REPLY_REPLY.equals(tag) && AppContext.pageState == 2) {
			if (replyBusy) {
				ToastUtil.show(this, this.appGlobal.getString(R.string.please_wait));
				return;
			}

			speechTime = null;
			speechUrl = null;

			currentReply = (ReplyInfos) this.appGlobal.dataMap.get(tag);
			if (currentReply != null) {
				// The card is looked up in the page of the current tab: 0 is forum, 1 is secret.
				// On any other tab, currentForum keeps whatever value it had before.
				if (tabs.getCurrentTabId() == 0) {
					currentForum = forumPage.findForumById(currentReply.getCardId());
				} else if (tabs.getCurrentTabId() == 1) {
					currentForum = secretPage.findForum(currentReply.getCardId());
				}
				if (currentForum != null) {
					replyInputBar.setVisibility(View.VISIBLE);
					// A reply to one's own reply clears the hint and drops currentReply, so the
					// send goes to the card itself.
					if (currentReply.getUserVo().getUserId().equals(appGlobal.getCurrentUser().getUserId())) {
						replyInputBar.editText.setHint("");
						currentReply = null;
					} else {
						// Copies the reply's card id and create id onto the found card object,
						// which the page also holds.
						currentForum.setId(currentReply.getCardId());
						currentForum.setCreateId(currentReply.getCreateId());
						Spanned atUserId = null;
						if (currentForum.getCartType() == 5) {
							// On type 5 cards the hint is taken from the reply's nick image array;
							// without at least four entries the hint is left unchanged.
							replyInputBar.setBtnAtVisible(false);
							if (currentReply.getNickImg() != null && currentReply.getNickImg().length >= 4) {
								String atTitle = ToastUtil.formatColorText(1,
										currentReply.getNickImg()[1], AppConstants.HINT_COLOR, "");
								atUserId = Html.fromHtml(atTitle);
							}
						} else {
							replyInputBar.setBtnAtVisible(true);
							String atTitle = ToastUtil.formatColorText(1,
									currentReply.getUserVo().getUserName(), AppConstants.HINT_COLOR, "");
							atUserId = Html.fromHtml(atTitle);
						}
						if (atUserId != null) {
							replyInputBar.editText.setHint(atUserId);
						}
					}
					replyInputBar.editText.requestFocus();
					ShowKeyboard(replyInputBar.editText);
				} else {
					ToastUtil.show(this, this.appGlobal.getString(R.string.get_bbs_infos_fail));
				}
			}
			return;
		} else if (AppConstants.EVENT_PULL_BBS_CARD.equals(tag)) { // 拉取圈子卡片

			ForumInfos forumInfos = (ForumInfos) appGlobal.dataMap.get(tag);
			if (forumInfos != null) {
				// The pulled bbs card goes to both feed pages.
				forumPage.addBbsCard(forumInfos);
				secretPage.addBbsCard(forumInfos);
			}

		} else if (AppConstants.EVENT_SWITCH_COMMUNITY.equals(tag)) { // 点击title栏切换小区
			this.switchCommunity();
		} else if (AppConstants.EVENT_FEATURE_NOT_OPEN.equals(tag)) { // 提示功能尚未开通
			if (noticeDialog == null) {
				noticeDialog = new DlgNotice(this);
			}
			noticeDialog.show(theme, "温馨提示",
					"该功能尚未开通，敬请关注星河官网最新动态。");
		} else if (AppConstants.EVENT_REPLY_DELETED.equals(tag)) {
			IntentMsgInfos msgInfos = (IntentMsgInfos) appGlobal.dataMap.get(tag);
			if (msgInfos != null) {
				forumPage.removeReply(msgInfos);
				secretPage.removeReplies(msgInfos);
			}

		} else if (AppConstants.EVENT_CARD_DELETED.equals(tag)) { // 删除卡片
			ForumInfos forumInfos = (ForumInfos) appGlobal.dataMap.get(tag);
			if (forumInfos != null) {
				forumPage.removeForum(forumInfos);
				secretPage.removeForum(forumInfos);
			}
		} else if (AppConstants.EVENT_REFRESH_ALL.equals(tag)) {
			this.refreshAdapters();
		} else if (AppConstants.EVENT_CHAT_REFRESH.equals(tag)) {
			chatPage.refreshNotices();
		} else if (AppConstants.EVENT_FRIEND_LIST.endsWith(tag)) {
			if (contactsPage != null) {
				log("getFriendList  ------- ");
				contactsPage.getFriendList();
			}

		} else if (AppConstants.EVENT_CHECK_BBS_UPDATE.equals(tag)) {
			if (contactsPage != null) {
				log("checkBbsUpdate  ------- ");
				contactsPage.checkBbsUpdate();
				}
		} else if (AppConstants.EVENT_CHECK_VERSION.equals(tag)) { // 手动检测更新
			log("检测更新 ，，，， ");
			AppVersionHelper.getInstance(this).checkUpdate(this, false, false, false);
		} else if (AppConstants.EVENT_SHOW_ROLE.equals(tag)
				&& AppContext.pageState == 2
				&& tabs.getCurrentTabId() == 1) {
			// Shown only on tab 1 while pageState is 2; the flag is cleared so onPageResume does
			// not show the dialog again.
			ResultParser.needShowRole = false;
			if (showRoleDialog == null) {
				showRoleDialog = new DlgShowRole(this);
			}
			showRoleDialog.show(forumBase);
		}

	}
	
	@Override
	public void onImagePicked(String path, int requestCode) {
		super.onImagePicked(path, requestCode);
		// Copies the picked image to main_cover.jpg under IMAGE_DIR, shows it as the header
		// background, and stores the path so applyTheme restores it. On IOException the stored
		// path is left unchanged.
		File source = new File(path);
		File targe =new File(AppConstants.IMAGE_DIR + "main_cover.jpg");
		try {
			FileUtils.copyFile(source, targe);
			topBlock.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AppConstants.IMAGE_DIR + "main_cover.jpg")));
			prefs.putString(AppConstants.MAIN_COVER_PATH, AppConstants.IMAGE_DIR + "main_cover.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String speechUrl;
	@Override
	public void onResponse(String response, int requestCode, Object params) {
		super.onResponse(response, requestCode, params);
		// Code 600 clears replyBusy before any parsing, so a failed or unparsable reply also
		// unblocks the next send.
		if (requestCode == 600) {
			replyBusy = false;
		}

		// Code 301 is not parsed as a result; a non-empty body starts a SpeechUploadTask on the
		// thread pool with the push type taken from params.
		if (requestCode == 301) {
			int pushType = (Integer) params;
			if (!TextUtils.isEmpty(response)) {
				new SpeechUploadTask(this, pushType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { response });
			}
			return;
		}

		// A null parse shows a network error, a non-success code shows the server message, and
		// only a success reaches the switch.
		ResultBaseNew resultInfos = resultParser.parse(response);
		if (resultInfos == null) {
			ToastUtil.show(this, appGlobal.getString(R.string.network_request_fail));
		} else if (!resultInfos.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {

			ToastUtil.show(this, resultInfos.getMsg());
		} else if (resultInfos.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {

			switch (requestCode) {
				case 128: { //取消收藏
					merchantDao.deleteCollect((String) params, appGlobal.getCurrentUser().getUserId());
					contactsPage.loadContactsAsync();
					ToastUtil.show(this, appGlobal.getString(R.string.del_collect_mct_success));
					return;
				}
				case deleteFriendResultCode: {// 删除好友
					String userId = (String) params;
					// The toast depends on whether the local delete of the friend row succeeded.
					if (userDao.deleteFriend(userId, appGlobal.getCurrentUser().getUserId())) {
						ToastUtil.show(this, appGlobal.getString(R.string.del_friend_success));
						return;
					}
					ToastUtil.show(this, appGlobal.getString(R.string.del_friend_fail));
					return;
				}
				case moveBlacklistResultCode: { // 移入黑名单
					String userId = (String) params;
					ToastUtil.show(this, appGlobal.getString(R.string.move_friend_to_blacklist_success));
					// After the server accepts, the user is moved locally into the group found by
					// id "0".
					userDao.moveToGroup(userId, groupDao.findGroup("0", appGlobal.getCurrentUser().getUserId()), appGlobal.getCurrentUser().getUserId());
					return;
				}
				case deleteGroupResultCode: { // 删除组
					String groupId = (String) params;
					groupDao.deleteGroup(groupId);
					// Members of the deleted group are read after the group row is removed and
					// handed to the contacts page.
					List<User> userList = userDao.getUsersByGroup(groupId);
					contactsPage.addMembersToGroup(userList);
					ToastUtil.show(this, appGlobal.getString(R.string.del_group_success));
					return;
				}
				case communityListCode: {
					if (communityRequester != null) {
						communityRequester.parseAds(response);
					}
					return;
				}
				// Builds the local reply from the state saved at send time: currentForum,
				// currentReply, replyContent and the speech fields. If the JSON has no id, the id
				// stays 0.
				case 600: { // 回复卡片
					ToastUtil.show(this, appGlobal.getString(R.string.replay_success));
					Date createTime = new Date();
					JSONObject obj;
					int id = 0;
					try {
						obj = new JSONObject(response);
						id = obj.getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ReplyInfos replyInfos = new ReplyInfos();
					replyInfos.setId(id);
					replyInfos.setUser(appGlobal.getCurrentUser());
					replyInfos.setCreateId(currentForum.getCreateId());
					replyInfos.setCardId(currentForum.getId());
					replyInfos.setContent(replyContent);
					replyInfos.setUser(appGlobal.getCurrentUser());
					replyInfos.setCreateUserName(appGlobal.getCurrentUser().getUserId());
					replyInfos.setCreateTime(DateUtil.getCurrentDataStr());
					replyInfos.setSpeechTime(speechTime);
					replyInfos.setSpeechUrl(speechUrl);
					if (appGlobal.getNickInfo() != null) {
						replyInfos.setNickImg(appGlobal.getNickInfo().getNickNameImg());
					}

					// The reply-to user and nick image are set only when the reply answered
					// another reply; the nick image also needs at least four entries.
					if (currentReply != null) {
						replyInfos.setReplyUserVo(currentReply.getUserVo());
						if (currentReply.getNickImg() != null && currentReply.getNickImg().length >= 4) {
							replyInfos.setReplyNickImg(currentReply.getNickImg());
						}
					}
					// onEvent's EVENT_REPLY_ADDED branch adds this reply to both feed pages.
					sendEvent(AppConstants.EVENT_REPLY_ADDED, replyInfos);

					replyInputBar.editText.setText("");
					replyInputBar.setVisibility(View.GONE);
					replyInputBar.speechPanel.setVisibility(View.GONE);
					resetReplyInput();

					return;
				}
				case 700: {
					break;
				}
				case 1100: { // 小区列表
					// On a null parse the cache stays null, so the next tap on the community block
					// requests the list again.
					List<Community> communities = forumService.parseCommunities(response);
					if (communities == null) {
						ToastUtil.show(this, appGlobal.getString(R.string.get_no_data));
						return;
					}
					appGlobal.communities = communities;
					// The popup is given its listener again once the list is cached. The list is
					// shown at the saved anchor when a tap is waiting for it.
					communityPopup.setListener(communityPopupListener);
					if (pendingAnchor != null) {
						View anchor = pendingAnchor;
						pendingAnchor = null;
						showCommunityList(anchor);
					}
					return;
				}
				case 205: { // 点天气时请求的某一天（params），交给天气处理器填进页面
					((WeatherHandler) weatherHandler).onResult(response, requestCode, params);
					return;
				}
				case 1104: { // 聊天 token
					appGlobal.setSchoolName(resultInfos.getData());
					return;
				}
				// Builds the delete event as card id, reply id and a count of 1; onEvent removes
				// the reply from both pages. It breaks instead of returning, so the refresh flag
				// below is set.
				case 1107: { // 删除回复
					ToastUtil.show(this, appGlobal.getString(R.string.del_reply_success));
					ReplyInfos replyInfos = (ReplyInfos) params;
					IntentMsgInfos msgInfos = new IntentMsgInfos();
					msgInfos.setPassId(replyInfos.getCardId() + "");
					msgInfos.setPassStr(replyInfos.getId() + "");
					msgInfos.setPassCount(1);
					sendEvent(AppConstants.EVENT_REPLY_DELETED, msgInfos);
					break;
				}
				case 3134: { // 删除圈子
					BbsInfos bbsInfo = (BbsInfos) params;
					ToastUtil.show(this, appGlobal.getString(R.string.del_success));
					// Deletes the bbs locally for the current user.
					bbsDao.deleteBbs(bbsInfo.getId()
							+ "", appGlobal.getCurrentUser().getUserId());
					return;
				}
				default:
					return;
			}
			// Reached only through the cases that break (700 and 1107); every other success case
			// returns first.
			appGlobal.setRefreshFlag(-1);
		}
	}

	@Override
	public void onNetworkStateChanged(boolean networkAvailable) {
		super.onNetworkStateChanged(networkAvailable);
		// The hint is shown while the network is unavailable; tapping it opens the wireless
		// settings.
		networkHint.showHint(!networkAvailable);
	}

	@Override
	public void onAtClick() {
		// The @ picker returns to onActivityResult as request 106.
		forumPage.openAtPicker();
	}

	/**
	 * Set by a send and cleared by response 600; while true, sends and new reply targets are
	 * refused.
	 */
	boolean replyBusy;

	/**
	 * 回复文字
	 */
	@Override
	public void onSendText(String content) {
		if (replyBusy == false) {
			// The text is read from the bar's edit box, not from the content argument.
			replyContent = replyInputBar.editText.getText().toString();
			if (TextUtils.isEmpty(replyContent)) {
				ToastUtil.show(this, appGlobal.getString(R.string.please_input_reply_content));
			} else {
				HideKeyboard(replyInputBar.editText);

				String replyUserId = "", nickName = "";
				// replyUserId and nickName are filled only when replying to another user's reply
				// who is not the card author; on type 5 cards the nickname is index 0 of the nick
				// image array.
				if (this.currentReply != null && !this.currentReply.getUserVo().getUserId().equals(appGlobal.getCurrentUser().getUserId())) {
					if (!this.currentReply.getUserVo().getUserId().equals(currentForum.getCreateUserName())) {
						replyUserId = this.currentReply.getUserVo().getUserId();
						if (this.currentForum.getCartType() == 5) {
							if (this.currentReply.getNickImg() != null && this.currentReply.getNickImg().length >= 4) {
								nickName = this.currentReply.getNickImg()[0];
							}
						}
					}
				}

				// Nothing is sent, and replyBusy stays false, when no card is selected.
				if (currentForum != null) {
					replyBusy = true;
					forumService.replyCard(currentForum.getId(), replyContent,
							currentReply != null ? currentReply.getId() : 0, replyUserId, nickName, replyAtUserId, this.currentForum.getCartType(), this.currentReply, requestCallback);
				}
			}

		}

	}

	/**
	 * 回复语音
	 */
	@Override
	public void onSendSpeech(String url, String duration) {
		if (replyBusy == false) {
			// Stored so that response 600 can attach the URL and duration to the local reply.
			speechUrl = url;
			speechTime = duration;

			String replyUserId = "", nickName = "";
			if (this.currentReply != null && !this.currentReply.getUserVo().getUserId().equals(appGlobal.getCurrentUser().getUserId())) {
				if (!this.currentReply.getUserVo().getUserId().equals(currentForum.getCreateUserName())) {
					replyUserId = this.currentReply.getUserVo().getUserId();
					if (this.currentForum.getCartType() == 5) {
						if (this.currentReply.getNickImg() != null && this.currentReply.getNickImg().length >= 4) {
							nickName = this.currentReply.getNickImg()[0];
						}
					}
				}
			}

			// A voice reply carries the fixed SPEECH_CONTENT text as its content.
			replyContent = AppConstants.SPEECH_CONTENT;
			if (currentForum != null) {
				replyBusy = true;
				forumService.replySpeech(currentForum.getId(), replyContent,
						currentReply != null ? currentReply.getId() : 0, replyUserId, nickName, url, duration + "", replyAtUserId, this.currentForum.getCartType(), requestCallback);
			}
		}
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		// A saved cover path takes precedence over the theme's header image at theme[9]; the tab
		// background uses theme[3].
		String bgPath = prefs.getString(AppConstants.MAIN_COVER_PATH, "");
		if (!TextUtils.isEmpty(bgPath)) {
			topBlock.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(bgPath)));
		} else {
			topBlock.setBackgroundResource(theme[9]);
		}
		tabs.setBgColor(theme[3]);
		// Only on a theme change are the pages and the popup updated as well.
		if (themeChanged) {
			tabs.setTheme(theme);
			forumPage.setTheme(theme);
			secretPage.setTheme(theme);
			contactsPage.setTheme(theme);
			communityPopup.setTheme(theme);
		}
	}

	/**
	 * Reply target and pending text: set by the reply events and the send methods, and read by
	 * response 600 to build the local reply.
	 */
	private ForumInfos currentForum;
	private ReplyInfos currentReply;
	private String replyContent;
	/**
	 * Ids returned by the @ picker (request 106), sent with each reply.
	 */
	String replyAtUserId;
	/**
	 * Set when the @ picker returns; onResume uses it to decide whether the reply bar is visible.
	 */
	boolean hasReplyTarget = false;

	public void resetReplyInput() {
		// Clearing the @ ids also clears the @ button's selected state and the picker-return flag.
		replyAtUserId = "";
		hasReplyTarget = false;
		replyInputBar.setAtSelected(!TextUtils.isEmpty(replyAtUserId));
	}

	@Override
	public void onHideKeyboard() {
		HideKeyboard(replyInputBar.editText);
	}
	@Override
	public void onCancelReply() {
		// The keyboard is hidden at once, while the bar is hidden, reset and the float reattached
		// 300 ms later.
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				replyInputBar.setVisibility(View.GONE);
				resetReplyInput();
				attachMainPage();
			}
		},
				300);
		HideKeyboard(replyInputBar.editText);
	}

	public void showCardMenu(String tag) {
		// The menu gets the forum page for every card, including type 5 cards.
		ForumInfos cardInfo = (ForumInfos) appGlobal.dataMap.get(tag);
		ShareHelper.getInstance(this, theme).showMenu(this, forumPage,
				cardInfo);
	}

	@Override
	protected void onTextLengthChanged(int length) {
		super.onTextLengthChanged(length);
	}

	@Override
	protected void initAfterCreate() {
		// Order matters: setupTabs must run before the contacts, adapter and option-dialog lines
		// below use the pages, and the community popup is built only after that. The delayed jobs
		// start at 5 s (chat token check, service start), 8 s (bbs sync), 10 s (friend requests)
		// and 30 s (IM connect).
		super.initAfterCreate();
		if (appGlobal.postFloat == null) {
			appGlobal.postFloat = new WgCreatePostFloat(this);
		}

		EmojiParser.init(this);
		// Sets the post button's y position to its own current height.
		postButton.setY(postButton.getHeight());
		syncService =
				SyncService.getInstance(this);
		bbsManager = BbsManager.getInstance(this);
		merchantDao =
				MerchantDAO.getInstance(this);
		bbsDao = BbsDAO.getInstance(this);
		forumDao =
				ForumDao.getInstance(this);
		// Registers this activity for incoming reply messages, which arrive at onReplyMsgIn.
		forumDao.setOnReplyMsgListener((ForumDao.OnReplyMsgListener) this);

		setupTabs();

		// 用户头像
		imageLoader.displayImage(appGlobal.getCurrentUser().getUserFace().getUrlSmall(), faceView.getFace_iv(),
				options, this.imageLoadListener);
		faceView.setWhite(true);
		this.userNameView.setText(appGlobal.getCurrentUser().getUserName());
		this.userCommView.setText(appGlobal.getCommunityName(appGlobal.getCurrentUser()));

		// 数据加载
		contactsPage.loadGroupItems();
		communityPopupListener = new CommunityPopup.OnCommunityPopupListener() {

			@Override
			public void onSelected(int position, int relativeX, int relativeY) {
			}

			@Override
			public void onDismiss() {
			}
		};
		communityPopup = new CommunityPopup(this,
				this.appGlobal, theme);
		communityPopup.setListener(communityPopupListener);

		// 延迟加载
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkChatToken(appGlobal.getChatToken());
			}
		},
				5000);

		// 对话框构造
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setListener(this);

		// The intent tag UPDATE_INFO_AFTER_REGISTER opens the name-card editor with the same flag
		// set.
		if (this.getIntent().getExtras() != null) {
			if (intentTag.equals("UPDATE_INFO_AFTER_REGISTER")) {
				Intent intent = new Intent(this, EditNameCardActivity.class);
				intent.putExtra("UPDATE_INFO_AFTER_REGISTER", true);
				startActivity(intent);
			}
		}

		suggestionDialog = new DlgOkCancel(this);
		suggestionDialog.setListener(new DlgOkCancel.OnOkCancelListener() {

			@Override
			public void onDlgResult(int requestMode, int ok, Object obj) {
				if (ok == DlgOkCancel.okBtnId) {
					sendEvent(AppConstants.EVENT_SUBMIT_SUGGESTION,
							null);
				}
			}
		});

		// When the stored community ids differ from the user's, the saved ad list is cleared and
		// stored empty, then pulled again for the stored ids.
		if (!this.appGlobal.communityIds.equals(this.appGlobal.getCurrentUser().getCommunity_ids())) {
			appGlobal.getAdList().clear();
			this.appGlobal.saveAdList(this.appGlobal.getAdList());
			communityRequester.pullAds("" + appGlobal.communityIds, communityListCode, requestCallback); // 更新广告
		}

		this.optionDialog = new DlgOption(this);
		optionDialog.setListener(
		new DlgOption.OnOptionListener() {

			@Override
			public void onOption(int commendCode) {
			}
		});
		forumPage.adapter.setOptionDialog(optionDialog);
		secretPage.adapter.setOptionDialog(optionDialog);

		// Records the main layout height in appGlobal.
		this.appGlobal.mainHeight = this.mainPage.getHeight();
		recentDao = CommunityRecentDAO.getInstance(this);
		//主界面注册通知广告事件
		this.contactsPage.contactsListView.expandableListView.groupAdapter.setDlg(confirmDialog);
		
		//注册启动广播
		BroadcastRegistry.getInstance().register(this);

		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				extraService.getFriendRequest(appGlobal.getCurrentUser().getUserId(), new AsyncHttpHelper(ForumMainActivity.this));
			}
		},
				10000);

		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				appGlobal.startService();
			}
		},
				5000);

		// Application加载，延迟数据启动
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				imManager.connect();
			}
		},
				30000);
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				BbsManager.getInstance(
						ForumMainActivity.this).syncBbs();
			}
		},
				8000);

		appGlobal.onMainPageReady();
		//反馈建议
		showFeedbackDialog();

	}

	@Override
	public void onPageResume() {
		// Reattaches the float on each resume, and reopens the keyboard when the reply bar is
		// still showing.
		super.onPageResume();
		attachMainPage();
		if (replyInputBar.getVisibility() == View.VISIBLE) {
			ShowKeyboard(replyInputBar.editText);
		}
		// The role dialog and the notice check are exclusive: a pending role on tab 1 wins and
		// clears its flag.
		if (ResultParser.needShowRole && tabs.getCurrentTabId() == 1) {
			ResultParser.needShowRole = false;
			if (showRoleDialog == null) {
				showRoleDialog = new DlgShowRole(this);
			}
			showRoleDialog.show(forumBase);
		} else {
			NoticeManager.getInstance(this).checkNotice();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the reply bar, then hides the float, and only then sends the user to
		// the home screen, which leaves this activity running instead of finishing it.
		if (replyInputBar.getVisibility() == View.VISIBLE) {
			replyInputBar.setVisibility(View.GONE);
			resetReplyInput();
			attachMainPage();
		} else if (appGlobal.floatView.isShowing()) {
			appGlobal.floatView.hide();
		} else {
			Intent setIntent = new Intent(Intent.ACTION_MAIN);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			setIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(setIntent);
		}
	}

	@Override
	public void onClick(View v) {
		// The first tap, while day 0 is missing, only requests it. Later taps request the next
		// missing day and toggle the panel. Example: with day 0 loaded and day 1 null, a tap
		// requests day 1 and opens the panel.
		if (v == weatherBlock0 ||
				v == weatherBlock1 || v == weatherBlock2) {
			if (weather0Data == null) {
				forumService.getWeather(0, requestCallback);
			} else {
				if (weather1Data == null) {
					forumService.getWeather(1, requestCallback);
				} else if (weather2Data == null) {
					forumService.getWeather(2, requestCallback);
				}
				if (weatherBlock1.getVisibility() == View.GONE) { // 打开天气浮窗
					showWeatherPanel();
				} else {
					hideWeatherPanel();
				}
			}
		} else if (v == userNameView) {
			// 点击用户名不处理
		} else if (v == faceView) {
			this.openActivity(NameCardActivity.class, AppConstants.KEY_USER, appGlobal.getCurrentUser());
		} else if (v == userLocationBlock) { // 切换小区
			this.showCommunityPicker(v);
		} else if (v == networkHint) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			this.activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before initManagers and applyTheme use them; showGuideIfNeeded and
		// checkChatToken run last.
		super.onCreate(savedInstanceState);
		tag = "ForumMainActivity";
		this.reloading = false;
		appGlobal.setMainLaunched(true);
		setContentView(R.layout.activity_forum_main);
		initViews();
		initManagers();
		userDao = UserDAO.getInstance(this);
		groupDao =
				GroupNewDAO.getInstance(this);
		this.options = new DisplayImageOptions.Builder(
		).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getInteger(R.integer.round_img_0))).build();
		this.showGuideIfNeeded();
		checkChatToken(appGlobal.getChatToken());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the float; the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (appGlobal.floatView.isShowing()) {
				appGlobal.floatView.hide();
			} else {
				appGlobal.floatView.show();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		if (topBlockWidth == 0) {
			ForumMainActivity.topBlockWidth =
					topBlock.getWidth();
			ForumMainActivity.topBlockHeight =
					topBlock.getHeight();
		}
		// Returns false, so the long press is not reported as consumed.
		pickImage(topBlock,
				6, 1, 1);
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The notify data is an array: index 0 holds a step code. Step 1 has the user at index 1
		// and the card type at 2; step 3 has the card type at 1. The entry is read here and not
		// removed.
		Object[] values =
				(Object[]) appGlobal.dataMap.get(
						AppConstants.KEY_NOTIFY_DATA);
		if (values != null) {
			int stepCode = (Integer) values[0];
			if (stepCode == 1) {// 好友
				int cardType = (Integer) values[2];
				User user = (User) values[1];
				// For type 5 the secret chat opens only when the user is someone other than the
				// current user; other types open the normal chat.
				if (cardType == 5) {
					if (!user.getUserId().equals(
							appGlobal.getCurrentUser().getUserId())) {
						openActivity(WkChatActivity.class, AppConstants.KEY_SECRET_CHAT_USER, user);
					}
				} else {
					openActivity(WkChatActivity.class, AppConstants.KEY_CHAT_USER, user);
				}
			} else if (stepCode == 2) {// 联系人
				tabs.scrollToTab(2);
			} else if (stepCode == 3) {// 卡片消息
				int cardType = (Integer) values[1];
				if (cardType == 0) {
					if (this.forumPage != null) {
						forumPage.resetView();
					}
				} else {
					if (this.secretPage != null) {
						secretPage.resetView();
					}
				}
				openActivity(ReplyInfosListActivity.class,
						AppConstants.KEY_PASS_DATA, Integer.valueOf(cardType));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The shared post float is paused here and resumed in onResume.
		if (appGlobal.postFloat != null) {
			appGlobal.postFloat.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as active; the reply and role branches of onEvent check for this
		// value.
		AppContext.pageState = 2;
		if (this.appGlobal.floatView != null) {
			this.appGlobal.floatView.refresh();
		}
		if (replyInputBar != null) {
			// The reply bar is shown on resume only when the @ picker (request 106) has returned
			// since the reply input was last reset. resetReplyInput clears hasReplyTarget.
			replyInputBar.setVisibility(hasReplyTarget ? View.VISIBLE : View.GONE);
		}
		if (this.appGlobal.postFloat != null) {
			this.appGlobal.postFloat.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Takes the float off forumBase; attachMainPage adds it back on the next page resume.
		forumBase.removeView(appGlobal.floatView);
	}

	private String speechTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A community choice is only saved here; the screen refreshes when switchCommunity runs
		// for EVENT_SWITCH_COMMUNITY.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == this.switchCommunityCode && intent.getExtras() != null) {

			// 存储选择
			String cityId = intent.getStringExtra("selectedCityId");
			String city = intent.getStringExtra("selectedCityName");
			String communityId = intent.getStringExtra("selectedCommId");
			String communityName = intent.getStringExtra("selectedCommName");
			this.appGlobal.saveCommunity(communityId, communityName, cityId, city);
		} else if (requestCode == 106 && intent != null) {
			hasReplyTarget = true;
			replyAtUserId = intent.getStringExtra(AppConstants.KEY_AT_USER_IDS);
			replyInputBar.setAtSelected(!TextUtils.isEmpty(replyAtUserId));
		}
	}
}
