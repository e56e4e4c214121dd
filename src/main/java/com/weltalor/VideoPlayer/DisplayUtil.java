package com.weltalor.VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels for the current orientation, and dp to pixel conversion.
 */
public class DisplayUtil {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
