/*
 * Image selection screen reusing the library's ImageSelectActivity, only titling its action bar
 * and adding a back button.
 */
package com.weltalor.activity;

import com.weltalor.R;

import wk.frame.view.activity.image.select.ImageSelectActivity;

public class ImgSelecterActivity extends ImageSelectActivity {
	@Override
	protected void initViews() {
		super.initViews();
		actionBar.setTitle("选择照片");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
	}
}
