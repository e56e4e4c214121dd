/*
 * Runs the app's startup in onCreate, in order: device id, package info and version code, the
 * debug flag from the manifest, the image loader, screen metrics, storage directories, module
 * singletons and a connectivity receiver. Afterwards it serves as a shared hub: a lazily created
 * static AppConfig, a string-keyed map of activities used to finish them in bulk, helpers that
 * start activities with a "key" tag and a "values" array as extras, app-wide broadcasts carrying
 * an event name, and image display with shared options and a fade-in listener. Patch loading waits
 * until the first setCurrentActivity call.
 */
package wk.frame.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import wk.frame.R;
import wk.frame.base.AppBase;
import wk.frame.base.ScreenInfo;
import wk.frame.bean.ImgInfo;
import wk.frame.helper.AudioRecorder;
import wk.frame.helper.PatchManager;
import wk.frame.module.download.DownloadManager;
import wk.frame.util.FileUtils;
import wk.frame.util.LogUtils;
import wk.frame.util.NetworkUtils;
import wk.frame.view.activity.album.AlbumActivity;
import wk.party.LocationHelper;

/**
 * @filePath wk.frame.app.WkApplication
 */
public class WkApplication extends AppBase implements AppConstants {
    public static String logTag = "AppFrame";
    /**
     * Starts true but onCreate replaces it with the manifest debuggable flag; log prints only
     * while it is true.
     */
    public static boolean debug = true;
    /**
     * Created on the first getConfig call and shared by every caller; onCreate runs initScreen on
     * it.
     */
    public static AppConfig config;
    /**
     * Filled in onCreate; getDeviceIdentifier fetches it again whenever it is still empty.
     */
    public String deviceId = "";

    private Service baseService;
    private BaseActivity mainActivity;
    /**
     * Read by launchFromCurrentActivity and openAlbumFromArray; while null, those launches go
     * through the application context with FLAG_ACTIVITY_NEW_TASK.
     */
    private BaseActivity currentActivity;

    /**
     * The library patch manager, distinct from the app's own wk.frame.helper.PatchManager; null
     * until the first initPatchManager call.
     */
    public com.alipay.euler.andfix.patch.PatchManager patchManager;

    // ============================= Image Loader ===========================//
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private DisplayImageOptions roundDisplayOptions;
    /**
     * One instance serves displayImage and displayRoundImage, so its record of already-shown URIs
     * covers both.
     */
    public FadeInImageListener fadeInListener = new FadeInImageListener();
    // ============================= Image Loader ===========================//

    public Handler handler = new AppHandler(this);

    // =============== Common Variables ================ /
    public PackageInfo pInfo;
    public long timestamp = -1;
    /**
     * Static and written by updateNetworkType on each connectivity broadcast; null until the first
     * one is handled.
     */
    public static String networkType;
    private ConnectivityReceiver connectivityReceiver;
    public String pendingData = "";

    private int appType = 0;
    private String deviceType = "Android-phone";

    public int selectedIndex = -1;

    /**
     * Keyed by a string per activity; closeOtherActivities re-adds the kept activity under its
     * activityKey.
     */
    public Map<String, BaseActivity> activities = new HashMap<String, BaseActivity>();

    public Map<String, BaseActivity> getActivities() {
        return activities;
    }

    public void setBaseService(Service service) {
        baseService = service;
    }

    public Service getBaseService() {
        return baseService;
    }

    public static String getNetworkType() {
        return networkType;
    }

    public String getDeviceIdentifier() {
        // Covers calls made before onCreate filled the field or after it came back empty.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getDeviceId(this);
        }
        return deviceId;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity curActivity) {
        this.currentActivity = curActivity;
        // Runs on every call, but initPatchManager acts only while patchManager is null.
        initPatchManager();
    }

    /**
     * Only the first call sets up patching. checkPatchVersion runs on the shared getInstance
     * object, not on the field created here.
     */
    public void initPatchManager() {
        // init patchmanager
        if (patchManager == null) {
            patchManager = new com.alipay.euler.andfix.patch.PatchManager(this);
            // Initialised with the fixed string "1.0" rather than versionCode, and only then are
            // stored patches loaded.
            patchManager.init("1.0");
            patchManager.loadPatch();
            PatchManager.getInstance(this).checkPatchVersion();
        }
    }

    public void setMainActivity(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public BaseActivity getMainActivity() {
        return this.mainActivity;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    // ============================= Image Loader ===========================//
    public void displayImage(String path, ImageView iv) {
        displayImageWithListener(path, iv, fadeInListener);
    }

    public void displayImageWithListener(String path, ImageView iv,
            SimpleImageLoadingListener animateFirstDisplayListener) {
        // ImageLoader.getInstance is fetched lazily; the loader itself is configured once by
        // initImageLoader from onCreate.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        // buildDefaultDisplayOptions creates a fresh options object on every call and overwrites
        // displayOptions with it.
        imageLoader.displayImage(path, iv, buildDefaultDisplayOptions(), animateFirstDisplayListener);
    }

    public void displayImageWithOptions(String path, ImageView iv,
            SimpleImageLoadingListener animateFirstDisplayListener, DisplayImageOptions options) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        imageLoader.displayImage(path, iv, options, animateFirstDisplayListener);
    }

    public void displayRoundImage(String path, ImageView iv) {
        displayRoundImageWithListener(path, iv, fadeInListener);
    }

    public void displayRoundImageWithListener(String path, ImageView iv,
            SimpleImageLoadingListener animateFirstDisplayListener) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        imageLoader.displayImage(path, iv, buildRoundDisplayOptions(), animateFirstDisplayListener);
    }

    public void displayImageWithRadius(String path, ImageView iv, int radius,
            SimpleImageLoadingListener animateFirstDisplayListener, DisplayImageOptions options) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        // Copies the caller's options, or the library's simple defaults when null, and replaces
        // only the displayer with corners rounded to radius pixels.
        DisplayImageOptions radiusOptions = new DisplayImageOptions.Builder()
                .cloneFrom(options != null ? options : DisplayImageOptions.createSimple())
                .displayer(new RoundedBitmapDisplayer(radius)).build();
        imageLoader.displayImage(path, iv, radiusOptions, animateFirstDisplayListener);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }

    public FadeInImageListener getFadeInListener() {
        return fadeInListener;
    }

    public DisplayImageOptions buildDefaultDisplayOptions() {
        // bg_default shows while loading, for an empty URI and on failure; RGB_565 uses two bytes
        // per pixel instead of four for ARGB_8888, and results are cached in memory and on disc.
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_default)
                .showImageForEmptyUri(R.drawable.bg_default).showImageOnFail(R.drawable.bg_default)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).cacheInMemory(true).cacheOnDisc(true).build();
        return displayOptions;
    }

    public DisplayImageOptions buildRoundDisplayOptions() {
        // Same as the default options but with round_default placeholders and no displayer set
        // here, so the library default displayer draws the image.
        roundDisplayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.round_default)
                .showImageForEmptyUri(R.drawable.round_default).showImageOnFail(R.drawable.round_default)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).build();
        return roundDisplayOptions;
    }

    public class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * URIs that have already faded in once; the list grows with each new URI and contains
         * scans it linearly.
         */
        final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());
        private Bitmap lastBitmap;

        public Bitmap getLastBitmap() {
            return lastBitmap;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                lastBitmap = loadedImage;
                // Only the first completed load of a URI fades in over 500 ms; later loads of the
                // same URI appear without animation, and failures or null bitmaps change nothing.
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate((ImageView) view, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }

    // ============================= Image Loader ===========================//


    public static void log(Object object) {
        if (debug)
            LogUtils.logInfo(logTag, logTag + "   " + object);
    }

    /**
     * Lazily creates the shared instance, so callers before onCreate get an AppConfig whose sizes
     * are still 0.
     */
    public static AppConfig getConfig() {
        if (null == config) {
            config = new AppConfig();
        }
        return config;
    }

    /** 屏幕尺寸（同 getConfig） **/
    public ScreenInfo getScreenInfo() {
        return getConfig();
    }

    public static void initImageLoader(Context context) {

        // Priority NORM_PRIORITY - 2 is 3; LIFO loads the most recently requested images first;
        // only one size per URI stays in memory; disc cache files are named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config); // Do it on Application start

    }

    /**
     * Each getInstance call creates that helper's singleton with this application; onCreate calls
     * this after initStoragePaths, so the AppConfig directory fields are already filled.
     */
    public void initModules() {
        PreferenceHelper.getInstance(this);
        PatchManager.getInstance(this);
        DownloadManager.getInstance(this);
        AudioRecorder.getInstance(this);
        LocationHelper.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceId = DeviceUtils.getDeviceId(this);
        // Besides caching pInfo, this sets AppConfig.versionCode.
        loadPackageInfo();
        debug = isDebuggable();
        // The shared ImageLoader is configured here, before the display helpers fetch it.
        initImageLoader(getApplicationContext());

        AppConfig.appName = getResources().getString(R.string.app_name);
        getConfig().initScreen(this);
        initStoragePaths();
        initModules();

        // The null check keeps onCreate from registering a second receiver for
        // CONNECTIVITY_CHANGE.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, iFilter);
        }
    }

    private void updateNetworkType() {
        // State 0 clears the name to an empty string, 1 takes the Wi-Fi network name, and any
        // other value takes the mobile network name.
        int type = NetworkUtils.getNetworkState(this);
        if (type == 0) {
            this.networkType = "";
        } else if (type == 1) {
            this.networkType = NetworkUtils.getWifiNetworkName();
        } else {
            this.networkType = NetworkUtils.getMobileNetworkName();
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Only the connectivity action refreshes networkType; other actions are ignored.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                updateNetworkType();
            }
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public String getActivityName(Activity act) {
        String className = act.toString();
        // Depends on the default toString form "package.ClassName@hash": "a.b.MainActivity@1f2e"
        // yields "MainActivity".
        className = className.substring(className.lastIndexOf(".") + 1, className.indexOf("@"));
        return className;
    }

    public String getServiceName(Service service) {
        String className = service.toString();
        // Same extraction as getActivityName, applied to the service's toString.
        className = className.substring(className.lastIndexOf(".") + 1, className.indexOf("@"));
        return className;
    }

    public void openAlbum(String url) {
        // A single URL becomes a one-element array at position 0.
        openAlbumFromArray(0, new String[] {
            url
        });
    }

    public void openAlbumFromList(int position, List<String> imgUrlList) {
        openAlbumFromArray(position, imgUrlList.toArray(new String[0]));
    }

    public void openAlbumFromArray(int position, String[] imgUrlList) {
        List<ImgInfo> imgList = new ArrayList<ImgInfo>();
        for (String url : imgUrlList) {
            ImgInfo imgInfo = new ImgInfo();
            imgInfo.setImgUrl(url);
            imgList.add(imgInfo);
        }

        // The album receives 0 and the ImgInfo list, in that order, under the "values" extra, with
        // INTENT_TAG as the "key" extra.
        Object[] values = new Object[] {
                0, imgList
        };
        launchActivityWithTag(getCurrentActivity(), AlbumActivity.class, INTENT_TAG, values);
    }

    public PackageInfo loadPackageInfo() {
        // Cached after the first success; if the lookup throws, pInfo stays null, versionCode
        // stays 0 and the next call tries again.
        if (pInfo == null) {
            try {
                PackageManager pm = this.getPackageManager();
                pInfo = pm.getPackageInfo(this.getPackageName(), 0);
                AppConfig.versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace(System.err);
            }
        }
        return pInfo;
    }

    public void launchActivity(Activity activity, Class<?> cls) {
        // Empty tag, no values and request code 0, so the activity is started without a result.
        launchActivityWithTag(activity, cls, "", null);
    }

    public void launchFromCurrentActivity(Class<?> cls, String tag, Object[] values) {
        launchActivityWithExtras(currentActivity, cls, tag, values, 0);
    }

    public void launchActivityWithTag(Activity act, Class<?> cls, String tag, Object[] values) {
        launchActivityWithExtras(act, cls, tag, values, 0);
    }

    /** 同 launchActivityWithTag **/
    public void openActivity(Activity act, Class<?> cls, String tag, Object[] values) {
        launchActivityWithTag(act, cls, tag, values);
    }

    /**
     * Every launch helper ends here. "key" is always set and "values" only when non-null; a null
     * act starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and a positive
     * requestCode uses startActivityForResult while 0 or below uses startActivity.
     */
    public void launchActivityWithExtras(Activity act, Class<?> cls, String tag, Object[] values, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtra("key", tag);
        if (values != null) {
            intent.putExtra("values", values);
        }
        if (act == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            if (requestCode > 0) {
                act.startActivityForResult(intent, requestCode);
            } else {
                act.startActivity(intent);
            }
        }
    }

    public void launchActivityFromService(Service service, Class<?> cls, String tag, Object[] values) {

        // With a null service nothing is started.
        if (service != null) {
            Intent intent = new Intent();
            intent.setClass(this, cls);
            intent.putExtra("key", tag);
            if (values != null) {
                intent.putExtra("values", values);
            }
            // A service has no task of its own, so the new activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }

    public void sendAppBroadcast(String action, Object[] values) {
        // Every app broadcast uses INTENT_TAG as its action and carries the event name in the
        // INTENT_TAG extra; values go under an extra named after the event, so BCR_STOP_MUSIC with
        // null values carries only the name. FLAG_INCLUDE_STOPPED_PACKAGES also reaches receivers
        // in stopped packages.
        Intent intent = new Intent();
        intent.setAction(INTENT_TAG);
        intent.putExtra(INTENT_TAG, action);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (values != null) {
            intent.putExtra(action, values);
        }
        sendBroadcast(intent);
    }

    public void initStoragePaths() {
        AppConfig.appDirName = getResources().getString(R.string.app_name);
        // With app_name "Demo" the root is rootDir + "/Demo" and images go to rootDir +
        // "/Demo/IMGS/".
        AppConfig.appRoot = AppConfig.rootDir + "/" + AppConfig.appDirName;
        AppConfig.imageDir = AppConfig.appRoot + "/IMGS/";
        AppConfig.cropDir = AppConfig.appRoot + "/CROP/";
        AppConfig.tempDir = AppConfig.appRoot + "/TEMP/";
        AppConfig.musicDir = AppConfig.appRoot + "/MUSIC/";
        AppConfig.recordDir = AppConfig.appRoot + "/RECORD/";
        AppConfig.cacheDir = AppConfig.appRoot + "/CACHE/";
        AppConfig.downloadDir = AppConfig.appRoot + "/DOWNLOAD/";
        AppConfig.patchDir = AppConfig.appRoot + "/PATCH/";

        // Parents are created before children: rootDir, then appRoot, then each subdirectory.
        FileUtils.createDir(AppConfig.rootDir);
        FileUtils.createDir(AppConfig.appRoot);
        FileUtils.createDir(AppConfig.imageDir);
        FileUtils.createDir(AppConfig.cropDir);

        FileUtils.createDir(AppConfig.tempDir);
        FileUtils.createDir(AppConfig.musicDir);
        FileUtils.createDir(AppConfig.recordDir);

        FileUtils.createDir(AppConfig.cacheDir);
        FileUtils.createDir(AppConfig.downloadDir);
        FileUtils.createDir(AppConfig.patchDir);
    }

    /**
     * 判断 是否debuggable
     * 
     * @return
     */
    public boolean isDebuggable() {
        final ApplicationInfo info = getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags, which follows the
        // manifest debuggable setting.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 解析 url
     * 
     * @param url
     * @return
     */
    public Map<String, String> parseUrlParams(String url) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Example: "p?x=1&y=2" gives {x=1, y=2}, and a query with no "&" is treated as a single
        // pair. Pairs without a value such as "x=" are skipped because split drops the trailing
        // empty part, a repeated key keeps its last value, and "x=1=2" keeps "1".
        if (url.contains("?")) {
            String getParam = url.substring(url.indexOf("?") + 1);
            if (!TextUtils.isEmpty(getParam)) {
                if (getParam.indexOf("&") > 0) {
                    String[] paramArray = getParam.split("&");
                    for (String param : paramArray) {
                        String[] formatArray = param.split("=");
                        if (formatArray.length > 1) {
                            paramMap.put(formatArray[0], formatArray[1]);
                        }
                    }
                } else {
                    String[] paramArray = getParam.split("=");
                    if (paramArray.length > 1) {
                        paramMap.put(paramArray[0], paramArray[1]);
                    }
                }
            }
        }
        return paramMap;
    }

    /**
     * app 退出：finish 所有已记录的 Activity 后结束进程
     */
    public void exitApp() {
        // Finishes each non-null entry, then System.exit(0) ends the process, so the map is never
        // cleared.
        for (String key : activities.keySet()) {
            if (activities.get(key) != null)
                activities.get(key).finish();
        }
        System.exit(0);
    }

    /**
     * 关闭其他的Activity
     */
    public void closeOtherActivities(BaseActivity act) {
        // Afterwards the map holds only act, under its activityKey; a null act closes them all.
        for (String key : activities.keySet()) {
            // Compares references, so only the exact act object is spared.
            if (activities.get(key) != act) {
                if (activities.get(key) != null)
                    activities.get(key).finish();
            }
        }
        activities.clear();
        if (act != null)
            activities.put(act.activityKey, act);
    }

    /**
     * 关闭所有除了给定的activity 以外的activities
     * 
     * @param keys
     */
    public void finishActivitiesExcept(String[] keys) {

        // Keys to finish are gathered first and finished in a second loop, because removing from
        // the map while iterating its keySet would throw ConcurrentModificationException.
        List<String> hasKeys = new ArrayList<String>();
        for (String key : getActivities().keySet()) {
            boolean pass = false;
            for (String key1 : keys) {
                if (key.equals(key1)) {
                    pass = true;
                    break;
                }
            }
            if (!pass)
                hasKeys.add(key);
        }

        for (int index = 0; index < hasKeys.size(); index++) {
            // Each gathered activity is finished and then dropped from the map; matching against
            // keys uses equals.
            activities.get(hasKeys.get(index)).finish();
            activities.remove(hasKeys.get(index));
        }

    }

}
