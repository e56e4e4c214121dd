/*
 * Shows one forum member as a face, a name and an add or remove marker, and lets a manager switch
 * that member's admin role on or off. setmUser fills in the name and picks the marker from the
 * member's isSys flag and pageType. A non-zero setPageType makes the row clickable, and a click
 * opens a confirm dialog whose wording follows the current flag. Replies come back to onResult
 * through the HttpHelper created in init; onResult flips isSys between 1 and 2 and redraws the
 * marker. setmUser must run before any click or reply, since both read userInfos.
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
import com.weltalor.api.BbsApi;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsUserInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgOkCancel;

public class WgBbsUserAuth extends LinearLayout implements View.OnClickListener, HttpHelper.ResultListener
{
	private LayoutInflater inflater;
	// 使用的变量
	private ImageView delButton, addButton;
	private TextView nameView;
	private WgFace face;
	private Context context;
	private AppContext appContext;
	// 自定义的变量
	private String TAG = "WgBbsUserAuth";
	private DlgOkCancel dialog;
	private WgBbsUserListener listener;
	/**
	 * type holds the marker last applied by setType (0 none, 1 delete, 2 add); pageType is the
	 * marker shown for admins, and 0 leaves the row unclickable.
	 */
	private int type = 0;
	private int pageType = 0;
	/* BEGIN [工作的变量] */
	BbsApi authCache;
	HttpHelper httpHelper;
	/* END [工作的变量] */
	BbsUserInfos userInfos;
	String bbsId;

	/* ----------------------------------
	 * 初始化
	 * ----------------------------------*/
	public WgBbsUserAuth(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public WgBbsUserAuth(Context context)
	{
		super(context);
		this.context = context;
		this.init();
	}

	public WgBbsUserAuth(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	/**
	 * Inflates wg_user into this layout and looks up its children, so every later call relies on
	 * that layout holding these ids; both the dialog's OK listener and the HttpHelper result
	 * listener point back at this view.
	 */
	private void init()
	{
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_user, this);
		face = (WgFace) this.findViewById(R.id.wg_user_face);
		delButton = (ImageView) this.findViewById(R.id.wg_user_del);
		addButton = (ImageView) this.findViewById(R.id.wg_user_add);
		nameView = (TextView) this.findViewById(R.id.wg_user_name);
		dialog = new DlgOkCancel(context);
		dialog.setOkListener(new OkListener(this));
		authCache=BbsApi.getInstance(context);
		httpHelper = new HttpHelper(context);
		httpHelper.setResultListener(this);
	}

	/**
	 * A null parse shows the generic failure toast and a non-success code shows the server
	 * message; only a success code flips the flag. For example, isSys 1 becomes 2 and the marker
	 * hides, while any other value becomes 1 and the marker returns to pageType.
	 */
	@Override
	public void onResult(String str, int flag, Object extra) {
		// 解析结果
		ResultBaseNew rbn = ResponseParser.getInstance(context).parse(str);
		// 结果判断
		if (rbn == null) {
			ToastUtil.show(context,appContext.getString(R.string.network_request_fail));
		} else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context,rbn.getMsg());
		} else if (rbn.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
				// 切换管理员身份并刷新按钮
				if (this.userInfos.getIsSys() == 1) {
					this.userInfos.setIsSys(2);
					this.setType(0);
				} else {
					this.userInfos.setIsSys(1);
					this.setType(this.pageType);
				}
		}
	}

	/* ----------------------------------
	 * 对外方法
	 * ----------------------------------*/
	public WgFace getWg_user_face() {
		return face;
	}

	/* ----------------------------------
	 * 按钮事件处理
	 * ----------------------------------*/
	@Override
	public void onClick(View view) {
		// The dialog text and the trailing 1 or 2 both follow the current flag: 1 asks to remove
		// the admin role, and any other value asks to grant it.
		if (this.userInfos.getIsSys() == 1) {
			this.dialog.showText(appContext.userType, "解除 "
					+ this.userInfos.getUserBbsVo().getName() + " 的管理员身份？",
					1, 0);
		} else {
			this.dialog.showText(appContext.userType, "授权 "
					+ this.userInfos.getUserBbsVo().getName() + " 的管理员身份？",
					2, 0);
		}
	}

	/* ----------------------------------
	 * 监听器
	 * ----------------------------------*/
	public interface WgBbsUserListener {

	}

	public void setOnWgBbsUserListener(WgBbsUserListener listener) {
		this.listener = listener;
	}

	/* ----------------------------------
	 * 控件设置
	 * ----------------------------------*/
	public void setPageType(int pageType) {
		this.pageType = pageType;
		// Click handling is attached only for a non-zero page type; calling again with 0 does not
		// detach a listener set earlier.
		if (pageType != 0) {
			// 设置可以点击
			setOnClickListener(this);
		}
	}

	public void setType(int type) {
		this.type = type;
		// Values other than 0, 1 or 2 leave both markers as they were.
		if (type == 0) {
			// 不显示按钮
			delButton.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
		} else if (type == 1) {
			// 显示删除按钮,隐藏其他按钮
			delButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
		} else if (type == 2) {
			// 显示添加按钮,隐藏其他按钮
			delButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
		}
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	public void setmUser(BbsUserInfos userInfos) {
		this.userInfos = userInfos;
		this.pageType = pageType;
		// 更新用户名
		this.nameView.setText(userInfos.getUserBbsVo().getName());
		// Only admins (isSys 1) show the pageType marker; for example, pageType 1 on an admin
		// shows the delete marker, while a non-admin shows none.
		int type = (userInfos.getIsSys() == 1) ? pageType
				: 0;
		this.setType(type);
	}

}
