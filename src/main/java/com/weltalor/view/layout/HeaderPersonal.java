/*
 * Exposes PersonalHeaderView under this package with the same three constructors and adds no
 * behaviour of its own.
 */
package com.weltalor.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.weltalor.activity.personal.PersonalHeaderView;

/**
 * 个人主页（自己的和别人的）顶部的资料头：头像、昵称、性别、地址、签名和照片，即 PersonalHeaderView。
 */
public class HeaderPersonal extends PersonalHeaderView {

	public HeaderPersonal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeaderPersonal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderPersonal(Context context) {
		super(context);
	}
}
