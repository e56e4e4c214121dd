/*
 * Collects a feedback text and a contact entry, sends them with FeedbackRequest, and reacts to the
 * server reply in onSecondaryEvent. onCreate inflates the layout, then initViews wires the action
 * bar so its right item calls submitFeedback, and initVersionAndDialog reads the installed version
 * name and prepares the confirm dialog. On a successful reply of type 5001, one per-user
 * preference marks feedback as sent. A second per-user flag decides whether the rating dialog is
 * shown once or the screen just closes with a toast.
 */
package com.weltalor.page.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltalor.R;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.api.FeedbackRequest;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgBase;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * 意见反馈
 */
public class SuggestionActivity extends ActivityBase implements
		WgActionBar.ActionBarListener {
	private EmojiconEditText contentEdit ;
	private EmojiconEditText phoneEdit ;
	private WgActionBar actionBar;
	private WgLlo bodyLayout;

	/**
	 * Version name of the installed package, read in initVersionAndDialog; it stays empty when the
	 * lookup fails, so submitFeedback can still call replace on it.
	 */
	private String appVersion;

    /**
     * Its listener opens the app-market page only when the status is 102, and finishes the
     * activity for every result.
     */
    DlgOkCancel okCancelDialog;

	private void initViews()
	{
		// These lookups need the layout set by setContentView first, and loadColorScheme at the
		// end needs actionBar and bodyLayout already assigned.
		actionBar = (WgActionBar) this.findViewById(R.id.action_bar_suggestion_wukong);
		bodyLayout = (WgLlo) findViewById(R.id.layout_suggestion);
		contentEdit = (EmojiconEditText) findViewById(R.id.ed_suggestion);
		phoneEdit = (EmojiconEditText) findViewById(R.id.ed_phone);
		
		actionBar.setTvTitle("建议反馈");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("提交");
		bodyLayout.setCorner(0);
		contentEdit.setEmojiInputable(false);
		phoneEdit.setEmojiInputable(false);
		actionBar.setOnActionBarListener(this);
		loadColorScheme();
	}

	private void initVersionAndDialog()
	{
		String packName = this.getPackageName();
		// Preset so a failed lookup leaves an empty string rather than null.
		appVersion = "";
		try {
			appVersion = this.getPackageManager().getPackageInfo(packName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		okCancelDialog = new DlgOkCancel(this);
		okCancelDialog.setResultListener(new DlgBase.DlgResultListener() {
			@Override
			public void OnResultTrigger(int resultId, int status, Object data) {
				switch (status) {
				case 102:
					// 跳转到应用市场评分
					Intent intent = new Intent(
							"android.intent.action.VIEW",
							Uri.parse("market://details?id=" + context.getPackageName()));
					// The market category limits matching to store apps; resolveActivity returns
					// null when none exists, and startActivity would then throw
					// ActivityNotFoundException, so a toast is shown instead.
					intent.addCategory("android.intent.category.APP_MARKET");
					if ((intent.resolveActivity(getPackageManager())) != null) {
						startActivity(intent);
					} else {
						ToastUtil.show(context, "很抱歉，您暂无应用市场");
					}
					break;
				}
				// Runs after the switch for any status, so the screen closes whichever button was
				// pressed.
				finish();
			}
		});
	}

	private void submitFeedback()
	{
		String description = contentEdit.getWkText();
		String belongPhone = phoneEdit.getWkText();

		// Both fields are required; the description is checked first, so only one toast appears
		// per attempt.
		if (TextUtils.isEmpty(description)) {
			ToastUtil.show(this, "亲，请填写您的宝贵意见！");
			return;
		} else if (TextUtils.isEmpty(belongPhone)) {
			ToastUtil.show(this, "亲，请填写联系方式。");
			return;
		}

		String email = "";
		String phone = "";
		String option = "";
		// The contact goes to email if it passes the email check and to phone if it passes the
		// phone check; only when neither matches is it sent as option, so option is empty whenever
		// email or phone is set.
		if (StringUtils.checkIsEmail(belongPhone)) {
			email = belongPhone;
		}
		if (StringUtils.checkIsPhone(belongPhone)) {
			phone = belongPhone;
		}
		if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
			option = belongPhone;
		}
		// For example, versionName "WeltaLor 2.1" becomes "Android 2.1"; a failed lookup gives
		// "Android ".
		String version = appVersion.replace("WeltaLor", "").trim();
		version = "Android " + version;
		FeedbackRequest.getInstance(this).submit(
                appContext.getCurrentUser().getUserId(),
                version,
                description,
                "",
                email,
                phone,
                option, httpHelper);
	}
	
	
	@Override
	public void OnActionBarClick(View view) {
		// The left item goes back, the right item submits; other ids are ignored.
		switch(view.getId()){
		case R.id.action_bar_llo_left:
			onBackPressed();
			
			break;
		case R.id.action_bar_llo_right:
			submitFeedback();
			
			break;
			
		default:
			
			break;
		}
		
	}
	
	@Override
	public void onSecondaryEvent(String result, int type, Object event) {
		super.onSecondaryEvent(result, type, event);
		// A null parse counts as a network failure, and a non-success code shows the server's own
		// message.
		final ResultBaseNew ret = dataCache.parseResult(result);
		if (ret == null){
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			return;
		} else if (!ret.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, ret.getMsg());
		} else if (ret.getCode().equals(appContext.getString(R.string.network_request_success_code)))
		{
			if (type == 5001 ){
                AppPreferences prefs = AppPreferences.getInstance(this);
                // Both preference keys end with the user id, so each account keeps its own
                // submitted and prompted state.
                prefs.putBoolean(AppConstants.FEEDBACK_SUBMITTED_PREFIX + appContext.getCurrentUser().getUserId(), true);
				boolean isPopEvaluate = prefs.getBoolean(AppConstants.RATING_PROMPTED_PREFIX + appContext.getCurrentUser().getUserId(), false);
				// 只在第一次提交成功后请求好评
				if (!isPopEvaluate){
					// Written before the dialog is shown, so the rating prompt never repeats for
					// this user even if the dialog is dismissed.
					prefs.putBoolean(AppConstants.RATING_PROMPTED_PREFIX + appContext.getCurrentUser().getUserId(), true);

					okCancelDialog.showTextWithButtons(appContext.themeIndex,
                            "提交成功，谢谢您的反馈，是否赏赐小悟一个好评？", 102, 0, null, "给个好评", "残忍拒绝");
				}else{
					ToastUtil.show(this, "提交成功，谢谢您的反馈！");
					this.finish();
				}
				return;
			}
		}
	}
	
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		colorScheme = appContext.themeColorMap.get(appContext.themeIndex);
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored instance is finished rather than rebuilt, so its views and okCancelDialog are
		// never set up.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_suggestion);
			initViews();
			initVersionAndDialog();
		}
	}
}
