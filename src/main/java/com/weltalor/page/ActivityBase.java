/*
 * Provides the shared base activity that the app's pages extend. onCreate wires the application
 * object, preferences, HTTP helper, image loader and a broadcast receiver, and restores login data
 * after a rebuild. HTTP results, broadcast messages and picked images each pass down a chain of
 * overridable hooks before reaching a page's override. An image, video or music pick stores the
 * request code, type and count in fields, shows a menu or launches a picker, and decodes the
 * answer in onActivityResult. Legacy alias fields and methods point at the same objects and
 * implementations.
 */
package com.weltalor.page;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.weltalor.VideoRecord.RecorderActivity;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.ImServerInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.SecretInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.VideoInfos;
import com.weltalor.data.ResponseParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.forum.MusicCloudActivity;
import com.weltalor.page.forum.VideoCloudActivity;
import com.weltalor.page.imgprocess.ActivityFuncGetImg;
import com.weltalor.page.login.NewStartActivity;
import com.weltalor.task.InitBaseDataTask;
import com.weltalor.utils.ActivityMemoryMonitor;
import com.weltalor.utils.HomeWatcher;
import com.weltalor.utils.JSONUtils;
import com.weltalor.utils.SysUtils;
import com.weltalor.view.ImgsSelect.ImgsSelectFileListActivity;
import com.weltalor.view.popup.DlgMenu;
import com.weltalor.view.widget.WgProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for its own views, the result listener for its HttpHelper, and the
 * item listener for the shared DlgMenu.
 */
public class ActivityBase extends FragmentActivity implements View.OnClickListener, HttpHelper.ResultListener,
        DlgMenu.OnMenuItemClickListener
{

    /**
     * logcat 打印标记
     */
    protected String logTag = "ActivityBase";

    public AppContext appContext;
    protected NotificationManager notificationManager;
    protected HomeWatcher homeWatcher;
    protected AppPreferences listAdapter;
    protected Context context = null;
    protected Resources resources;
    public ResponseParser dataCache;
    
    /**
     * Created in onCreate; acquireClickLock schedules click unlock tasks on it, so it must exist
     * before the first click.
     */
    protected Timer delayTimer;
    private InputMethodManager inputMethodManager;
    
    public HttpHelper httpHelper;
    public ImageLoader imageLoader;
    protected ImageLoadListener imageLoadListener;

    /**
     * Starts as the default palette and is replaced by loadColorScheme; the legacy theme fields
     * below must be reassigned with it, which loadColorScheme does.
     */
    public int[] colorScheme = AppConstants.DEFAULT_COLORS;
    /**
     * Key read from the launching intent's EXTRA_KEY; the object the opener stored under it in
     * appContext.extras is removed in onDestroy.
     */
    protected String extraKey = "";
    protected boolean reloading = false;
    protected boolean isForeground = true;
    protected boolean isAlive = true;
    /**
     * When false, an exit broadcast leaves this page open.
     */
    protected boolean finishOnLogout = true;
    protected boolean pendingBack = false;
    /**
     * Set by acquireClickLock to open a 300 ms window in which later clicks are reported as
     * locked.
     */
    protected boolean loadScheduled = false;
    protected boolean exiting = false;
    /** 登录成功后是否还要打开登录后的页面；注册流程自己打开主页时置为 false */
    protected boolean openAfterLoginPage = true;
    protected int counter = 0;
    /**
     * Set by finishSafely; onResume checks it so that a page already finishing does not post its
     * ResumeTask.
     */
    private boolean finishRequested = false;

    private ActionReceiver connectivityReceiver;
    /** 拍照、获取图片 */
    public final int REQUEST_PHOTO = 123;
    /**
     * These REQUEST_ values are used both as menu popup ids in onMenuItemClick and as request
     * codes for the pickers that are started from those menus.
     */
    public final int REQUEST_VIDEO = 124;
    public final int REQUEST_MUSIC = 125;
    public final int REQUEST_EXTRA = 126;
    private String[] photoMenuItems = new String[] { "相册", "拍照" };
    private String[] videoMenuItems = new String[] { "选择视频", "拍摄视频","我的视频库" };
    private String[] musicMenuItems = new String[] { "选择本地音乐", "我的音乐库" };

    protected int pageChangeDuration;

    private String lastPicturePath = "";
    /**
     * Full request code given by the caller; only its low 16 bits travel through
     * startActivityForResult, and onActivityResult restores the full value.
     */
    private int pendingRequestCode = 0;
    private int gettingImgType = 0;
    private int maxImgCount = 0;
    private String pendingTag = "";
    /**
     * fragment管理器
     */
    protected FragmentManager fragmentManager;
    protected FragmentTransaction fragmentTransaction;
    protected Fragment currentFragment;
    private TimerTask pollingTask;
    private Timer pollingTimer;

    public static int MSG_CODE_BASE = -1010;
    public static int MSG_CODE_LOADING = -2010;
    public static int MSG_CODE_ERROR = -3010;
    public static int MSG_CODE_TIMEOUT = -9010;

    public DlgMenu menu;
    public WgProgressView progressView;
    public AppPreferences itemAdapter;

    /**
     * Main-thread handler that receives the loading messages and runs the delayed tasks posted by
     * this class.
     */
    public Handler handler = new MessageHandler(this);
    public User user;

    /*
     * 各页面沿用的旧名：与上面的成员是同一个对象，在 onCreate 和取配色时一并赋值。
     */
    public AppContext appGlobal, app;
    /**
     * Field initializers run in order, so this holds the same handler object as the field above.
     */
    public Handler mainHandler = handler;
    public ResponseParser dataParser;
    public AppPreferences prefs;
    /**
     * Aliases of colorScheme; each is given the new array again whenever loadColorScheme runs.
     */
    public int[] themeColors = colorScheme, theme = colorScheme, themeRes = colorScheme, skinRes = colorScheme;
    protected String intentKey, dataKey, launchKey, pageKey, transferKey, argsKey, intentTag;
    /** 同 context：本页 */
    protected android.app.Activity activity = this;
    protected String pageName, pageTag, tag;
    public HttpHelper callback, requestCallback, requestListener, requestHandler, replyCallback;
    public com.weltalor.api.ApiParser resultParser, parser;
    public User currentUser, userInfo, loginUser, commKey, communityKey;
    public Resources resHelper;
    public ResponseParser serverApi, jsonUtil;
    protected String cacheKey;
    /**
     * Both names refer to one helper instance, although its methods are static and can be called
     * without it.
     */
    public ImageLoadHelper imageLoadHelper = new ImageLoadHelper(), imageUtils = imageLoadHelper;
    /** 同 isForeground：页面在前台（onResume 之后、onPause 之前） */
    protected boolean isActive, isResumed;
    /** 收到换配色的广播、正在重新上色时为 true */
    protected boolean themeChanged;
    protected ImageLoadListener imageLoadingListener, loadingListener;

    public ActivityBase()
    {
        super();

        // The fragment manager is fetched at construction, so addFragment can use it without
        // waiting for onCreate.
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 隐藏键盘
     */
    public void HideKeyboard(View view)
    {
        if (view != null)
        {
            // The input method service is looked up once from the view's context and cached for
            // later calls.
            if (inputMethodManager == null)
            {
                inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            if (view != null)
            {
                inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            view.clearFocus();
        }
    }

    /**
     * 显示键盘
     */
    public void ShowKeyboard(View view)
    {
        if (view != null)
        {
            // Focus is requested before the keyboard is shown so that it opens for this view.
            view.requestFocus();
            if (inputMethodManager == null)
            {
                inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            if (view != null)
            {
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    protected int getPixelOffset(int id)
    {
        return resources.getDimensionPixelOffset(id);
    }

    public void startCameraCapture(int imgType, int maxCount, int reqestCode)
    {

        // Records the caller's request code, image type and count in fields, because the picker's
        // answer arrives later in onActivityResult and must be matched against them.
        appContext.recentKeys.clear();
        pendingRequestCode = reqestCode;// 定下返回码
        gettingImgType = imgType;
        maxImgCount = maxCount;

        Intent intent = new Intent();
        intent.setClass(ActivityBase.this, ActivityFuncGetImg.class);

        intent.putExtra("get_img_from", 21);
        intent.putExtra("getting_img_type", gettingImgType);

        // A count of -1 uses the fixed request code 8 instead of the caller's code, so that result
        // is not restored to pendingRequestCode.
        if (maxImgCount == -1)
        {
            startActivityForResult(intent, 8);
        }
        else
        {
            // Only the low 16 bits are allowed as a request code; for example 0x7f0a0012 is sent
            // as 0x0012 (18), and onActivityResult maps 18 back to 0x7f0a0012.
            startActivityForResult(intent, pendingRequestCode & 0xffff);
        }

    }

    /**
     * Each call starts a new transaction that adds the fragment to the container view and commits
     * it at once; currentFragment tracks the fragment added last.
     */
    protected void addFragment(Fragment targetFragment, int rootViewId)
    {
        currentFragment = targetFragment;
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(rootViewId, targetFragment);
        fragmentTransaction.commit();
    }

    public void showMediaMenu(View anchorView, int imgType, int maxCount, int reqestCode)
    {
        showMediaMenuWithTitle(anchorView, imgType, maxCount, reqestCode, "");
    }

    public void showMediaMenuWithTitle(View anchorView, int imgType, int maxCount, int reqestCode, String title)
    {
        appContext.recentKeys.clear();
        pendingRequestCode = reqestCode;
        gettingImgType = imgType;
        maxImgCount = maxCount;

        // The menu is created lazily, so this can run before initHomeWatcher has built one.
        if (menu == null)
        {
            menu = new DlgMenu(this);
            menu.setOnMenuItemClickListener(this);
        }

        // The REQUEST_PHOTO popup id routes the chosen item to the photo branch of
        // onMenuItemClick.
        menu.showWithTheme(colorScheme, REQUEST_PHOTO, anchorView, Arrays.asList(photoMenuItems));
    }

    protected void onBitmapLoaded(View view, Bitmap bitmap)
    {

    }

    protected void onMusicSelected(MusicInfos musicInfos)
    {

    }

    protected void onVideoSelected(VideoInfos videoInfos)
    {

    }

    public void openPage(Class<?> cls)
    {
        openPageWithExtra(cls, "", null);
    }

    protected void openPageWithFlags(Class<?> cls, int flags, String preKey, Object extra)
    {
        Intent intent = new Intent();
        intent.setClass(ActivityBase.this, cls);
        intent.setFlags(flags);
        // Flags replace any that the intent already had; the extra object is handed over through
        // the shared appContext.extras map rather than the intent, and only the key travels in the
        // intent.
        intent.putExtra(AppConstants.EXTRA_KEY, preKey);
        appContext.extras.put(preKey, extra);
        startActivity(intent);
    }

    /**
     * open new activity with extra
     * 
     * @param cls
     * @param preKey
     * @param extra
     */
    public void openPageWithExtra(Class<?> cls, String preKey, Object extra)
    {
        // The target page reads preKey from EXTRA_KEY into its extraKey, fetches the object from
        // appContext.extras, and removes it when it is destroyed.
        Intent intent = new Intent();
        intent.setClass(ActivityBase.this, cls);
        intent.putExtra(AppConstants.EXTRA_KEY, preKey);
        appContext.extras.put(preKey, extra);
        startActivity(intent);
    }

    public void log(Object obj)
    {
        // Each message is logged twice at info level: under this page's tag and under a fixed
        // shared tag, both prefixed with logTag.
        Log.i(logTag, logTag + "   " + obj);
        Log.i("Wukong", logTag + "    " + obj);
    }

    public void showMessageDelayed(String msg)
    {
        // The message first goes down the onReceiveAction hook chain at once; an
        // ActionExtraClearTask for it is then posted 200 ms later.
        onReceiveAction(msg);
        handler.postDelayed(new ActionExtraClearTask(this, msg), 200);
    }

    public void onTextAction(String content, int reqType)
    {
        // Starts the picked-image chain, which ends at onImgSelected unless a page overrides an
        // earlier hook.
        onImageSelected(content, reqType);

    }

    @Override
    public void onResult(String content, int taskId, Object obj)
    {
        // Entry point from HttpHelper; the result passes through the onRequestResult chain down to
        // onDataResult.
        onRequestResult(content, taskId, obj);
    }

    /**
     * 结果处理链的末端：页面仍在时，延迟交给 onSecondaryEvent 解析数据。
     */
    public void onDataResult(String content, int taskId, Object obj)
    {
        // While the page is alive the result is handed to onSecondaryEvent one second later
        // through DelayedEventTask; once isAlive is false the page is finished instead.
        if (isAlive) {
			handler.postDelayed(new DelayedEventTask(this, content, taskId, obj), 1000);
		} else {
			finishSafely();
		}
    }

    public void sendBroadcastAction(String type, Object extra)
    {
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_BROADCAST);
        intent.putExtra(AppConstants.ACTION_BROADCAST, type);
        // A null extra leaves appContext.extras untouched; receivers find any extra under the same
        // string that they read as the instruction.
        if (extra != null)
        {
            appContext.extras.put(type, extra);
        }
        sendBroadcast(intent);
    }

    public void onSecondaryEvent(String content, int taskId, Object obj)
    {
        onDataLoaded(content, taskId, obj);

    }

    public void onPairEvent(String token, String imgUrl)
    {

    }

    public void onNetworkChanged(boolean isConnected)
    {
        onNetworkStateChanged(isConnected);
    }

    @Override
    public void onClick(View view)
    {
        // The second argument is false for the first click in a 300 ms window and true for later
        // ones; pages override the two-argument version.
        onClick(view, acquireClickLock());
    }

    public void onClick(View view, boolean locked)
    {

    }

    protected int getIntegerValue(int id)
    {
        return resources.getInteger(id);
    }

    @Override
    public void onMenuItemClick(int popupId, int index)
    {
        if (popupId == REQUEST_PHOTO)
        {
            if (index == 0)
            {
                // Image type 2 with more than one image allowed goes to the multi-file list, with
                // the count, pendingTag and 0 handed over as an Object[] extra.
                if (gettingImgType == 2 && maxImgCount > 1)
                {
                    Object[] params = new Object[] { maxImgCount, pendingTag, 0 };
                    openPageWithExtra(ImgsSelectFileListActivity.class, AppConstants.EXTRA_IMG_PARAMS, params);
                }
                else
                {
                    // A single image is fetched by ActivityFuncGetImg with source value 21 and the
                    // masked request code, so its result is restored in onActivityResult.
                    Intent intent = new Intent();
                    intent.setClass(ActivityBase.this, ActivityFuncGetImg.class);
                    intent.putExtra("get_img_from", 21);
                    intent.putExtra("getting_img_type", gettingImgType);
                    startActivityForResult(intent, pendingRequestCode & 0xffff);
                }
            }
            else if (index == 1)
            {
                // Same as the first item but with source value 22.
                Intent intent = new Intent();
                intent.setClass(ActivityBase.this, ActivityFuncGetImg.class);
                intent.putExtra("get_img_from", 22);
                intent.putExtra("getting_img_type", gettingImgType);
                startActivityForResult(intent, pendingRequestCode & 0xffff);
            }

        }
        else if (popupId == REQUEST_VIDEO)
        {
            if (index == 0)
            {
                // The file list is opened with count 1, extension "mp4" and mode 1; it is started
                // without a result callback.
                Object[] params = new Object[] { 1, "mp4", 1 };
                openPageWithExtra(ImgsSelectFileListActivity.class, AppConstants.EXTRA_IMG_PARAMS, params);
            }
            else if (index == 1)

            {
                Intent intent = new Intent();
                intent.setClass(ActivityBase.this, RecorderActivity.class);
                // The recorder's result comes back with REQUEST_VIDEO, and onActivityResult hands
                // result code 232 to onPairEvent.
                startActivityForResult(intent, REQUEST_VIDEO);
            }else if(index==2){
              Intent intent = new Intent();
                intent.setClass(ActivityBase.this, VideoCloudActivity.class);
                // Request code 0 is used here; onActivityResult picks the branch from the result
                // code alone.
                startActivityForResult(intent, 0);
            }
        }
        else if (popupId == REQUEST_MUSIC)
        {
            if (index == 0)
            {
                // Same file list as for video, but with extension "mp3" and mode 2.
                Object[] params = new Object[] { 1, "mp3", 2 };
                openPageWithExtra(ImgsSelectFileListActivity.class, AppConstants.EXTRA_IMG_PARAMS, params);

            }
            else if (index == 1)
            {
                Intent intent = new Intent();
                intent.setClass(ActivityBase.this, MusicCloudActivity.class);
                // The cloud music result arrives with result code 341 and is handed to
                // onMusicSelected.
                startActivityForResult(intent, REQUEST_EXTRA);
            }
        }

        // The menu is dismissed after every item, including index values that have no branch.
        menu.dismiss();
    }

    public void startGalleryPick(int imgType, int maxCount, int reqestCode)
    {
        // Same flow as startCameraCapture, but with source value 22.
        appContext.recentKeys.clear();

        pendingRequestCode = reqestCode;
        gettingImgType = imgType;
        maxImgCount = maxCount;

        Intent intent = new Intent();
        intent.setClass(ActivityBase.this, ActivityFuncGetImg.class);

        intent.putExtra("get_img_from", 22);
        intent.putExtra("getting_img_type", gettingImgType);

        if (maxImgCount == -1)
        {
            startActivityForResult(intent, 8);
        }
        else
        {
            startActivityForResult(intent, pendingRequestCode & 0xffff);
        }

    }

    protected void onPageChanged(int index)
    {

    }

    public class ImageLoadListener extends SimpleImageLoadingListener
    {

        /**
         * Grows by one entry per newly shown URI; nothing in this class removes entries, so each
         * URI fades in only the first time.
         */
        final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());
        private Bitmap lastBitmap;

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                lastBitmap = loadedImage;
                ImageView imageView = (ImageView) view;
                // A URI already in shownUrls is shown without the 500 ms fade, so scrolled-back
                // list items do not flicker.
                boolean animate = shownUrls.contains(imageUri) != true;
                if (animate)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
                // Pages get every loaded bitmap through onBitmapLoaded; a null bitmap is treated
                // like a failure and goes to onImageLoadFailed.
                onBitmapLoaded(view, loadedImage);
            }
            else
            {
                onImageLoadFailed();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
            onImageLoadFailed();
        }

    }

    protected void loadColorScheme()
    {
        // Looks up the palette for the current user type from appContext.gridPositions and copies
        // it into all the alias fields; subclasses extend this to recolour their views.
        colorScheme = (appContext.gridPositions.get(appContext.userType));
        themeColors = theme = themeRes = skinRes = colorScheme;
    }

    protected boolean acquireClickLock()
    {
        // The first call sets loadScheduled, schedules ClickUnlockTask 300 ms ahead and returns
        // false; calls made while loadScheduled is still true return true and schedule nothing.
        boolean locked = true;
        if (!loadScheduled)
        {
            loadScheduled = true;
            delayTimer.schedule(new ClickUnlockTask(this), 300);
            locked = false;
        }
        return locked;
    }

    public void finishSafely()
    {
        // The flag is set before finish() so that onResume skips its delayed task even if it runs
        // during finishing.
        finishRequested = true;
        finish();
    }

    /**
     * 页面被系统回收后重建时调用：不再重建本页，关闭它并回到启动页。
     */
    public void restartApp()
    {
        // Unlike handleRestoredState, which only finishes, this also reopens the start page.
        finishSafely();
        openPage(NewStartActivity.class);
    }

    protected void loadDefaultColorScheme()
    {
        colorScheme = appContext.gridPositions.get(appContext.userType);
        themeColors = theme = themeRes = skinRes = colorScheme;
    }

    public void releaseMediaPlayer()
    {
        // Stops and releases the shared player and clears the reference, so a second call finds
        // null and does nothing.
        if (appContext.topWidget != null)
        {
            appContext.topWidget.stop();
            appContext.topWidget.release();
            appContext.topWidget = null;
        }
    }

    protected void onDataReady()
    {

    }

    protected void startPolling()
    {
        // Any running timer is stopped first, so at most one polling timer exists per page; a new
        // Timer is needed because a cancelled one cannot take new tasks.
        stopPolling();
        pollingTimer = new Timer();
        pollingTask = new PollingTask(this);
        pollingTimer.schedule(pollingTask, AppConstants.TIMER_DELAY_MS, AppConstants.TIMER_PERIOD_MS);
    }

    protected void stopPolling()
    {
        // Safe to call when polling never started; both the timer and the task are cancelled and
        // the fields cleared for the next startPolling.
        if (pollingTimer != null)
        {
            pollingTimer.cancel();
        }
        if (pollingTask != null)
        {
            pollingTask.cancel();
        }
        pollingTimer = null;
        pollingTask = null;
    }

    public void onForceLogout()
    {

    }

    public Context getActivityContext()
    {
        return this;
    }

    /**
     * Registered in onCreate for the app's action broadcast and connectivity changes, and
     * unregistered in onDestroy.
     */
    private class ActionReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Both outcomes go through onNetworkChanged to onNetworkStateChanged, passing the
            // current connection state.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {

                if (SysUtils.isNetworkConnected(ActivityBase.this))
                {
                    onNetworkChanged(true);
                }
                else
                {
                    onNetworkChanged(false);
                }
            }
            else if (action.equals(AppConstants.ACTION_BROADCAST))
            {
                String instruction = intent.getStringExtra(AppConstants.ACTION_BROADCAST);
                // The instruction is the string extra stored under the action name by
                // sendBroadcastAction.
                if (instruction.equals(AppConstants.ACTION_EXIT) && finishOnLogout)
                {
                    finish();
                }
                else if (instruction.equals(AppConstants.ACTION_COLOR_CHANGED))
                {
                    // The user type is saved under the plain prefix and, when a user id is set,
                    // also under "prefix:userId", so each user keeps a palette.
                    itemAdapter.putInt(AppConstants.SCHEME_KEY_PREFIX, appContext.userType);
                    if (!TextUtils.isEmpty(appContext.getCurrentUser().getUserId()))
                    {
                        itemAdapter.putInt(AppConstants.SCHEME_KEY_PREFIX + ":" + appContext.getCurrentUser().getUserId(),
                                appContext.userType);
                    }
                    // themeChanged stays true while the four theme hooks run; each hook defaults
                    // to loadColorScheme, so by default the palette is reloaded five times.
                    themeChanged = true;
                    loadColorScheme();
                    applySkin();
                    updateTheme();
                    initTheme();
                    applyTheme();
                    themeChanged = false;
                }
                else if (instruction.equals(AppConstants.ACTION_FORCE_LOGOUT))
                {
                    // finish() only marks the page for finishing, so onForceLogout still runs on
                    // the live page.
                    finish();
                    onForceLogout();
                }
                else if (instruction.equals(AppConstants.ACTION_CLOSE_PAGE) && !exiting)
                {
                    finish();
                }
                else if (instruction != null)
                {
                    // Any other instruction goes to showMessageDelayed and then down the
                    // onReceiveAction chain.
                    showMessageDelayed(instruction);
                }
            }
        }

    }

    public void onDataLoaded()
    {
        // Chain: onPageShown, loadData, attachCartBar, refresh, ending at onPageResume unless a
        // page overrides an earlier step.
        onPageShown();

    }

    public void onRefresh()
    {
        // Chain: refreshPage, onRefreshData, ending at onRefreshViews.
        refreshPage();

    }

    protected void initHomeWatcher()
    {

        // Sets up services and the home key watcher once the layout exists; a watcher created
        // earlier is reused, but its listener is set again.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (homeWatcher == null)
        {
            homeWatcher = new HomeWatcher(this);
        }
        homeWatcher.setOnHomePressedListener(new HomePressedListener(this));
        homeWatcher.startWatch();

        // A new menu is built each time this runs, replacing any one created lazily by
        // showMediaMenuWithTitle.
        menu = new DlgMenu(this);
        menu.setOnMenuItemClickListener(this);
        // The hooks run in a fixed order, with setupContent (and with it initAfterCreate) last, so
        // pages can rely on views and the menu being ready there.
        onLayoutReady();
        onViewsReady();
        onPostInit();
        setupContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 33 carries a picture path; the request code is restored to
        // pendingRequestCode when it equals its masked value, and otherwise passed on as it is.
        if (resultCode == 33 && data != null)
        {
            lastPicturePath = data.getStringExtra("picturePath");
            // 请求码只能用低16位；选图时给的码（如图片框的 id）在这里还原
            onTextAction(lastPicturePath, requestCode == (pendingRequestCode & 0xffff) ? pendingRequestCode : requestCode);

        }
        else if (resultCode == 8)
        {

            // Result code 8 wraps the path in a one-item Img list and opens AlbumActivity with it
            // through the shared extras map.
            lastPicturePath = data.getStringExtra("picturePath");
            Img img = new Img();
            img.setLocalFilePath(lastPicturePath);
            List<Img> localfilePaths = new ArrayList<Img>();
            localfilePaths.add(img);
            Object[] params = new Object[] { AlbumActivity.COMMIT_INDEX, localfilePaths, null };
            Intent intent = new Intent();
            intent.setClass(ActivityBase.this, AlbumActivity.class);// 相册选择图片
            intent.putExtra(AppConstants.EXTRA_KEY, AppConstants.EXTRA_ALBUM_PARAMS);
            appContext.extras.put(AppConstants.EXTRA_ALBUM_PARAMS, params);
            // The original request code is reused, so the album's answer comes back here under the
            // same code.
            startActivityForResult(intent, requestCode);
        }
        else if (resultCode == 232)
        {
            // The video path and its preview image path go to the onPairEvent hook.
            onPairEvent(data.getStringExtra("videoPath"), data.getStringExtra("videoImgPath"));
        }
        else if (resultCode == 341)
        {

            // The music and video objects arrive as Serializable extras and are cast to their bean
            // types.
            MusicInfos musicInfos = (MusicInfos) data.getSerializableExtra("music");
            onMusicSelected(musicInfos);

        }
        else if (resultCode == 351)
        {
            VideoInfos videoInfos = (VideoInfos) data.getSerializableExtra("video");
            onVideoSelected(videoInfos);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The page joins the memory monitoring queue before anything else, including before the
        // early return when appContext is null.
        ActivityMemoryMonitor.setActivityToMonitoringQueue(this);

        appContext = (AppContext) getApplicationContext();
        // When the cast result is null the page finishes and returns, so all fields below stay
        // unset.
        if (appContext == null)
        {
            finishSafely();
            return;
        }

        listAdapter = AppPreferences.getInstance(ActivityBase.this);
        user = appContext.getCurrentUser();

        // A screen width of 0 or -1 means the base data has not been loaded; ToastUtil is set up
        // and InitBaseDataTask started.
        if ((appContext.getBaseInfos().scrW == 0)
                || (appContext.getBaseInfos().scrW == -1))
        {
            ToastUtil.init(this);
            new InitBaseDataTask(this).execute();
        }

        // 在未登录情况下、重建后，才走此步：恢复保存的登录数据，缺失时回到登录页
        if (TextUtils.isEmpty(user.getUserId()) && savedInstanceState != null)
        {
            appContext.doNothing("页面重建");

            // Each saved item is required in turn; the first missing one finishes this page and
            // opens the start page.
            User savedUser = (User) savedInstanceState.getSerializable(AppConstants.USER_KEY);
            if (savedUser == null)
            {
                finishSafely();
                openPage(NewStartActivity.class);
                return;
            }
            else
            {
                appContext.setCurrentUser(savedUser);
                user = appContext.getCurrentUser();
                // lastPath holds a JSON list, parsed with ImServerTypeToken and stored through
                // saveFindInfos.
                appContext.lastPath = (String) savedInstanceState.getSerializable(AppConstants.LIST_KEY);
                if (appContext.lastPath == null)
                {
                    finishSafely();
                    openPage(NewStartActivity.class);
                    return;
                }
                else
                {
                    // json转回list
                    List nodes = JSONUtils.fromJson(appContext.lastPath, new ImServerTypeToken());
                    appContext.saveFindInfos(nodes);

                    ImServerInfos imServerInfos = (ImServerInfos) savedInstanceState.getSerializable(AppConstants.IM_SERVER_KEY);
                    // The IM server info only decides whether the restore may go on; it is not
                    // stored anywhere.
                    if (imServerInfos == null)
                    {
                        finishSafely();
                        openPage(NewStartActivity.class);
                        return;
                    }
                    else
                    {

                        SecretInfos secretInfos = (SecretInfos) savedInstanceState.getSerializable(AppConstants.SECRET_KEY);
                        if (secretInfos == null)
                        {
                            finishSafely();
                            openPage(NewStartActivity.class);
                            return;
                        }
                        else
                        {
                            appContext.setSecret(secretInfos);
                            // Both tokens are static fields on AppConstants, so they are restored
                            // for the whole process, not only for this page.
                            AppConstants.savedTokenA = savedInstanceState.getString(AppConstants.SAVED_TOKEN_A_KEY);
                            AppConstants.savedTokenB = savedInstanceState.getString(AppConstants.SAVED_TOKEN_B_KEY);

                            appContext.setSchoolName(savedInstanceState.getString("ryToken"));
                            // After a successful restore an exit broadcast is sent with an empty
                            // extra; other open pages with finishOnLogout set finish when they
                            // receive it.
                            sendBroadcastAction(AppConstants.ACTION_EXIT, "");
                        }
                    }
                }
            }
        }

        reloading = false;
        // Null when the launching intent has no EXTRA_KEY.
        extraKey = getIntent().getStringExtra(AppConstants.EXTRA_KEY);
        context = this;
        resources = getResources();
        imageLoader = ImageLoader.getInstance();
        dataCache = ResponseParser.getInstance(appContext);
        pageChangeDuration = getIntegerValue(com.weltalor.R.integer.page_change_duration);
        httpHelper = new HttpHelper(this);
        httpHelper.setResultListener(this);
        itemAdapter = AppPreferences.getInstance(ActivityBase.this);
        imageLoadListener = new ImageLoadListener();
        // The alias fields are assigned here in one place, so they share the objects created just
        // above.
        app = appGlobal = appContext;
        dataParser = dataCache;
        prefs = itemAdapter;
        intentKey = dataKey = launchKey = pageKey = transferKey = argsKey = intentTag = extraKey;
        callback = requestCallback = requestListener = requestHandler = replyCallback = httpHelper;
        resultParser = parser = dataCache;
        serverApi = jsonUtil = dataCache;
        resHelper = resources;
        cacheKey = extraKey;
        currentUser = userInfo = loginUser = commKey = communityKey = user;
        imageLoadingListener = loadingListener = imageLoadListener;
        // delayTimer must exist before the first click, because acquireClickLock schedules on it.
        delayTimer = new Timer();
        connectivityReceiver = new ActionReceiver();
        IntentFilter iF = new IntentFilter();
        iF.addAction(AppConstants.ACTION_BROADCAST);
        iF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 the receiver is registered as not exported, so other apps cannot send it
        // broadcasts, while system broadcasts such as connectivity changes still reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(connectivityReceiver, iF, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(connectivityReceiver, iF);
        }
        // Analytics debug mode is switched on for every page that starts.
        progressView = new WgProgressView(this);
        MobclickAgent.setDebugMode(true);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // isAlive false makes later network results finish the page instead of being delivered.
        isForeground = false;
        isAlive = false;
        reloading = false;
        if (httpHelper != null)
        {
            // The HTTP client is asked to cancel its requests with a null argument.
            httpHelper.getHttpClient().cancel(null);
        }
        if (imageLoader != null)
        {
            imageLoader.clearMemoryCache();
        }
        if (homeWatcher != null)
        {
            homeWatcher.stopWatch();
        }
        if (connectivityReceiver != null)
        {
            unregisterReceiver(connectivityReceiver);
        }
        // Removes the object the opener stored for this page, so the shared map does not keep it
        // after the page is gone.
        if (appContext.extras != null)
        {
            appContext.extras.remove(extraKey);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The Application object is fetched again if onCreate left appContext unset.
        if (appContext == null)
        {
            appContext = (AppContext) getApplication();
        }
        appContext.setMainActivity(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        isForeground = isActive = isResumed = false;
        // launchCount is a static field: 1 after a pause, reset to 0 in onResume.
        AppContext.launchCount = 1;
        if (appContext.topWidget != null)
        {
            appContext.topWidget.stop();
            appContext.topWidget.release();
            appContext.topWidget = null;
        }
        // Sends the same message that hideLoading and its aliases send.
        postSecondaryMessage();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // All three foreground flags change together here and in onPause.
        isForeground = isActive = isResumed = true;
        isAlive = true;
        AppContext.launchCount = 0;
        pendingBack = false;
        // The ResumeTask runs 300 ms later, only when finishSafely has not been called.
        if (!finishRequested)
        {
            handler.postDelayed(new ResumeTask(this), 300);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // 重建前保存登录相关数据
        outState.putSerializable(AppConstants.USER_KEY, user);
        // These keys match the ones read back in onCreate's restore path.
        outState.putSerializable(AppConstants.LIST_KEY, appContext.lastPath);
        outState.putSerializable(AppConstants.SECRET_KEY, appContext.loadSecret());
        outState.putString(AppConstants.SAVED_TOKEN_A_KEY, AppConstants.savedTokenA);
        outState.putString(AppConstants.SAVED_TOKEN_B_KEY, AppConstants.savedTokenB);
        outState.putString("ryToken", appContext.getSchoolName());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaving the foreground closes the menu, stops polling, lets the screen turn off and
        // releases the shared player.
        isForeground = false;
        if (menu != null)
        {
            menu.dismiss();
        }
        stopPolling();
        SysUtils.keepScreenOn(this, false);
        releaseMediaPlayer();
    }

    protected void onImageLoadFailed()
    {
    }

    public void postPrimaryMessage()
    {
        // A MSG_CODE_LOADING message goes to the handler; showLoading and showProgress use this.
        Message msg = new Message();
        msg.what = MSG_CODE_LOADING;
        handler.sendMessage(msg);
    }

    public void postSecondaryMessage()
    {
        // A MSG_CODE_ERROR message goes to the handler; the hide and dismiss aliases use this.
        Message msg = new Message();
        msg.what = MSG_CODE_ERROR;
        handler.sendMessage(msg);
    }

    public void selectMp3(View view)
    {
        // Uses the menu built in initHomeWatcher or showMediaMenuWithTitle; the music popup id
        // routes the choice in onMenuItemClick.
        appContext.recentKeys.clear();

        menu.showWithTheme(colorScheme, REQUEST_MUSIC, view, Arrays.asList(musicMenuItems));
    }

    public void selectVideo(View view)
    {
        appContext.recentKeys.clear();
        menu.showWithTheme(colorScheme, REQUEST_VIDEO, view, Arrays.asList(videoMenuItems));
    }


    /*
     * 以下是各页面沿用的旧方法名，都转到上面的同一实现。
     */
    public void exitActivity() { finishSafely(); }
    public void closePage() { finishSafely(); }
    public void exitPage() { finishSafely(); }
    protected void logDebug(Object obj) { log(obj); }
    public Context getThisContext() { return getActivityContext(); }
    protected int getInteger(int id) { return getIntegerValue(id); }
    protected int getDimensionPixel(int id) { return getPixelOffset(id); }
    /**
     * Only finishes; it does not reopen the start page as restartApp does.
     */
    protected void handleRestoredState() { finishSafely(); }
    protected void logMessage(Object obj) { log(obj); }
    protected int getIntegerRes(int id) { return getIntegerValue(id); }
    protected int getIntRes(int id) { return getIntegerValue(id); }
    protected int getResInteger(int id) { return getIntegerValue(id); }
    protected int getCornerRadius(int id) { return getIntegerValue(id); }
    protected int getDimenPx(int id) { return getPixelOffset(id); }
    protected int getDimensionPx(int id) { return getPixelOffset(id); }
    public void showLoading() { postPrimaryMessage(); }
    public void showProgress() { postPrimaryMessage(); }
    public void hideLoading() { postSecondaryMessage(); }
    public void dismissProgress() { postSecondaryMessage(); }
    public void dismissLoading() { postSecondaryMessage(); }
    public void hideProgress() { postSecondaryMessage(); }
    /** 提示文字由进度框自带，这里只显示它 */
    public void showLoading(String message) { postPrimaryMessage(); }
    public void finishActivity() { finishSafely(); }
    public void quit() { finishSafely(); }
    public void finishRequested() { finishSafely(); }
    protected void onRecreate() { restartApp(); }
    public void openPage(Class<?> cls, String key, Object extra) { openPageWithExtra(cls, key, extra); }
    public void restoreState() { restartApp(); }
    public void handleRestore() { restartApp(); }
    public void recoverFromSavedState() { restartApp(); }
    public void handleSavedState() { restartApp(); }
    public void restoreInstance() { restartApp(); }
    public void restoreFromSavedState() { restartApp(); }
    public void handleRecreate() { restartApp(); }
    /**
     * Calls the same cancel as onDestroy.
     */
    public void cancelRequests() { httpHelper.getHttpClient().cancel(null); }
    public void openActivity(Class<?> cls) { openPage(cls); }
    public void startPage(Class<?> cls) { openPage(cls); }
    public void openActivity(Class<?> cls, String key, Object extra) { openPageWithExtra(cls, key, extra); }
    public void startPage(Class<?> cls, String key, Object extra) { openPageWithExtra(cls, key, extra); }
    public void openActivityWithData(Class<?> cls, String key, Object extra) { openPageWithExtra(cls, key, extra); }
    public void startActivityWithData(Class<?> cls, String key, Object extra) { openPageWithExtra(cls, key, extra); }
    /** 相册等页面：参数依次放进一个 Object[] 交给目标页 */
    public void openActivity(Class<?> cls, String key, Object first, Object... rest)
    {
        // Packs the arguments into one array: first A with rest [B, C] gives [A, B, C], handed
        // over as the extra.
        Object[] params = new Object[rest.length + 1];
        params[0] = first;
        System.arraycopy(rest, 0, params, 1, rest.length);
        openPageWithExtra(cls, key, params);
    }
    public void sendDataBroadcast(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void startPage(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void notifyEvent(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void postAction(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void sendNotify(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void postEvent(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void sendEventAction(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void postData(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void notifyData(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void notifyDataChanged(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void sendData(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void showError(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void sendBroadcastMsg(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void postBroadcast(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void sendEvent(String type, Object extra) { sendBroadcastAction(type, extra); }
    public void pickImage(View anchorView, int imgType, int maxCount, int requestCode) { showMediaMenu(anchorView, imgType, maxCount, requestCode); }
    public void pickImages(View anchorView, int imgType, int maxCount, int requestCode) { showMediaMenu(anchorView, imgType, maxCount, requestCode); }
    public void showImagePicker(View anchorView, int imgType, int maxCount, int requestCode) { showMediaMenu(anchorView, imgType, maxCount, requestCode); }
    public void showImgPicker(View anchorView, int imgType, int maxCount, int requestCode) { showMediaMenu(anchorView, imgType, maxCount, requestCode); }
    public void selectImages(View anchorView, int imgType, int maxCount, int requestCode) { showMediaMenu(anchorView, imgType, maxCount, requestCode); }
    /** 刚打开的页面从右侧滑入 */
    public void move2Right() { overridePendingTransition(com.weltalor.R.anim.slip_in_from_right, com.weltalor.R.anim.slip_out_to_left); }
    public void dialPhone(String phone) { appContext.callPhone(phone); }
    /** 请求里带的随机数，使每次请求各不相同 */
    public String getRand() { return String.valueOf(new java.util.Random().nextInt(Integer.MAX_VALUE)); }

    /*
     * 旧名的回调：页面覆写其中一个并调用 super 时，沿链交给下一个，最后回到上面的实现。
     * 网络结果：onResult → onRequestResult → … → onDataResult；数据：onSecondaryEvent → onDataLoaded → onDataReceived；
     * 广播：showMessageDelayed → onReceiveAction → … → onResultKey；选图：onTextAction → onImageSelected → …。
     */
    public void onRequestResult(String content, int taskId, Object obj) { onResponse(content, taskId, obj); }
    public void onResponse(String content, int taskId, Object obj) { onResultReceived(content, taskId, obj); }
    public void onResultReceived(String content, int taskId, Object obj) { onRequestSuccess(content, taskId, obj); }
    public void onRequestSuccess(String content, int taskId, Object obj) { onHttpResponse(content, taskId, obj); }
    public void onHttpResponse(String content, int taskId, Object obj) { onRequestFinished(content, taskId, obj); }
    public void onRequestFinished(String content, int taskId, Object obj) { onRequestDone(content, taskId, obj); }
    /**
     * Last link of the result chain: onDataResult delays and then starts the data chain at
     * onSecondaryEvent.
     */
    public void onRequestDone(String content, int taskId, Object obj) { onDataResult(content, taskId, obj); }
    public void onDataLoaded(String content, int taskId, Object obj) { onDataReceived(content, taskId, obj); }
    protected void onDataReceived(String content, int taskId, Object obj) { }
    public void onRequestStart(String tag) { }
    public void onReceiveAction(String action) { onFinishSignal(action); }
    public void onFinishSignal(String action) { onEventAction(action); }
    public void onEventAction(String action) { onDataLoaded(action); }
    public void onDataLoaded(String action) { onBroadcastReceived(action); }
    public void onBroadcastReceived(String action) { onEvent(action); }
    public void onEvent(String action) { onDataUpdated(action); }
    public void onDataUpdated(String action) { onResultKey(action); }
    public void onResultKey(String action) { }
    public void onImageSelected(String path, int reqType) { onImagePicked(path, reqType); }
    public void onImagePicked(String path, int reqType) { onImgSelected(path, reqType); }
    public void onImgSelected(String path, int reqType) { }
    public void onPageShown() { loadData(); }
    /** 每次回到前台时（购物车条等共用的视图在这里挂到本页） */
    public void loadData() { attachCartBar(); }
    public void attachCartBar() { refresh(); }
    protected void refresh() { onPageResume(); }
    public void onPageResume() { }
    /**
     * Not called by anything in this class; when called it reaches the onDataReady hook.
     */
    protected void onFooterRefresh() { onDataReady(); }
    protected void refreshPage() { onRefreshData(); }
    public void onRefreshData() { onRefreshViews(); }
    protected void onRefreshViews() { }
    protected void onLayoutReady() { }
    protected void onViewsReady() { }
    protected void onPostInit() { }
    /**
     * Called last from initHomeWatcher, so initAfterCreate sees the menu and watcher in place.
     */
    protected void setupContent() { initAfterCreate(); }
    /** 第一次回到前台、布局完成后的初始化（initHomeWatcher 里） */
    protected void initAfterCreate() { }
    /** 网络连通状态变化（由 onNetworkChanged 转来） */
    public void onNetworkStateChanged(boolean isConnected) { }
    /** 输入框字数变化时的回调，页面按需覆写 */
    protected void onTextLengthChanged(int length) { }
    /**
     * Each theme hook reloads the palette by default; pages override them to recolour their views
     * during a colour change broadcast.
     */
    protected void applySkin() { loadColorScheme(); }
    protected void updateTheme() { loadColorScheme(); }
    protected void initTheme() { loadColorScheme(); }
    protected void applyTheme() { loadColorScheme(); }

    /**
     * 按尺寸取图：Img 有本地文件时显示本地文件，否则显示原图地址加上尺寸；本地路径补上 file:// 。
     * 各页面沿用的方法名都转到这里。
     */
    public static class ImageLoadHelper
    {
        /**
         * A null Img displays nothing; the view keeps its current image.
         */
        public static void displayImage(Img img, int size, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options,
                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
        {
            if (img == null)
            {
                return;
            }
            // A non-empty local path wins, so an image picked but not yet uploaded shows from
            // disk; otherwise the original URL is sized with getImgUrl.
            String uri = TextUtils.isEmpty(img.getLocalFilePath())
                    ? com.weltalor.utils.LoadImgUtils.getImgUrl(img.getUrlOrg(), size, 0)
                    : img.getLocalFilePath();
            displayUri(uri, view, options, listener);
        }

        public static void displayImg(Img img, int size, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options,
                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
        {
            displayImage(img, size, view, options, listener);
        }

        public static void display(Img img, int size, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options,
                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
        {
            displayImage(img, size, view, options, listener);
        }

        /** 相册里的图片（ImgInfos）同样按尺寸取原图地址 */
        public static void display(com.weltalor.bean.ImgInfos img, int size, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options,
                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
        {
            if (img != null)
            {
                // Album images are always loaded from their sized original URL; no local path is
                // checked.
                displayUri(com.weltalor.utils.LoadImgUtils.getImgUrl(img.getUrl_org(), size, 0), view, options, listener);
            }
        }

        public static void loadImage(Img img, int size, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options,
                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
        {
            displayImage(img, size, view, options, listener);
        }

        public static void load(Img img, int size, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options,
                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
        {
            displayImage(img, size, view, options, listener);
        }

        public static void displayImage(String uri, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options)
        {
            displayUri(uri, view, options, null);
        }

        public static void displayImage(String uri, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options,
                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
        {
            displayUri(uri, view, options, listener);
        }

        public static void displayUri(String uri, ImageView view,
                com.nostra13.universalimageloader.core.DisplayImageOptions options,
                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
        {
            if (uri != null && uri.startsWith("/"))
            {
                uri = "file://" + uri;
            }
            ImageLoader.getInstance().displayImage(uri, view, options, listener);
        }
    }
}
