/*
 * Routes QR scan results by prefix: a user account opens that user's page, a group opens the group
 * info page, the app's callapp page URL opens either of those after a visitor check, and any other
 * text asks before being followed as a link. The app field, set in initData, supplies URL parsing,
 * the current user and activity launching, so it must be set before results arrive.
 */
package com.weltalor.activity;

import android.text.TextUtils;

import com.weltalor.activity.group.GroupInfoActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;

import java.util.Map;

import wk.frame.app.AppConstants;
import wk.frame.view.dialog.DialogHelper;
import wk.qr.scan.QrScanActivity;

public class QrActivity extends QrScanActivity {
	App app;

	@Override
	protected void initData() {
		super.initData();
		app = (App) context.getApplicationContext();
	}

	@Override
	public void onScanResult(String result) {
		super.onScanResult(result);
		if (!TextUtils.isEmpty(result)) {
			log(result);
			// For "account?abc" the account is "abc"; the scanner page closes once the user page
			// is opened.
			if (result.startsWith("account?")) {
				String account = result.replace("account?", "");
				UserVoInfo userVoInfo = new UserVoInfo();
				userVoInfo.setAccount(account);
				startActivityWithTag(OtherUserMainPageActivity.class, AppConstants.INTENT_TAG, new Object[] { userVoInfo });
				closePage();
			} else if (result.startsWith("group?")) {
				// groupId must parse as a long; a missing value fails too, since
				// Long.parseLong(null) throws NumberFormatException, and then the page just
				// closes.
				Map<String,String> map = app.parseUrlParams(result);
				GroupInfo group= new GroupInfo();
				try {
					group.setGroupId(Long.parseLong(map.get("groupId")));
				} catch (NumberFormatException e) {
					closePage();
					return;
				}
				group.setGroupName(map.get("groupName"));
				// This branch launches through the App from its current activity rather than from
				// this one.
				app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG, new Object[] { group });
				closePage();
			} else if (result.startsWith("http://www.api.app.example/dev_sixty/qrcode_callapp.html")) {
				// Visitors are sent to login instead; in every case the scanner page closes
				// afterwards.
				if(app.getUserInfo().getIsVisitor()==1){
				openActivity(LoginActivity.class);
				}
				else{
					Map<String,String> map = app.parseUrlParams(result);
					String type = map.get("type");
					// type "0" expects an account parameter and type "1" both groupId and
					// groupName; missing values or other types open nothing.
					if(!TextUtils.isEmpty(type)){
						if(type.equals("0")){
							String account = map.get("account");
							if(!TextUtils.isEmpty(account)){
								UserVoInfo userVoInfo = new UserVoInfo();
								userVoInfo.setAccount(account);
								startActivityWithTag(OtherUserMainPageActivity.class, AppConstants.INTENT_TAG, new Object[] { userVoInfo });
							}
						}else if(type.equals("1")){
							String groupId = map.get("groupId");
							String groupName = map.get("groupName");
							if(!TextUtils.isEmpty(groupId)&&!TextUtils.isEmpty(groupName)){
								GroupInfo group= new GroupInfo();
								try {
									group.setGroupId(Long.parseLong(map.get("groupId")));
								} catch (NumberFormatException e) {
									closePage();
									return;
								}
								group.setGroupName(map.get("groupName"));
								startActivityWithTag(GroupInfoActivity.class, AppConstants.INTENT_TAG, new Object[] { group });
							}
						}
					}
				}
				closePage();
			} else {
				// Unrecognised text is shown in a dialog asking whether to open it as a link.
				DialogHelper.showDialog(context, "扫描结果", "是否跳转链接：\n" + result, "否", new CancelScanListener(this), "是", new OpenLinkListener(this, result));
			}
		}
	}
}
