/*
 * Shows one user's face and name, with an optional delete or add marker. Data comes from
 * setUserProperty or setmUser. Once setPageType sets a non-zero page type, taps toggle the user's
 * selected flag, show that page type's marker while the user is selected, and report the change to
 * OnUserSelectListener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.BbsUserInfos;
import com.weltalor.bean.UserProperty;
import com.weltalor.view.emoji.EmojiconTextView;

/**
 * 用户信息
 * 
 * 
 */
public class WgUser extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	public WgFace face;
	public EmojiconTextView name;
	private ImageView deleteButton, addButton;

	private int type = 0; // 0,正常按button,1,显示删除，2显示添加
	private BbsUserInfos userInfo;
	private UserProperty userProperty;

	private OnUserSelectListener selectListener;


	public interface OnUserSelectListener {
		void onSelectChanged(boolean isSelected);
	}

	public WgUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgUser(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Marker mode shown for a selected user; 0 also means taps are not listened for.
	 */
	private int pageType = 0;

	public WgUser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		this.inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_user, this);

		face = (WgFace) findViewById(R.id.wg_user_face);
		deleteButton = (ImageView) findViewById(R.id.wg_user_del);
		addButton = (ImageView) findViewById(R.id.wg_user_add);
		name = (EmojiconTextView) findViewById(R.id.wg_user_name);
		this.setType(0);
	}

	public WgFace getWg_user_face() {
		return face;
	}

	public TextView getWg_user_name() {
		return name;
	}

	@Override
	public void onClick(View v) {
		// Needs setmUser first, since it reads userInfo's selected flag.
		if (userInfo.isSelected()) {
			userInfo.setSelected(false);
			setType(0);
			if (selectListener != null) {
				selectListener.onSelectChanged(false);
			}
		} else {
			userInfo.setSelected(true);
			setType(pageType);
			if (selectListener != null) {
				selectListener.onSelectChanged(true);
			}
		}
	}

	public void setOnWgBbsUserListener(OnUserSelectListener listener) {
		selectListener = listener;
	}

	public void setPageType(int type) {
		this.pageType = type;
		// Only a non-zero page type registers the click listener; setting 0 later does not remove
		// a listener already set.
		if (type != 0) {
			this.setOnClickListener(this);
		}
	}

	/**
	 * 0 hides both markers, 1 shows delete and 2 shows add; any other value leaves their
	 * visibility as it was.
	 */
	public void setType(int type) {
		this.type = type;
		// 普通模式
		if (type == 0) {
			this.deleteButton.setVisibility(View.GONE);
			this.addButton.setVisibility(View.GONE);
		}
		// 删除模式
		else if (type == 1) {
			this.deleteButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
		}
		// 添加模式
		else if (type == 2) {
			this.deleteButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
		}

	}

	public void setUserProperty(UserProperty userProperty) {
		this.userProperty = userProperty;

		// When a nickname array is present, index 1 is the name, and index 3 equal to "1" marks
		// the face as male. Otherwise the name and gender come from the property itself.
		if (userProperty.getNickImg() != null) {
			name.setText(userProperty.getNickImg()[1]);
			face.setMale(userProperty.getNickImg()[3].equals("1"));
		} else {
			name.setText(userProperty.getName());
			face.setMale(userProperty.getGender());
		}

		setType(0);
	}

	public void setmUser(BbsUserInfos user) {
		userInfo = user;

		pageType = pageType;
		name.setText(userInfo.getUserBbsVo().getName());
		// A selected user shows the page's marker at once; an unselected user shows none.
		setType(userInfo.isSelected() ? pageType : 0);
		face.setMale(userInfo.getUserBbsVo().getGender());

	}
}
