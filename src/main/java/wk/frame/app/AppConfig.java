/*
 * Holds screen metrics and the pixel sizes derived from them, plus static app-wide values such as
 * keys, the version code and storage directory paths. initScreen reads DisplayMetrics once and
 * fills density, scaled density, height, status bar height, the image gap, the square image size
 * and finally width. Every size getter computes from scrW or density, so each returns 0 if called
 * before initScreen. The directory fields other than rootDir start empty and are filled by
 * WkApplication.initStoragePaths, and WkApplication.getConfig hands out one shared instance.
 */
package wk.frame.app;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.Serializable;

import wk.frame.base.ScreenInfo;

/**
 * @filePath wk.frame.app.AppConfig
 */
public class AppConfig implements Serializable, ScreenInfo {

    /**
     * Pixel sizes of the display, written by initScreen or the setters and read by every
     * fraction-of-width getter.
     */
    public int scrW, scrH;
    public float density;
    public int statusBarH;
    /**
     * Kept private; getScaledDensity returns density instead while this is still 0.
     */
    private float scaledDensity;
    /** 图片间距 4dp；方图为屏宽减去四个间距后的三分之一 **/
    public int GAP_IMG;
    /**
     * Example at width 1080 and density 3: GAP_IMG is 12 px and SQUARE_IMG_SIZE is (1080 - 48) / 3
     * = 344 px, so three squares and four gaps fill 1080 exactly.
     */
    public int SQUARE_IMG_SIZE;
    /**
     * Filled from the app_name string resource in WkApplication.onCreate.
     */
    public static String appName;

    public static int modeOne = 1;
    public static int modeTwo = 2;

    public static String prefsKey = "";
    public static String userKey = "";

    /**
     * Set by WkApplication.loadPackageInfo; stays 0 if the package lookup fails.
     */
    public static int versionCode = 0;
    public static String configName = "Config";
    public static String deviceIdKey = "DIVICE_ID";
    public static String defaultDeviceType = "Android-Phone";

    /* Resource path */
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/WK";
    /**
     * Empty until WkApplication.initStoragePaths builds them under rootDir; the subdirectory paths
     * end with a slash.
     */
    public static String appDirName = "";
    public static String appRoot = "";
    public static String imageDir = "";
    public static String cropDir = "";
    public static String tempDir = "";
    public static String musicDir = "";
    public static String recordDir = "";
    public static String cacheDir = "";
    public static String downloadDir = "";
    public static String patchDir = "";

    public static final long[] vibratePattern = {
            0, 200, 200, 200
    };

    public int getScreenWidth() {
        return scrW;
    }

    public void setScreenWidth(int scrW) {
        this.scrW = scrW;
    }

    public int getScreenHeight() {
        return scrH;
    }

    public void setScreenHeight(int scrH) {
        this.scrH = scrH;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getStatusBarHeight() {
        return statusBarH;
    }

    public void setStatusBarHeight(int statusBarH) {
        this.statusBarH = statusBarH;
    }

    /**
     * These use integer division, and width is 0 until setScreenWidth or initScreen. A width of 1000 gives 250,
     * 333, 500, 200, 166 and 111, with remainders dropped.
     */
    public int getQuarterScreenWidth() {
        return scrW / 4;
    }

    private int itemSize4;

    public void setItemSize4(int itemSize) {
        itemSize4 = itemSize;
    }

    public int getThirdScreenWidth() {
        return scrW / 3;
    }

    private int itemSize3;

    public void setItemSize3(int itemSize) {
        itemSize3 = itemSize;
    }

    public int getHalfScreenWidth() {
        return scrW / 2;
    }

    private int itemSize2;

    public void setItemSize2(int itemSize) {
        itemSize2 = itemSize;
    }

    public int getFifthScreenWidth() {
        return scrW / 5;
    }

    private int itemSize5;

    public void setItemSize5(int itemSize) {
        itemSize5 = itemSize;
    }

    public int getSixthScreenWidth() {
        return scrW / 6;
    }

    private int itemSize6;

    public void setItemSize6(int itemSize) {
        itemSize6 = itemSize;
    }

    public int getNinthScreenWidth() {
        return scrW / 9;
    }

    private int itemSize9;

    public void setItemSize9(int itemSize) {
        itemSize9 = itemSize;
    }

    /**
     * 按屏幕填写尺寸，应用启动时调用一次
     */
    public void initScreen(Context context) {
        // Density is stored before any dp call, because dp multiplies by density and would give 0
        // otherwise.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setDensity(dm.density);
        scaledDensity = dm.scaledDensity;
        setScreenHeight(dm.heightPixels);
        // getIdentifier returns 0 when the platform has no such dimension, which selects the 25dp
        // fallback.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        setStatusBarHeight(resId > 0 ? context.getResources().getDimensionPixelSize(resId) : dp(25));
        GAP_IMG = dp(4);
        // Uses dm.widthPixels directly because scrW is only assigned on the next line.
        SQUARE_IMG_SIZE = (dm.widthPixels - GAP_IMG * 4) / 3;
        setScreenWidth(dm.widthPixels);
    }

    /**
     * Rounds to the nearest pixel: 25dp at density 2.75 is 68.75 + 0.5 = 69.25, truncated to 69.
     */
    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }

    /** 标题栏高度，48dp **/
    public int getTopBarHeight() {
        return dp(48);
    }

    /** 三列图片表格的格子边长：屏宽的三分之一 **/
    public int getGridItemSize() {
        return getThirdScreenWidth();
    }

    /** 同 getScreenWidth **/
    public int getWidth() {
        return scrW;
    }

    /** 同 getScreenHeight **/
    public int getHeight() {
        return scrH;
    }

    /** 同 getScreenWidth **/
    public int getWindowWidth() {
        return scrW;
    }

    public float getScaledDensity() {
        // Falls back to density when scaledDensity is 0, as it is before initScreen.
        return scaledDensity > 0 ? scaledDensity : density;
    }

    /** 侧栏、首页头部的头像，60dp **/
    public int getAvatarSize() {
        return dp(60);
    }

    /** 个人主页的大头像，80dp **/
    public int getHeadImgSize() {
        return dp(80);
    }

    /** 回复里的头像，40dp **/
    public int getFaceImageSize() {
        return dp(40);
    }

    /** 聊天设置等处的头像，50dp **/
    public int getImageSize() {
        return dp(50);
    }

    /** 个人主页相册一栏的照片：屏宽的五分之一 **/
    public int getPhotoSize() {
        return getFifthScreenWidth();
    }

    /** 菜单、任务等处的图标，48dp **/
    public int getIconSize() {
        return dp(48);
    }

    /** 发帖类型选择的格子：屏宽的三分之一 **/
    public int getItemSize() {
        return getThirdScreenWidth();
    }

    /** 横排任务块的宽度：屏宽的四分之一 **/
    public int getItemWidth() {
        return getQuarterScreenWidth();
    }

    /** 轮播图高度：屏宽的五分之二 **/
    public int getBannerHeight() {
        // Multiplies before dividing so less is lost: width 1003 gives 2006 / 5 = 401, where 1003
        // / 5 * 2 would give 400.
        return scrW * 2 / 5;
    }

    /** 单张竖图的基准宽度：屏宽的三分之一 **/
    public int getBaseImageSize() {
        return getThirdScreenWidth();
    }

    /** 横图宽于此（半屏）时占满屏宽，否则显示为半屏宽 **/
    public int getFullWidthThreshold() {
        return getHalfScreenWidth();
    }

}
