/*
 * Fills the shared BaseInfos with screen-derived sizes and restores the saved theme index at
 * startup. run() takes the AppContext from the InitBaseDataTask it was given and calls
 * initBaseInfos first. It then reads the index stored under SCHEME_KEY_PREFIX and writes it to
 * both userType and themeIndex. That index is bounded by the size of appContext.gridPositions, so
 * that list must be filled before run() is called.
 */
package com.weltalor.task;

import android.util.DisplayMetrics;

import com.weltalor.R;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.bean.BaseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

/**
 * 启动时的会话数据：按屏幕算出常用尺寸写进 AppContext 的 BaseInfos，并恢复上次选的主题。
 * 由 InitBaseDataTask 在后台线程直接调用 run()。
 */
public class SessionInitializer implements Runnable {

	private final InitBaseDataTask task;

	public SessionInitializer(InitBaseDataTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		AppContext appContext = task.appContext;
		initBaseInfos(appContext);
		// 主题序号超出配色表时用默认主题
		int themeIndex = AppPreferences.getInstance(appContext).getInt(AppConstants.SCHEME_KEY_PREFIX, 0);
		if (themeIndex < 0 || themeIndex >= appContext.gridPositions.size()) {
			themeIndex = 0;
		}
		// Both fields get the same clamped value; a stored 5 with only four entries becomes 0.
		appContext.userType = themeIndex;
		appContext.themeIndex = themeIndex;
	}

	/**
	 * 间距 4dp；方图为屏宽减去四个间距后的三分之一；表情 20dp/16dp；字号为 sp 值。
	 */
	private void initBaseInfos(AppContext appContext) {
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		BaseInfos infos = appContext.getBaseInfos();
		infos.density = dm.density;
		infos.scrH = dm.heightPixels;
		int resId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// When the platform dimen is not found, the height falls back to 25dp, which is 75px at
		// density 3.
		infos.statusBarH = resId > 0 ? appContext.getResources().getDimensionPixelSize(resId) : (int) (25 * dm.density);
		// 页面主体高度：屏高减去状态栏和标题栏
		infos.screenBody_H = infos.scrH - infos.statusBarH - appContext.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
		infos.GAP_IMG = (int) (4 * dm.density);
		// Three squares and four 4dp gaps fill the width; at 1080px and density 3 the gap is 12px
		// and each square is (1080 - 48) / 3 = 344px.
		infos.SQUARE_IMG_SIZE = (dm.widthPixels - infos.GAP_IMG * 4) / 3;
		infos.SQUARE_IMG_IN_3_SIZE = infos.SQUARE_IMG_SIZE;
		infos.EMOJI_NORMAL_SIZE = (int) (20 * dm.density);
		infos.EMOJI_SMALL_SIZE = (int) (16 * dm.density);
		infos.TEXT_SIZE_BIG = 18;
		infos.TEXT_SIZE_NORMAL_BIG = 16;
		infos.TEXT_SIZE_NORMAL = 15;
		infos.TEXT_SIZE_NORMAL2 = 14;
		infos.TEXT_SIZE_NORMAL3 = 13;
		infos.TEXT_SIZE_SMALL = 12;
		infos.TEXT_SIZE_TINY = 10;
		// 屏宽最后写：ActivityBase 以 scrW 为 0 判断还没初始化
		infos.scrW = dm.widthPixels;
	}
}
