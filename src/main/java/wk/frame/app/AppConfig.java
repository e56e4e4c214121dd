package wk.frame.app;

import android.os.Environment;

import java.io.Serializable;

/**
 * @filePath wk.frame.app.AppConfig
 */
public class AppConfig implements Serializable {

    private int screenWidth, screenHeight;
    private float density;
    private int statusBarHeight;
    public static String appName;

    public static int modeOne = 1;
    public static int modeTwo = 2;

    public static String prefsKey = "";
    public static String userKey = "";

    public static int versionCode = 0;
    public static String configName = "Config";
    public static String deviceIdKey = "DIVICE_ID";
    public static String defaultDeviceType = "Android-Phone";

    /* Resource path */
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/WK";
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

    /**
     * Vibrator pattern entries alternate between off and on times in ms. This means no delay, buzz
     * 200, pause 200, buzz 200.
     */
    public static final long[] vibratePattern = {
            0, 200, 200, 200
    };

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int scrW) {
        this.screenWidth = scrW;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int scrH) {
        this.screenHeight = scrH;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarH) {
        this.statusBarHeight = statusBarH;
    }

    /**
     * These use integer division, and width is 0 until setScreenWidth. A width of 1000 gives 250,
     * 333, 500, 200, 166 and 111, with remainders dropped.
     */
    public int getQuarterScreenWidth() {
        return screenWidth / 4;
    }

    private int itemSize4;

    public void setItemSize4(int itemSize) {
        itemSize4 = itemSize;
    }

    public int getThirdScreenWidth() {
        return screenWidth / 3;
    }

    private int itemSize3;

    public void setItemSize3(int itemSize) {
        itemSize3 = itemSize;
    }

    public int getHalfScreenWidth() {
        return screenWidth / 2;
    }

    private int itemSize2;

    public void setItemSize2(int itemSize) {
        itemSize2 = itemSize;
    }

    public int getFifthScreenWidth() {
        return screenWidth / 5;
    }

    private int itemSize5;

    public void setItemSize5(int itemSize) {
        itemSize5 = itemSize;
    }

    public int getSixthScreenWidth() {
        return screenWidth / 6;
    }

    private int itemSize6;

    public void setItemSize6(int itemSize) {
        itemSize6 = itemSize;
    }

    public int getNinthScreenWidth() {
        return screenWidth / 9;
    }

    private int itemSize9;

    public void setItemSize9(int itemSize) {
        itemSize9 = itemSize;
    }

}
