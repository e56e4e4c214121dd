package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

/**
 * Confirm dialog that returns requestCode, resultCode and an optional payload unchanged to the
 * listeners, so one listener can tell several requests apart.
 */
public class DlgOkCancel implements DialogInterface.OnDismissListener, View.OnClickListener {
	// 事件监听器列表
	public interface OnOkListener {
		public abstract void onOk(int requestCode, int resultCode);// 触发确认按钮
	}

	public interface OnAcceptListener {
		public abstract void onAccept(int requestCode, int resultCode,
				Object payload);// 触发确认按钮
	}

	public interface OnResultListener {
		public abstract void onConfirm(int requestCode, int resultCode,
				Object payload);// 触发确认按钮

		public abstract void onCancel(int requestCode, int resultCode,
				Object payload);// 触发取消按钮
	}
	private OnOkListener okListener;
	private OnAcceptListener acceptListener;
	private OnResultListener resultListener;
	// 数据
	private int[] theme = AppConstants.DEFAULT_THEME;
	/**
	 * Only the *Payload and *WithButtons variants set this. The plain show methods keep whatever
	 * payload and button texts an earlier call left.
	 */
	private Object pm; // 自带载荷

	private Animation inAnimation;
	private int secondArg;
	private int firstArg;
	private AppContext appContext;

	// 布局相关
	private Dialog dialog;
	private View contentView;
	private TextView titleView;
	private Button okButton;
	private Button cancelButton;

	public DlgOkCancel(Context context) {
		appContext = (AppContext) context.getApplicationContext();
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(this);
		inAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popup_dl_in);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dlg_ok_cancel, null);
		titleView = (TextView) contentView
				.findViewById(R.id.dlg_ok_cancel_title);
		okButton = (Button) contentView.findViewById(R.id.dlg_ok_cancel_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) contentView
				.findViewById(R.id.dlg_ok_cancel_cancel);
		cancelButton.setOnClickListener(this);
	}

	public void hide() {
		dialog.dismiss();
	}

	/**
	 * Dismissal by an outside touch or by hide() reaches no listener. Only button clicks report a
	 * result.
	 */
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * @category 弹出选择对话框
	 * @param title
	 *            对话框标题
	 * @param requestCode
	 *            请求代码
	 * @param resultCode
	 *            结果代码
	 */
	public void showSpanned(int themeIndex, Spanned title, int requestCode,
			int resultCode) {
		// firstArg holds requestCode and secondArg holds resultCode. Listeners receive them in
		// that order.
		this.secondArg = resultCode;
		this.firstArg = requestCode;
		this.theme = appContext.gridPositions.get(themeIndex);
		// Theme indices 5 and 6 are the ok and cancel backgrounds, so the array needs at least 7
		// entries.
		okButton.setBackgroundResource(theme[5]);
		cancelButton.setBackgroundResource(theme[6]);
		titleView.setText(title);
		dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
		// The content view must follow show(), because the AlertDialog installs its own layout
		// when it first shows.
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(true);
		contentView.startAnimation(inAnimation);
	}
	/**
	 * Button texts are set before showSpanned so they are in place when the dialog appears. They
	 * are not reset afterwards.
	 */
	public void showSpannedWithButtons(int themeIndex, Spanned title, int requestCode,
			int resultCode, Object payload, String okString, String cancelString) {
		this.pm = payload;
		okButton.setText(okString);
		cancelButton.setText(cancelString);
		showSpanned(themeIndex, title, requestCode, resultCode);
	}
	public void showText(int themeIndex, String title, int requestCode, int resultCode) {
		this.secondArg = resultCode;
		this.firstArg = requestCode;
		this.theme = appContext.gridPositions.get(themeIndex);
		okButton.setBackgroundResource(theme[5]);
		cancelButton.setBackgroundResource(theme[6]);
		titleView.setText(title);
		dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(true);
		contentView.startAnimation(inAnimation);
	}
	public void showTextWithPayload(int themeIndex, String title, int requestCode,
			int resultCode, Object payload) {
		this.pm = payload;
		showText(themeIndex, title, requestCode, resultCode);
	}
	public void showTextWithButtons(int themeIndex, String title, int requestCode,
			int resultCode, Object payload, String okString, String cancelString) {
		this.pm = payload;
		okButton.setText(okString);
		cancelButton.setText(cancelString);
		showText(themeIndex, title, requestCode, resultCode);
	}
	public void setOkListener(OnOkListener onOkListener) {
		this.okListener = onOkListener;
	}
	public void setAcceptListener(OnAcceptListener onAcceptListener) {
		this.acceptListener = onAcceptListener;
	}
	public void setResultListener(OnResultListener onResultListener) {
		this.resultListener = onResultListener;
	}
	public void showWithThemes(int[] theme, String title, int requestCode, int resultCode) {
		this.secondArg = resultCode;
		this.firstArg = requestCode;
		this.theme = theme;
		okButton.setBackgroundResource(theme[5]);
		cancelButton.setBackgroundResource(theme[6]);
		titleView.setText(title);
		dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(true);
		contentView.startAnimation(inAnimation);
	}
	public void showWithThemesPayload(int[] theme, String title, int requestCode,
			int resultCode, Object payload) {
		this.pm = payload;
		showWithThemes(theme, title, requestCode, resultCode);
	}

	/**
	 * Ok notifies every registered listener in a fixed order: okListener, then acceptListener,
	 * then resultListener. Cancel notifies only resultListener. Listeners run while the dialog is
	 * still showing, because hide() comes after them.
	 */
	public void onClick(View v) {
		if (v == cancelButton) {
			if (resultListener != null) {
				resultListener.onCancel(firstArg, secondArg, pm);
			}
		} else if (v == okButton) {
			if (okListener != null) {
				okListener.onOk(firstArg, secondArg);
			}
			if (acceptListener != null) {
				acceptListener.onAccept(firstArg, secondArg, pm);
			}
			if (resultListener != null) {
				resultListener.onConfirm(firstArg, secondArg, pm);
			}
		}
		hide();
	}
}
