/*
 * Main screen: a sliding pane whose menu side holds a MenuFragment and whose body swaps between
 * four tab fragments (forum, group, mission, discover) under a tab bar, plus a popup for choosing
 * a post type. initData starts the start-up work: the version check, today's points, and delayed
 * handler messages that later check the user's labels and request start pages. Every server reply
 * comes back through onRequestResult, keyed by the REQUEST_ constants. Notices, intents and
 * broadcasts are routed to a target screen or tab, and broadcasts are then forwarded to the
 * fragments. The back key closes an open menu. Otherwise, when the current tab's canGoBack is
 * true, it needs a second press within two seconds.
 */
package com.weltalor.activity.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.login.StartActivity;
import com.weltalor.activity.msg.NoticeActivity;
import com.weltalor.activity.msg.NoticeAttentionMoreActivity;
import com.weltalor.activity.msg.NoticeGroupMoreActivity;
import com.weltalor.activity.msg.ReplyPushListActivity;
import com.weltalor.activity.msg.SysPushListActivity;
import com.weltalor.activity.personal.LableActivity;
import com.weltalor.bean.AppVersionInfo;
import com.weltalor.bean.LableInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.PointReportInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.LabelCache;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.data.cache.VersionCache;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.ActivityService;
import com.weltalor.logic.HttpLogic;
import com.weltalor.logic.NotificationHelper;
import com.weltalor.logic.ServerApi;
import com.weltalor.logic.TaskLogic;
import com.weltalor.view.dlg.PostTypeSelectPopup;
import com.weltalor.view.widget.WgTabBtn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wk.frame.helper.PatchManager;
import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;
import wk.frame.view.dialog.DialogHelper;
import wk.frame.view.dialog.MaterialDownloadDialog;
import wk.frame.view.widget.WgSlidingPaneLayout;
import wk.share.model.ShareMessage;

public class MainActivity extends BaseActivity {
    @BindView(id = R.id.a_main_slid_body)
    WgSlidingPaneLayout slidingBody;
    @BindView(id = R.id.a_main_menu)
    FrameLayout menuContainer;

    ForumFragment forumFragment;
    GroupTabFragment groupFragment;
    DiscoverFragment discoverFragment;
    MissionFragment taskFragment;
    private MenuFragment menuFragment;
    @BindView(id = R.id.a_main_home)
    LinearLayout homeContainer;
    @BindView(id = R.id.a_main_navigation_bar)
    private LinearLayout navigationBar;
    @BindView(click = true, id = R.id.a_main_tab_0)
    private WgTabBtn homeTab;
    @BindView(click = true, id = R.id.a_main_tab_1)
    private WgTabBtn groupTab;
    @BindView(click = true, id = R.id.a_main_tab_2)
    private WgTabBtn taskTab;
    @BindView(click = true, id = R.id.a_main_tab_3)
    private WgTabBtn discoverTab;
    @BindView(click = true, id = R.id.a_main_tab_add)
    private FrameLayout addTab;
    private PostTypeSelectPopup addDialog;

    private long lastBackPressTime;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume writes selectedIndex 200 and registers this activity as the session's
        // current one; onBroadcast compares against that activity's tag.
        app.selectedIndex = 200;
        sessionManager.setCurrentActivity(MainActivity.this);
    }

    private void checkAppVersion() {
        // The cache is read only while versionInfo is null. After that, versionInfo holds whatever
        // was cached or last received from the server.
        if (versionInfo == null) {
            versionInfo = VersionCache.getInstance(context).load();
        }
        // Cached version info is newer than the installed app
        if (versionInfo != null
                && versionInfo.getVersionCode() > app.loadPackageInfo().versionCode) {
            // A mandatory flag of 1 hands versionInfo to StartActivity, and any other value only
            // offers the update dialog. For example, cached code 12 against installed 10 reaches
            // this branch, while 10 against 10 does not.
            if (versionInfo.getIsMandatory() == 1) {
                openActivity(StartActivity.class, INTENT_TAG, new Object[] { versionInfo });
            } else {
                // Prompt user to update version
                showUpdateDialog();
            }
            // While the cached version is newer, the server is not asked again. Only otherwise
            // does the request below run, with its reply handled under REQUEST_VERSION.
            return;
        }
        jsonParser.requestSysVersion(REQUEST_VERSION, 1, getCallback(), false);
    }

    @Override
    protected void initData() {
        super.initData();

        // Today's points are requested only when no update notice has been stored yet or the
        // latest one is dated before today.
        NoticeInfo ni = NoticeDao.getInstance(context).findLatest(CT_BCR_SYS_MESSAGE,
                SUB_BCR_SYS_HAS_UPDATE);
        if (ni == null
                || !TimeUtil.isToday(TimeUtil.parseTime(ni.getDate()))) {
            NotificationHelper.getInstance(context).requestTodayPoints(
                    REQUEST_NOTICE, getCallback());
        }
        checkAppVersion();

        app.initModules();

        // The delays stagger the follow-up work: the label check runs after 8 s and the start-page
        // request after 10 s, both in onHandleMessage.
        handler.sendEmptyMessageDelayed(MSG_CHECK_LABELS, 8000);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_UNREAD, 10000);
        NotificationHelper.getInstance(context).showWelcomeNotice();
    }

    private void requestUnreadCount() {
        // Requests the start pages; the reply is parsed off the UI thread under
        // REQUEST_START_PAGES.
        ActivityService.getInstance(context).requestStartPages(REQUEST_START_PAGES,
                getCallback());
    }

    @Override
    protected void onInitComplete() {
        super.onInitComplete();

        // Server time is fetched only while the offset is still -1 and the visitor flag is 0.
        if (app.timestamp == -1L
                && app.updateNetworkType().getIsVisitor() == 0) {
            ActivityService.getInstance(context).requestServerTime(REQUEST_SERVER_TIME,
                    getCallback());
        }

    }

    /**
     * normalIcons, selectedIcons and tabTitles run parallel to tabButtons, so index i styles tab
     * i. All four arrays must keep the same order and length of 4.
     */
    private int[] normalIcons = {
            R.drawable.homepage_icon_home_normal,
            R.drawable.group_icon_unchecked,
            R.drawable.homepage_icon_news_normal,
            R.drawable.homepage_icon_discover_normal };
    private int[] selectedIcons = {
            R.drawable.homepage_icon_home_selected,
            R.drawable.group_icon_selected,
            R.drawable.homepage_icon_news_selected,
            R.drawable.homepage_icon_discover_selected };
    private String[] tabTitles = { "首页", "群组", "任务", "发现" };
    /**
     * index must be 0 to 3. That tab gets the orange style and its selected icon, and every other
     * tab gets the black style and its normal icon; passing 2 highlights only the mission tab.
     */
    private void updateTabStyles(int index) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (i == index) {
                tabButtons[i].setTab(tabTitles[i], R.style.TEXT_ORANGE_18PX_100A,
                        selectedIcons[i]);
            } else {
                tabButtons[i].setTab(tabTitles[i], R.style.TEXT_BLACK_18PX_87A,
                        normalIcons[i]);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The menu fragment goes into the pane's menu side and shares slidingBody with the tab
        // fragments.
        menuFragment = new MenuFragment();
        menuFragment.setSlidingPane(slidingBody);
        addFragment(R.id.a_main_menu, menuFragment);

        // tabButtons and tabFragments are filled in the same order, so tab index i pairs button i
        // with fragment i.
        tabButtons[0] = homeTab;
        tabButtons[1] = groupTab;
        tabButtons[2] = taskTab;
        tabButtons[3] = discoverTab;

        forumFragment = new ForumFragment();
        groupFragment = new GroupTabFragment();
        taskFragment = new MissionFragment();
        discoverFragment = new DiscoverFragment();

        tabFragments[0] = forumFragment;
        tabFragments[1] = groupFragment;
        tabFragments[2] = taskFragment;
        tabFragments[3] = discoverFragment;

        // Only the forum tab is added now. The other tabs enter the body when selectTab replaces
        // it.
        addFragment(R.id.a_main_body, tabFragments[0]);

        forumFragment.setSlidingPane(slidingBody);
        groupFragment.setSlidingPane(slidingBody);
        taskFragment.setSlidingPane(slidingBody);
        discoverFragment.setSlidingPane(slidingBody);

        sessionManager.setMainActivity(this);

        slidingBody.setSliderFadeColor(00000000);

        // Tab 0 starts highlighted, matching the initial currentTab of 0.
        updateTabStyles(0);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        slidingBody.setPanelSlideListener(new MainPanelSlideListener(this));
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        layoutId = R.layout.activity_main;
    }

    /**
     * Request ids are REQUEST_BASE plus an offset, so USER_INFO is 103 and LABELS is 109;
     * onRequestResult tells replies apart by these values.
     */
    private final static int REQUEST_BASE = 100;
    private final static int REQUEST_SPARE_ONE = REQUEST_BASE + 1;
    private final static int REQUEST_USER_INFO = REQUEST_BASE + 3;
    private final static int REQUEST_SERVER_TIME = REQUEST_BASE + 4;
    private final static int REQUEST_SPARE_TWO = REQUEST_BASE + 5;
    private final static int REQUEST_NOTICE = REQUEST_BASE + 6;
    private final static int REQUEST_VERSION = REQUEST_BASE + 7;
    private final static int REQUEST_START_PAGES = REQUEST_BASE + 8;
    private final static int REQUEST_LABELS = REQUEST_BASE + 9;

    /**
     * Handler message ids; in onHandleMessage, MSG_SHOW_FORUM_TAB selects tab 2.
     */
    private final static int MSG_SHOW_FORUM_TAB = 200;
    private final static int MSG_REFRESH_UNREAD = 300;
    private final static int MSG_CHECK_LABELS = 400;

    /**
     * One slot per tab. selectTab opens the login screen instead when a slot is null.
     */
    private BaseFragment[] tabFragments = { null, null, null, null };
    private WgTabBtn[] tabButtons = { null, null, null, null };
    AppVersionInfo versionInfo;
    MaterialDownloadDialog downloadDialog;

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen in a new task instead of finishing this activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * Index of the tab shown in the body. It sets the direction of the next transition and decides
     * which fragment is asked about the back key.
     */
    int currentTab = 0;

    private void selectTab(int tabIndex) {

        if (tabFragments[tabIndex] != null) {
            updateTabStyles(tabIndex);
            // Moving to a higher index animates forward and anything else animates back: 1 to 3 is
            // forward, while 3 to 0 or reselecting the same tab is back.
            if (tabIndex > currentTab) {
                replaceFragmentForward(R.id.a_main_body, tabFragments[tabIndex]);
            } else {
                replaceFragmentBack(R.id.a_main_body, tabFragments[tabIndex]);
            }
            currentTab = tabIndex;
        } else {
            openActivity(LoginActivity.class);
        }

        // The pane is re-attached, resetting its sliding status to 0, even when the login screen
        // was opened instead of a tab.
        if (tabIndex == 0) {
            forumFragment.setSlidingPane(slidingBody);
        } else if (tabIndex == 1) {
            groupFragment.setSlidingPane(slidingBody);
        } else if (tabIndex == 2) {
            taskFragment.setSlidingPane(slidingBody);
        } else if (tabIndex == 3) {
            discoverFragment.setSlidingPane(slidingBody);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // An open menu takes the back key first and is only closed.
            if (null != slidingBody && slidingBody.isMenuOpen()) {
                slidingBody.closeMenu();
            } else {
                // With the menu closed, the current tab decides. If canGoBack returns false, the
                // key is consumed here and nothing else happens.
                boolean fmConsume = tabFragments[currentTab].canGoBack();
                if (fmConsume) {
                    // Two-press rule: a first press at t=0 shows the toast and records the time. A
                    // second press at 1500 ms goes to the superclass handling, while one at 2500
                    // ms shows the toast again.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                        showToast("再按一次返回桌面");
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.a_main_tab_0:
                // Tapping the tab already shown acts on it instead of switching: tab 0 scrolls the
                // post list to the top and tab 3 reloads the web page.
                if (currentTab != 0) {
                    selectTab(0);
                } else {
                    forumFragment.refreshPosts();
                }
                break;
            case R.id.a_main_tab_1:
                selectTab(1);
                break;
            case R.id.a_main_tab_2:
                selectTab(2);
                break;
            case R.id.a_main_tab_3:
                if (currentTab == 3) {
                    discoverFragment.reloadWebView();
                } else {
                    selectTab(3);
                }
                break;
            case R.id.a_main_tab_add:
                // The popup is built once and reused; populate pairs postIcons with postLabels by
                // index.
                if (addDialog == null) {
                    addDialog = new PostTypeSelectPopup(context);
                    addDialog
                            .setBottomBarHeight(getResources()
                                    .getDimensionPixelSize(R.dimen.new_98px));
                    addDialog.addBottomIcon(R.drawable.grouppage_icon_close_normal,
                            17);
                    addDialog
                            .setBottomMargin(getResources()
                                    .getDimensionPixelSize(R.dimen.new_250px));
                    addDialog.setListener(new MainMenuItemListener(this));
                    addDialog.populate(3, postIcons, postLabels);
                }
                addDialog.showAtCenter(addTab);
                break;
        }
    }

    private final static int CT_BCR_SYS_MESSAGE = 10000;
    private final static int SUB_BCR_SYS_HAS_UPDATE = 18888;

    @Override
    public void onRequestResult(int type, String url, JSONObject result, int ret, String msg,
            String data, int task, Object extraData) {
        super.onRequestResult(type, url, result, ret, msg, data, task, extraData);

        // Only replies of type 2 are handled, and task picks the request. 102 is REQUEST_BASE + 2,
        // which has no named constant, and it is ignored.
        if (type == 2) {
            if (task == 102) {
                // no handling for this request
            } else if (task == REQUEST_USER_INFO) {
                UserVoInfo ui = (UserVoInfo) jsonParser.parseObject(UserVoInfo.class, data);

                if (ui != null) {
                    app.updateUserInfo(ui);
                }
            } else if (task == REQUEST_SERVER_TIME) {
                // Stores the gap between server time and local time: server 1500 with local 1000
                // gives 500. onInitComplete treats -1 as not yet known.
                long stm = Long.parseLong(data);
                app.timestamp = stm - TimeUtil.currentTime();
            } else if (task == REQUEST_NOTICE) {
                NotificationHelper.getInstance(context).summarizeCoinRewards(
                        data);
            } else if (task == REQUEST_VERSION) {
                versionInfo = (AppVersionInfo) jsonParser.parseObject(
                        AppVersionInfo.class, data);
                // Every parsed version is stamped with today's date and cached, so a later
                // checkAppVersion can act on it without a request.
                if (versionInfo != null) {
                    versionInfo.setDate(TimeUtil
                            .currentDate());
                    VersionCache.getInstance(context).save(versionInfo);
                }
                if (versionInfo != null
                        && versionInfo.getVersionCode() > app.loadPackageInfo().versionCode) {
                    if (versionInfo.getIsMandatory() == 1) {

                        openActivity(StartActivity.class, INTENT_TAG, new Object[] { versionInfo });
                    } else {
                        // Prompt user to update version
                        showUpdateDialog();
                    }
                }
            } else if (task == REQUEST_START_PAGES) {

                // Start-page data is parsed on the shared thread pool rather than on the UI
                // thread.
                new StartPageLoadTask(this).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[] { data });

            } else if (task == REQUEST_LABELS) {
                List<LableInfo> ulist = PatchManager.getInstance(context)
                        .parseTypedList(data,
                                new LabelTypeToken(this));

                // A non-empty list replaces this account's type-2 labels. The old labels are
                // deleted, and each new one is stamped with the account, type 2 and one shared
                // time before insertion. A null or empty result opens LableActivity instead.
                if (ulist != null && ulist.size() > 0) {
                    LabelCache.getInstance(context).deleteLabels(
                            app.updateNetworkType().getAccount(),
                            2);

                    long date = TimeUtil.currentTime();

                    for (int i = 0; i < ulist.size(); i++) {
                        ulist.get(i).setBelongAccount(
                                app.updateNetworkType().getAccount());
                        ulist.get(i).setType(2);
                        ulist.get(i).setDate(date);
                    }
                    LabelCache.getInstance(context).insertLabels(0,
                            ulist);
                } else {
                    openActivity(LableActivity.class);
                }
            }
        }
    }

    private void showUpdateDialog() {
        // Each # in the release note becomes a line break, so "a#b" shows as two lines.
        String s = versionInfo.getSmark().replaceAll("#", "\n");
        DialogHelper.showDialog(context, "版本更新", s, "以后再说",
                new UpdateCancelListener(this), "立即更新",
                new UpdateConfirmListener(this));
    }

    @Override
    public void onIntentReceived(String string, Object[] events) {
        super.onIntentReceived(string, events);

        if (TextUtils.isEmpty(string)) {
            return;
        }

        if (!TextUtils.isEmpty(string)
                && string.equals(NOTICE_TAG)) {
            // If the activity is not active, the notice is opened 500 ms later through
            // NoticeRunnable.
            if (isActive) {
                openNoticeTarget((NoticeInfo) events[0]);
            } else {
                handler.postDelayed(new NoticeRunnable(this, events), 500);
            }
        } else if (string.equals("INTENT_GO_TASK")) {
            // Both jump intents switch tab first and then clear the overlays: an open menu is
            // closed and a showing popup is dismissed.
            selectTab(2);

            if (null != slidingBody && slidingBody.isMenuOpen()) {
                slidingBody.closeMenu();
            }
            if (addDialog != null && addDialog.isShowing()) {
                addDialog.dismiss();
            }
        } else if (string.equals("INTENT_GO_SELECTION")) {
            selectTab(1);

            if (null != slidingBody && slidingBody.isMenuOpen()) {
                slidingBody.closeMenu();
            }
            if (addDialog != null && addDialog.isShowing()) {
                addDialog.dismiss();
            }
        }
    }

    void openNoticeTarget(NoticeInfo n) {
        // Routes by ct first and, for ct 10000 and 10001, by t as well. For example, ct 10001 with
        // t 812 opens NoticeGroupMoreActivity, and ct 7 opens the reply list with argument 1. ct
        // 10001 with an unlisted t opens nothing, while any unlisted ct opens NoticeActivity.
        if (n.getCt() == 100) {
            openActivity(ChatActivity.class,
                    INTENT_TAG,
                    new Object[] { n.getChatWithUser() });
        } else if (n.getCt() == 200) {
            openActivity(GroupForumActivity.class,
                    INTENT_TAG,
                    new Object[] { n.getGroup().toGroupInfo(), n });
        } else if (n.getCt() == 6) {
            openActivity(ReplyPushListActivity.class,
                    INTENT_TAG,
                    new Object[] { 0 });
        } else if (n.getCt() == 7) {
            openActivity(ReplyPushListActivity.class,
                    INTENT_TAG, new Object[] { 1 });
        } else if (n.getCt() == CT_BCR_SYS_MESSAGE) {
            // t 902 switches to tab 2 and runs PendingSlideRunnable after 500 ms; any other t
            // opens the system push list.
            if (n.getT() == 902) {
                selectTab(2);
                handler.postDelayed(new PendingSlideRunnable(this), 500);
            } else {
                openActivity(SysPushListActivity.class);
            }
        } else if (n.getCt() == 10001) {
            if (n.getT() == 801) {
                openActivity(NoticeAttentionMoreActivity.class);
            } else if (n.getT() == 806
                    || n.getT() == 807
                    || n.getT() == 816
                    || n.getT() == 810
                    || n.getT() == 818
                    || n.getT() == 812) {
                openActivity(NoticeGroupMoreActivity.class);
            } else if (n.getT() == 601) {
                openActivity(ReplyPushListActivity.class, INTENT_TAG,
                        new Object[] { 0 });
            } else if (n.getT() == 701) {
                openActivity(ReplyPushListActivity.class, INTENT_TAG,
                        new Object[] { 1 });
            } else if (n.getT() == 900
                    || n.getT() == 18888) {
                openActivity(SysPushListActivity.class);
            }
        } else {
            openActivity(NoticeActivity.class);
        }
    }

    @Override
    public void onHandleMessage(Message vMsg) {
        super.onHandleMessage(vMsg);
        switch (vMsg.what) {
            case MSG_SHOW_FORUM_TAB:
                selectTab(2);
                break;
            case MSG_REFRESH_UNREAD:
                requestUnreadCount();
                break;
            case MSG_CHECK_LABELS:
                // Labels are checked only when the visitor flag is 0, and requested only when no
                // type-2 labels are cached for the account; the reply lands in onRequestResult
                // under REQUEST_LABELS.
                if (app.updateNetworkType().getIsVisitor() == 0) {
                    List<LableInfo> labels = LabelCache.getInstance(context).queryLabels(
                            app.updateNetworkType().getAccount(), 2);

                    if (labels == null || labels.size() == 0) {
                        ServerApi.getInstance(context).loadUserTagList(REQUEST_LABELS, sessionManager
                                .updateNetworkType().getAccount(), getCallback());
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Six icons, paired by index with postLabels, for the post-type popup.
     */
    int postIcons[] = { R.drawable.homepage_icon_post_text_normal,
            R.drawable.homepage_icon_post_gallary_normal,
            R.drawable.homepage_icon_post_photo_normal,
            R.drawable.homepage_icon_post_voice_normal,
            R.drawable.homepage_icon_post_activity_normal,
            R.drawable.homepage_icon_post_pk_normal };
    String[] postLabels = { "文字", "相册", "拍照", "录音", "活动", "PK话题" };

    private void handleShareResult(ShareMessage msg) {
        // Only an extra that is a PointReportInfo is reported; a null or any other extra ends the
        // method.
        if(msg.getExtra() == null) return;
        if (msg.getExtra() instanceof PointReportInfo) {
            PointReportInfo pr = (PointReportInfo) msg.getExtra();

            pr.setSharePlat(msg.getPlatform());

            List<PointReportInfo> list = new ArrayList();
            list.add(pr);

            // The one-item report is posted for every share result, whatever its status.
            HttpLogic.getInstance(context).postReport(list);
            if (msg.getStatus() == 1) {
                // Card completion is requested only when status is 1 and point type is 27, with
                // sourceId passed as a string.
                if(pr.getPointType() == 27) {
                    TaskLogic.getInstance(context).requestCompleteCard(0,
                            pr.getSourceId() + "", getCallback());
                }
            }
        }
    }

    @Override
    public void onBroadcast(String string, Object[] events) {
        super.onBroadcast(string, events);
        if (string.equals(NOTICE_TAG)) {
            if (events != null && events.length > 0) {
                openNoticeTarget((NoticeInfo) events[0]);
            }
        } else if (string.equals(BCR_SHARE_FINISH)) {
            if(events != null && events.length > 0) {
                handleShareResult((ShareMessage) events[0]);
            }
        } else if(string.equals(Constants.BROADCAST_BCR_006)) {
            // BCR_006 selects tab 0 only when the session's current activity has this activity's
            // tag.
            if(sessionManager.getCurrentActivity().activityTag.equals(activityTag)) {
                selectTab(0);
            }
        } else if(string.equals(Constants.BROADCAST_BCR_001)) {
            sessionManager.setNeedRefresh(true);
        }

        // Every broadcast, whether handled above or not, then goes to each fragment that exists
        // and has its stopped flag set.
        if (discoverFragment != null && discoverFragment.stopped) {
            discoverFragment.onStringEvent(string, events);
        }
        if (groupFragment != null && groupFragment.stopped) {
            groupFragment.onStringEvent(string, events);
        }
        if (forumFragment != null && forumFragment.stopped) {
            forumFragment.onStringEvent(string, events);
        }
        if (taskFragment != null && taskFragment.stopped) {
            taskFragment.onStringEvent(string, events);
        }
        if (menuFragment != null && menuFragment.stopped) {
            menuFragment.onStringEvent(string, events);
        }
    }

    public void setNavigationVisibility(int visibility) {
        // Lets other code show or hide the tab bar with a View visibility constant.
        this.navigationBar.setVisibility(visibility);
    }
}
