package com.weltalor.activity.login;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.bean.AppVersionInfo;
import com.weltalor.bean.StartPageInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.dao.StartPageInfoDAO;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.VisitorLogic;

import java.io.File;
import java.util.List;

import wk.frame.app.AppConfig;
import wk.frame.app.PreferenceHelper;
import wk.frame.module.ui.BindView;
import wk.frame.view.dialog.DialogHelper;

/**
 * 欢迎界面：BaseActivity opens it over MainActivity at start. It shows the cached start page (or
 * the default picture), brings back the account saved by App.updateUserInfo, or a visitor
 * identity when there is none, and then finishes so the main screen shows. MainActivity also
 * opens it with an AppVersionInfo for a mandatory update: then it only offers the download or
 * leaving the app.
 */
public class StartActivity extends BaseActivity {
	@BindView(id = R.id.a_splash_bg)
	private ImageView bgView;

	/** Set only for a mandatory update. */
	AppVersionInfo versionInfo;
	/** Milliseconds the start page stays; a start page's own time (in seconds) replaces it. */
	private int splashDelay = 2000;
	private final static int MSG_GO_NEXT = 100;

	@Override
	protected void initLayout() {
		super.initLayout();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layoutId = R.layout.activity_splash;
	}

	@Override
	public void onTagData(String tag, Object[] values) {
		super.onTagData(tag, values);
		if (values != null && values.length > 0 && values[0] instanceof AppVersionInfo) {
			versionInfo = (AppVersionInfo) values[0];
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		bgView.setImageResource(R.drawable.bg_login_start);
		// The first start page counts only once its picture has been downloaded.
		List<StartPageInfo> startPages = StartPageInfoDAO.getInstance(context).find();
		if (startPages != null && startPages.size() > 0
				&& !TextUtils.isEmpty(startPages.get(0).getImgUrl())) {
			String[] path = startPages.get(0).getImgUrl().split("/");
			File image = new File(AppConfig.imageDir + path[path.length - 1]);
			if (image.exists()) {
				app.displayImage("file://" + image.getAbsolutePath(), bgView);
				if (startPages.get(0).getTime() > 0) {
					splashDelay = startPages.get(0).getTime() * 1000;
				}
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		if (versionInfo != null) {
			showMandatoryUpdate();
		} else {
			restoreUser();
			handler.sendEmptyMessageDelayed(MSG_GO_NEXT, splashDelay);
		}
	}

	/**
	 * The account App.updateUserInfo stored last is loaded from UserDao (its own record belongs
	 * to "wkxy"). With no account, or no record of it, the visitor identity is loaded.
	 */
	private void restoreUser() {
		if (!TextUtils.isEmpty(app.updateNetworkType().getAccount())) {
			return;
		}
		String account = PreferenceHelper.getInstance(context).getString(Constants.SP_ACCOUNT_KEY, "");
		if (!TextUtils.isEmpty(account)) {
			UserVoInfo saved = UserDao.getInstance(context).queryFirst("account = ? AND belongAccount = ?",
					new String[] { account, UserDao.SELF_ACCOUNT }, null);
			if (saved != null) {
				app.updateUserInfo(saved);
				return;
			}
		}
		VisitorLogic.getInstance(context).loadVisitorInfo();
	}

	private void showMandatoryUpdate() {
		// '#' in the remark marks a line break, as in MainActivity.
		String remark = versionInfo.getSmark() == null ? "" : versionInfo.getSmark().replaceAll("#", "\n");
		DialogHelper.showDialog(context, "版本更新", remark, "退出", new UpdateExitListener(this),
				"立即更新", new UpdateDownloadListener(this));
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		if (msg.what == MSG_GO_NEXT) {
			finish();
		}
	}

	/**
	 * Back does not skip the start page. During a mandatory update it leaves the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (versionInfo != null) {
				app.exitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
