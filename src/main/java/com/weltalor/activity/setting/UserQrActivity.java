/*
 * Shows a user's avatar, nickname and a QR code of the account, all taken from the UserVoInfo
 * received as the first value in onTagData. initHeader sets the title and a back button that
 * QrBackListener turns into closeActivity. If no UserVoInfo has arrived by the time initViews
 * runs, the page closes itself instead of filling the views.
 */
package com.weltalor.activity.setting;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgCircle;

/**
 * 我的二维码: a user's avatar, nickname and a QR code that the scan page opens as this user's
 * page. Opened from a user's page with the UserVoInfo as value.
 */
public class UserQrActivity extends BaseActivity {
	@BindView(id = R.id.a_user_qr_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_user_qr_face)
	private WgCircle faceView;
	@BindView(id = R.id.a_user_qr_name)
	private TextView nameText;
	@BindView(id = R.id.a_user_qr_code)
	private ImageView codeImage;

	private UserVoInfo userInfo;

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutId = R.layout.activity_user_qr;
	}

	@Override
	public void onTagData(String tag, Object[] values) {
		super.onTagData(tag, values);
		// Any other value, or an empty or null array, leaves userInfo unchanged, so initViews may
		// still find it null.
		if (values != null && values.length > 0 && values[0] instanceof UserVoInfo) {
			userInfo = (UserVoInfo) values[0];
		}
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		actionBar.setTitle("二维码名片");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new QrBackListener(this));
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (userInfo == null) {
			closeActivity();
			return;
		}
		app.displayRoundImage(userInfo.getHeadImg(), faceView);
		nameText.setText(userInfo.getNickName());
		// The text is the account after the prefix, for example account abc gives "account?abc".
		// The side is width*2/3, so 720 gives 480.
		Bitmap code = QrCodeImage.create("account?" + userInfo.getAccount(),
				getResources().getDisplayMetrics().widthPixels * 2 / 3);
		// On a null result the image view stays as the layout left it.
		if (code != null) {
			codeImage.setImageBitmap(code);
		}
	}
}
