/*
 * Shows a screen with a QR code, a header icon and two buttons, styled from the color scheme that
 * the base activity loads. onCreate finishes the activity when it is recreated from saved state;
 * otherwise it inflates the layout and wires the views. Each onResume checks the static
 * cachedQrUrl. While it is empty, a QR code request goes out through SettingApi with a
 * QrCodeCallback as the result listener; otherwise QrCodeLoadTask runs and the header shows the
 * launcher icon. One button saves the drawn QR area as a bitmap through ImageUtils, and the other
 * hands off to AppUpdateChecker's share.
 */
package com.weltalor.page.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.api.SettingApi;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.AppUpdateChecker;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * 悟空校园APP二维码设置界面
 */
public class WkxyAppQrCodeActivity extends ActivityBase implements
		View.OnClickListener, WgActionBar.ActionBarListener {

	private ImageView headerImg, headerBgImg;
	ImageView qrCodeImage;
	Button downloadButton, wkxyDownloadButton;
	FrameLayout qrCodeLayout;
	TextView downHintView, generatingText;

	private WgLlo bodyLayout;
	private WgActionBar actionBar;
	private DlgOkCancel okCancelDialog;

	/**
	 * Static, so its value outlives this activity instance and is shared by all of them; onResume
	 * reads it to choose between a network request and a local load.
	 */
	static String cachedQrUrl = "";
	
	
	/**
	 * 初始化视图和变量
	 */
	private void initViews() {

		bodyLayout = (WgLlo) findViewById(R.id.layout_main);
		bodyLayout.setCorner(0);

		actionBar = (WgActionBar) findViewById(R.id.action_bar);
		actionBar.setTvTitle("下载悟空校园");
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		qrCodeLayout = (FrameLayout)findViewById(R.id.qr_code_layout);
		qrCodeImage = (ImageView) findViewById(R.id.setting_my_code_img);
		headerImg = (ImageView) findViewById(R.id.setting_my_header_img);
		headerBgImg = (ImageView) findViewById(R.id.setting_my_header_bg);
		generatingText = (TextView)findViewById(R.id.tx_generating);
		downHintView = (TextView)findViewById(R.id.down_hint);
		downloadButton = (Button) findViewById(R.id.btn_download_qr_code);
		wkxyDownloadButton = (Button) findViewById(R.id.wkxy_qr_code_download);
		
		downloadButton.setOnClickListener(this);
		wkxyDownloadButton.setOnClickListener(this);
		// Runs last because loadColorScheme dereferences bodyLayout, actionBar and both buttons,
		// which stay null until the lookups above assign them.
		loadColorScheme();
	}
	
	private void saveQrCode(){
		
		if(qrCodeLayout != null){
			// The saved image is the layout's drawing cache, so what is saved is the QR area as it
			// is currently drawn; the toast appears only when saveBitmap reports success.
			qrCodeLayout.buildDrawingCache();
			if(ImageUtils.saveBitmap(this, qrCodeLayout.getDrawingCache())){
				ToastUtil.show(this, "已保存到/sdcard/WuKongMct/photos文件夹");
			}
		}
	}
	
	final void loadHeader(){
		new QrCodeLoadTask(this).execute();
		headerImg.setImageResource(R.drawable.ic_launcher);
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		}
	}
	
	public void loadQrCode(Context context) {
		AppPreferences appSaver = AppPreferences.getInstance(context);
		SettingApi feedbackRequest = SettingApi
				.getInstance(context);
		HttpHelper httpHelper = new HttpHelper(context);
		httpHelper.setResultListener(new QrCodeCallback(this,
				feedbackRequest, appSaver));
		feedbackRequest.requestQrCode(httpHelper, false);

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		bodyLayout.setBgColor(colorScheme[3]);
		actionBar.setBackgroundResource(colorScheme[9]);
		downloadButton.setBackgroundResource(colorScheme[0]);
		wkxyDownloadButton.setBackgroundResource(colorScheme[0]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		okCancelDialog = new DlgOkCancel(this);
		okCancelDialog.setOkListener(new DialogClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the fields set in initViews, not by view id.
		if (v == downloadButton) {
			//download
			saveQrCode();
		} else if (v == wkxyDownloadButton) {
			AppUpdateChecker.getInstance(this).share(this, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_wkxy_qr_code);
			initViews();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(TextUtils.isEmpty(cachedQrUrl)){
			loadQrCode(this);
		}else{
			loadHeader();
		}
		
	}
}
