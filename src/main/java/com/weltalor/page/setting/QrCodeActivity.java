/*
 * Shows the user's own QR code with their small avatar. The code holds "school:" plus the user id
 * plus ";", so a scan can lead back to that user. initViews finds and labels the views and hides
 * both download buttons. initHomeWatcher then fills in the avatar and the code. A restored
 * instance finishes at once instead of building the layout.
 */
package com.weltalor.page.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * 我的二维码：内容为"school:用户ID;"，设置页扫一扫识别后打开该用户的名片。
 */
public class QrCodeActivity extends ActivityBase implements WgActionBar.OnActionBarListener {
	private WgLlo bodyLayout;
	private WgActionBar actionBar;
	/**
	 * The QR bitmap and the avatar.
	 */
	private ImageView qrCodeImage, headerImg;
	/**
	 * generatingText stays visible until a bitmap is shown.
	 */
	private TextView generatingText, hintView;

	private void initViews() {
		bodyLayout = (WgLlo) findViewById(R.id.layout_main);
		bodyLayout.setCorner(0);
		actionBar = (WgActionBar) findViewById(R.id.action_bar);
		actionBar.setTvTitle("我的二维码");
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);
		qrCodeImage = (ImageView) findViewById(R.id.setting_my_code_img);
		headerImg = (ImageView) findViewById(R.id.setting_my_header_img);
		generatingText = (TextView) findViewById(R.id.tx_generating);
		hintView = (TextView) findViewById(R.id.down_hint);
		hintView.setText("扫一扫上面的二维码，打开我的名片");
		((Button) findViewById(R.id.btn_download_qr_code)).setVisibility(View.GONE);
		((Button) findViewById(R.id.wkxy_qr_code_download)).setVisibility(View.GONE);
		// This runs only after bodyLayout and actionBar are found, because the color scheme writes
		// to both.
		loadColorScheme();
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// The body and the action bar take fixed slots of the inherited colorScheme array.
		bodyLayout.setBgColor(colorScheme[3]);
		actionBar.setBackgroundResource(colorScheme[9]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		User current = appContext.getCurrentUser();
		// The avatar is loaded only when the user has a face set. Otherwise the image view keeps
		// its layout default.
		if (current.getUserFace() != null) {
			imageLoader.displayImage(current.getUserFace().getUrlSmall(), headerImg);
		}
		// The code is built synchronously on the calling thread at 480 by 480 pixels, reusing the
		// app QR encoder.
		Bitmap bitmap = QrCodeLoadTask.encode("school:" + current.getUserId() + ";", QrCodeLoadTask.QR_SIZE);
		// If encoding fails, the bitmap is null, the image stays empty and the generating text
		// remains.
		if (bitmap != null) {
			qrCodeImage.setImageBitmap(bitmap);
			generatingText.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		// Only the left back button is handled. Other action bar clicks do nothing.
		if (v.getId() == R.id.action_bar_llo_left) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance is finished instead of rebuilt, so the views are never set up for
		// it.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_wkxy_qr_code);
			initViews();
		}
	}
}
