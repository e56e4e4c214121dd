/*
 * Shows a one-message notice in an AlertDialog. setContent fills the text view, show attaches the
 * inflated layout with an entry animation, and the commit view closes the dialog. The class also
 * implements the HTTP result callback with a lazily created HttpRequestHelper. Its onResult shows
 * a toast for originType 2 and request code 12.
 */
package com.weltalor.view.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.App;

import org.json.JSONObject;

import wk.frame.app.ImageUtil;
import wk.frame.module.http.HttpRequestHelper;

public class NoticeDialog implements View.OnClickListener, HttpRequestHelper.ResultCallback {
	private Context context;
	private TextView contentText;
	private TextView commitButton;
	private View contentView;
	private App app;
	private final int requestCode = 12;

	private Dialog dialog;
	private Animation animIn;
	private HttpRequestHelper api;

	public NoticeDialog(Context context) {
		super();
		this.context = context;
		this.app = (App) context.getApplicationContext();
		initViews();
	}

	private void initViews() {
		dialog = new AlertDialog.Builder(context).create();
		animIn = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
		contentView = LayoutInflater.from(context).inflate(R.layout.dlg_notice, null);
		dialog.setCanceledOnTouchOutside(true);
		contentText = (TextView) contentView.findViewById(R.id.dlg_notice_content);
		commitButton = (TextView) contentView.findViewById(R.id.dlg_notice_commit);

		commitButton.setOnClickListener(this);

	}

	/**
	 * Can be called before or after show, because contentText belongs to the view inflated in the
	 * constructor.
	 */
	public void setContent(String contentLabel) {
		contentText.setText(contentLabel);
	}

	public void show() {
		dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
		dialog.show();
		// Content is set after show because showing the AlertDialog installs its default layout
		// first.
		dialog.getWindow().setContentView(contentView);
		// Cleared after show so focusable views in the notice can raise the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(true);
		contentView.startAnimation(animIn);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public HttpRequestHelper getApi() {
		if (api == null)
			api = new HttpRequestHelper(app.getHttpClient());
		return api;
	}

	@Override
	public void onResult(int originType, String content, JSONObject json, int code, String msg, String data, int requestCode,
			Object tag) {
		if (originType == 2) {
			switch (requestCode) {
			case 12:
				ImageUtil.showToast(context, "重置密码成功");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == commitButton) {
			dismiss();
		}
	}
}
