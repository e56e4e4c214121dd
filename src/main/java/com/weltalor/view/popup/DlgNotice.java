/*
 * Shows a dialog with one title and one body text. The title background comes from entry 9 of a
 * theme array, which is either looked up by index in the application's gridPositions or passed in
 * directly. Each show puts the same inflated view into the dialog window and plays the entry
 * animation. Unless setType picked a nonzero type, it also posts a delayed dismiss on the handler.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

public class DlgNotice {
	// 数据
	private int[] theme = AppConstants.DEFAULT_THEME;
	private int displayDuration = 3000; // 显示时间
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds this
	 * object; build it on the main thread so the delayed dismiss runs there.
	 */
	private Handler handler = new Handler();
	private Animation inAnimation;
	private AppContext appContext;

	// 布局相关
	private Dialog dialog;
	private View contentView;
	private TextView titleView;
	private TextView bodyView;
	public DlgNotice(Context context) {
		appContext = (AppContext) context.getApplicationContext();
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		inAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popup_dl_in);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dlg_notice, null);
		titleView = (TextView) contentView
				.findViewById(R.id.dlg_notice_title);
		bodyView = (TextView) contentView
				.findViewById(R.id.dlg_notice_body);
	}
	public void hide() {
		dialog.dismiss();
	}

	/**
	 * 0：显示3秒后自动关闭；其他：一直显示，点框外关闭
	 */
	public void setType(int type) {
		displayDuration = type == 0 ? 3000 : 0;
	}
	
	public void showById(int themeIndex, String title, String body) {
		this.theme = appContext.gridPositions.get(themeIndex);
		show(this.theme, title, body);
	}
	
	public void show(int themeIndex, String title, String body) {
		showById(themeIndex, title, body);
	}

	public void show(int[] theme, String title, String body) {
		this.theme = theme;
		titleView.setBackgroundResource(theme[9]);
		titleView.setText(title);
		bodyView.setText(body);
		dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
		// The dialog is shown before its content is set, because AlertDialog builds its own layout
		// on first show, and that layout would replace a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		// Clearing this flag lets the window take input-method focus, which AlertDialog blocks
		// when the flag is set.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(true);

		contentView.startAnimation(inAnimation);

		// Timers from earlier calls are removed, so each show gets its full display time.
		handler.removeCallbacksAndMessages(null);
		if (displayDuration != 0) {
			handler.postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, displayDuration);
		}
	}
}
