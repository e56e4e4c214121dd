/*
 * Shows a group's face, name and a QR code built from the group's id and name, all taken from the
 * GroupInfo received as the first value in onTagData. initHeader sets the title and a back button
 * that QrBackListener turns into closeActivity. If no GroupInfo has arrived by the time initViews
 * runs, the page closes itself instead of filling the views.
 */
package com.weltalor.activity.setting;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgCircle;

/**
 * 群二维码: the group's face, name and a QR code that the scan page opens as this group. Opened
 * from the group information with the GroupInfo as value.
 */
public class GroupQrActivity extends BaseActivity {
	@BindView(id = R.id.a_group_qr_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_group_qr_face)
	private WgCircle faceView;
	@BindView(id = R.id.a_group_qr_name)
	private TextView nameText;
	@BindView(id = R.id.a_group_qr_code)
	private ImageView codeImage;

	private GroupInfo groupInfo;

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutId = R.layout.activity_group_qr;
	}

	@Override
	public void onTagData(String tag, Object[] values) {
		super.onTagData(tag, values);
		// Any other value, or an empty or null array, leaves groupInfo unchanged, so initViews may
		// still find it null.
		if (values != null && values.length > 0 && values[0] instanceof GroupInfo) {
			groupInfo = (GroupInfo) values[0];
		}
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		actionBar.setTitle("群二维码");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new QrBackListener(this));
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (groupInfo == null) {
			closeActivity();
			return;
		}
		app.displayRoundImage(groupInfo.getGroupImage(), faceView);
		nameText.setText(groupInfo.getGroupName());
		// The side is two thirds of the screen width in integer pixels, multiplied before
		// dividing: 1080 wide gives 1080*2/3 = 720.
		Bitmap code = QrCodeImage.create("group?groupId=" + groupInfo.getGroupId() + "&groupName="
				+ groupInfo.getGroupName(), getResources().getDisplayMetrics().widthPixels * 2 / 3);
		// A null result means the text could not be encoded, and the image view keeps whatever the
		// layout gave it.
		if (code != null) {
			codeImage.setImageBitmap(code);
		}
	}
}
