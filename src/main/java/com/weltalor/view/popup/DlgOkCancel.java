/*
 * Shows a confirm/cancel dialog and passes each button click to every listener slot that is set,
 * then dismisses. Every show variant runs the same steps: store requestCode and resultCode, clear
 * payload, put theme entries 5 and 6 on the buttons, show, swap in the inflated view and animate.
 * The payload variants set payload only after those steps. A click reads the stored codes and
 * payload, so it reports what the latest show call stored. Each listener type has its own field,
 * and several setters write the same field.
 */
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
import com.weltalor.global.DlgListeners;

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

	/** onDlgResult 的 buttonId：点了确认（OnDlgOkCancelListener.onClick 也以它报确认，取消为 cancelBtnId） */
	public static final int okBtnId = 100;
	public static final int cancelBtnId = 101;

	/**
	 * 确认的回调，各页面以不同的方法名接收：实现其中一个即可。点确认时依次转给 onOkCancelResult →
	 * onConfirmOk → onOkCancel → onOk，并另报 onDlgResult；点取消报 onCancel。
	 */
	public interface OnOkCancelListener {
		/**
		 * Overriding any link in this default chain ends the chain there unless the override calls
		 * the interface default; for example, overriding only onConfirmOk means onOkCancel and
		 * onOk never run.
		 */
		default void onOkCancelResult(int requestCode, int resultCode, Object payload) {
			onConfirmOk(requestCode, resultCode);
		}

		default void onConfirmOk(int requestCode, int resultCode) {
			onOkCancel(requestCode, resultCode);
		}

		default void onOkCancel(int requestCode, int resultCode) {
			onOk(requestCode);
		}

		default void onOk(int requestCode) {
		}

		/** buttonId 为 okBtnId **/
		default void onDlgResult(int requestCode, int buttonId, Object payload) {
		}

		default void onCancel(int requestCode) {
		}
	}

	/** 确认与取消都带请求码、结果码和载荷 */
	public interface OnPayloadOkCancelListener {
		void onOk(int requestCode, int resultCode, Object payload);

		void onCancel(int requestCode, int resultCode, Object payload);
	}

	/** 确认与取消都只带载荷（没有载荷时为请求码） */
	public interface DlgActionListener {
		void onOk(Object payload);

		void onCancel(Object payload);
	}

	public interface OnDialogListener extends DlgActionListener {
	}

	/** 确认时得到载荷 */
	public interface OnDialogOkListener {
		void onDialogOkClick(Object payload);
	}

	/** 确认时得到确认按钮 */
	public interface OnDlgClickListener {
		void OnOKBtnClick(View okButton);
	}

	/** tag 为 okBtnId 或 cancelBtnId */
	public interface OnDlgOkCancelListener {
		void onClick(int tag);
	}

	/**
	 * 对话框关闭时（确认或取消）：dialogType 为请求码，orderType 为结果码，agree 为是否确认；
	 * 这个对话框没有输入框，reason 为 null、rejectReason 为 0。
	 */
	public interface OkCancelListener {
		void onOkCancelDialogClose(int dialogType, int orderType, boolean agree, String reason,
				int rejectReason, Object bundle);
	}

	/**
	 * Each listener kind has one field, so setting a new listener replaces the old one, and null
	 * turns that kind off because every notify step checks for null.
	 */
	private OnOkListener okListener;
	private OnAcceptListener acceptListener;
	private OnResultListener resultListener;
	/**
	 * setListener, setOnOkCancelListener, setOkCancelListener, setOnConfirmListener,
	 * setDialogListener and setOkListener(OnOkCancelListener) all write this one field, so the
	 * last of them called wins.
	 */
	private OnOkCancelListener okCancelListener;
	private OnPayloadOkCancelListener payloadOkCancelListener;
	private DlgActionListener actionListener;
	private OnDialogOkListener dialogOkListener;
	private OnDlgClickListener dlgClickListener;
	private OnDlgOkCancelListener dlgOkCancelListener;
	private OkCancelListener closeListener;
	private DlgListeners.WukongDlgOkCancelClickListener clickListener;
	private DlgBase.DlgResultListener dlgResultListener;
	// 数据
	private int[] theme = AppConstants.DEFAULT_THEME;
	/**
	 * Only the *Payload and *WithButtons variants set this, after the plain show they call. The plain
	 * show methods clear it, but keep whatever button texts an earlier call left.
	 */
	private Object payload; // 自带载荷

	private Animation inAnimation;
	/**
	 * Both codes come from the last show call and are reported unchanged on click; a second show
	 * before any click overwrites them.
	 */
	private int resultCode;
	private int requestCode;
	private AppContext appContext;

	// 布局相关
	private Dialog dialog;
	private View contentView;
	private TextView titleView;
	private Button okButton;
	private Button cancelButton;

	/**
	 * Both buttons share this object as their click listener, and onClick tells them apart by
	 * object identity.
	 */
	public DlgOkCancel(Context context) {
		appContext = (AppContext) context.getApplicationContext();
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		// onDismiss is empty, so closing the dialog by touching outside or by pressing back
		// reaches no listener; only the two buttons notify.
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
		// The codes and payload are reset before showing, so a reused dialog does not report an
		// earlier show's payload unless a payload variant sets it again afterwards.
		this.resultCode = resultCode;
		this.requestCode = requestCode;
		this.payload = null;
		this.theme = appContext.gridPositions.get(themeIndex);
		// The button backgrounds are entries 5 and 6 of the array stored at themeIndex in
		// gridPositions.
		okButton.setBackgroundResource(theme[5]);
		cancelButton.setBackgroundResource(theme[6]);
		titleView.setText(title);
		dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
		// show() must come before setContentView, because AlertDialog installs its own layout when
		// first shown and would replace content set earlier.
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		// Clearing this flag lets the window take input-method focus.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(true);
		contentView.startAnimation(inAnimation);
	}
	public void showSpannedWithButtons(int themeIndex, Spanned title, int requestCode,
			int resultCode, Object payload, String okString, String cancelString) {
		// The texts are set before showSpanned, which leaves button texts alone; the payload is
		// set after it, because showSpanned clears payload.
		okButton.setText(okString);
		cancelButton.setText(cancelString);
		showSpanned(themeIndex, title, requestCode, resultCode);
		this.payload = payload;
	}
	public void showText(int themeIndex, String title, int requestCode, int resultCode) {
		this.resultCode = resultCode;
		this.requestCode = requestCode;
		this.payload = null;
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
		showText(themeIndex, title, requestCode, resultCode);
		this.payload = payload;
	}
	public void showTextWithPayload(int[] theme, String title, int requestCode,
			int resultCode, Object payload) {
		showWithThemesPayload(theme, title, requestCode, resultCode, payload);
	}
	public void showTextWithButtons(int themeIndex, String title, int requestCode,
			int resultCode, Object payload, String okString, String cancelString) {
		okButton.setText(okString);
		cancelButton.setText(cancelString);
		showText(themeIndex, title, requestCode, resultCode);
		this.payload = payload;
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
	public void setListener(OnOkCancelListener listener) {
		this.okCancelListener = listener;
	}
	public void setOnOkCancelListener(OnOkCancelListener listener) {
		setListener(listener);
	}
	public void setOkCancelListener(OnOkCancelListener listener) {
		setListener(listener);
	}
	/**
	 * This overloads setResultListener(OnResultListener); the static type of the argument decides
	 * which of the two fields is set.
	 */
	public void setResultListener(DlgBase.DlgResultListener listener) {
		this.dlgResultListener = listener;
	}
	public void setOnConfirmListener(OnOkCancelListener listener) {
		setListener(listener);
	}
	public void setDialogListener(OnOkCancelListener listener) {
		setListener(listener);
	}
	public void setOkListener(OnOkCancelListener listener) {
		setListener(listener);
	}
	public void setListener(OnPayloadOkCancelListener listener) {
		this.payloadOkCancelListener = listener;
	}
	public void setListener(DlgActionListener listener) {
		this.actionListener = listener;
	}
	public void setOnDialogListener(OnDialogListener listener) {
		setListener(listener);
	}
	public void setOkListener(OnDialogOkListener listener) {
		this.dialogOkListener = listener;
	}
	public void setOnDlgClickListener(OnDlgClickListener listener) {
		this.dlgClickListener = listener;
	}
	public void setOnDlgOkCancelListener(OnDlgOkCancelListener listener) {
		this.dlgOkCancelListener = listener;
	}
	public void setListener(OkCancelListener listener) {
		this.closeListener = listener;
	}
	public void setListener(DlgListeners.WukongDlgOkCancelClickListener listener) {
		this.clickListener = listener;
	}

	/** 以上次的主题、标题和请求码再显示一次 */
	public void show() {
		// The title is read back as a String, so any Spanned styling from showSpanned is lost.
		// showWithThemes clears payload, while the button texts stay as last set. For example,
		// after showSpannedWithButtons with payload p, "Yes" and "No", show() redisplays
		// "Yes"/"No", but a click then reports payload null.
		showWithThemes(theme, titleView.getText().toString(), requestCode, resultCode);
	}
	/**
	 * show, showDialog and showText with an array all pass their arguments unchanged to
	 * showWithThemes.
	 */
	public void show(int[] theme, String title, int requestCode, int resultCode) {
		showWithThemes(theme, title, requestCode, resultCode);
	}
	public void showDialog(int[] theme, String title, int requestCode, int resultCode) {
		showWithThemes(theme, title, requestCode, resultCode);
	}
	public void showText(int[] theme, String title, int requestCode, int resultCode) {
		showWithThemes(theme, title, requestCode, resultCode);
	}
	public void showWithButtons(int[] theme, String title, int requestCode, int resultCode,
			Object payload, String okString, String cancelString) {
		okButton.setText(okString);
		cancelButton.setText(cancelString);
		showWithThemes(theme, title, requestCode, resultCode);
		this.payload = payload;
	}
	public void setOnResultListener(OnResultListener onResultListener) {
		setResultListener(onResultListener);
	}
	/**
	 * This path skips the gridPositions lookup and stores the caller's array, which needs at least
	 * 7 entries because entries 5 and 6 are read.
	 */
	public void showWithThemes(int[] theme, String title, int requestCode, int resultCode) {
		this.resultCode = resultCode;
		this.requestCode = requestCode;
		this.payload = null;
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
		showWithThemes(theme, title, requestCode, resultCode);
		this.payload = payload;
	}
	public void show(int[] theme, String title, int requestCode,
			int resultCode, Object payload, String okString, String cancelString) {
		okButton.setText(okString);
		cancelButton.setText(cancelString);
		showWithThemes(theme, title, requestCode, resultCode);
		this.payload = payload;
	}
	public void showWithData(int[] theme, String title, int requestCode,
			int resultCode, Object payload) {
		showWithThemesPayload(theme, title, requestCode, resultCode, payload);
	}

	/**
	 * On cancel, resultListener is notified first and then the notifyCancel slots. On ok, the
	 * notifyOk slots go first, then okListener, acceptListener and resultListener. Every click
	 * ends in hide() after all listeners have run, so a show started from inside a listener is
	 * closed again by that hide().
	 */
	public void onClick(View v) {
		if (v == cancelButton) {
			if (resultListener != null) {
				resultListener.onCancel(requestCode, resultCode, payload);
			}
			notifyCancel(v);
		} else if (v == okButton) {
			notifyOk(v);
			if (okListener != null) {
				okListener.onOk(requestCode, resultCode);
			}
			if (acceptListener != null) {
				acceptListener.onAccept(requestCode, resultCode, payload);
			}
			if (resultListener != null) {
				resultListener.onConfirm(requestCode, resultCode, payload);
			}
		}
		hide();
	}

	/**
	 * okCancelListener gets two calls: first the onOkCancelResult chain with resultCode, then
	 * onDlgResult with okBtnId in the resultCode position.
	 */
	private void notifyOk(View v) {
		if (okCancelListener != null) {
			okCancelListener.onOkCancelResult(requestCode, resultCode, payload);
			okCancelListener.onDlgResult(requestCode, okBtnId, payload);
		}
		if (payloadOkCancelListener != null) {
			payloadOkCancelListener.onOk(requestCode, resultCode, payload);
		}
		if (actionListener != null) {
			// With no payload, the boxed requestCode is passed instead; for example, requestCode 7
			// with payload null gives onOk(Integer 7).
			actionListener.onOk(payload != null ? payload : requestCode);
		}
		if (dialogOkListener != null) {
			dialogOkListener.onDialogOkClick(payload);
		}
		if (dlgClickListener != null) {
			dlgClickListener.OnOKBtnClick(v);
		}
		if (dlgOkCancelListener != null) {
			dlgOkCancelListener.onClick(okBtnId);
		}
		if (closeListener != null) {
			closeListener.onOkCancelDialogClose(requestCode, resultCode, true, null, 0, payload);
		}
		if (clickListener != null) {
			clickListener.onBtnOkClicked(v, requestCode, resultCode, payload);
		}
		if (dlgResultListener != null) {
			// The button id comes first and no result code is passed, as in OnResultTrigger(100,
			// requestCode, payload).
			dlgResultListener.OnResultTrigger(okBtnId, requestCode, payload);
		}
	}

	/**
	 * Cancel reaches fewer slots than ok: dialogOkListener, dlgClickListener and dlgResultListener
	 * are not called, and okCancelListener gets onCancel with only the request code.
	 */
	private void notifyCancel(View v) {
		if (okCancelListener != null) {
			okCancelListener.onCancel(requestCode);
		}
		if (payloadOkCancelListener != null) {
			payloadOkCancelListener.onCancel(requestCode, resultCode, payload);
		}
		if (actionListener != null) {
			actionListener.onCancel(payload != null ? payload : requestCode);
		}
		if (dlgOkCancelListener != null) {
			dlgOkCancelListener.onClick(cancelBtnId);
		}
		if (closeListener != null) {
			closeListener.onOkCancelDialogClose(requestCode, resultCode, false, null, 0, payload);
		}
		if (clickListener != null) {
			clickListener.onBtnCancelClicked(v, requestCode, resultCode, payload);
		}
	}
}
