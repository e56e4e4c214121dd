/*
 * Shows a chat partner's profile summary with three actions: open the partner's main page, clear
 * the chat history after a confirmation dialog, and add the partner to or remove them from the
 * blacklist. The partner comes in as the first tag element in onTagData. initView and onClick then
 * read it, so onTagData has to run first. initView also asks the IM client for the current
 * blacklist status, and onClick uses inBlacklist to choose between adding and removing.
 */
package com.weltalor.activity.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;
import wk.frame.app.AppConstants;
import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.dialog.DialogHelper;
import wk.frame.view.widget.WgCircle;
import wk.im.ImManager;

public class ChatSettingActivity extends BaseActivity
{

	@BindView(id = R.id.a_chat_setting_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_chat_setting_user, click = true)
	private RelativeLayout userLayout;
	@BindView(id = R.id.a_chat_setting_clean_record, click = true)
	private RelativeLayout cleanRecordLayout;
	@BindView(id = R.id.a_chat_setting_add_black_list, click = true)
	private RelativeLayout addBlackListLayout;

	@BindView(id = R.id.a_chat_setting_user_face)
	private WgCircle userFace;
	@BindView(id = R.id.a_chat_setting_user_name)
	private TextView userName;
	@BindView(id = R.id.a_chat_setting_user_gender)
	private ImageView userGender;
	@BindView(id = R.id.a_chat_setting_user_school)
	private TextView userSchool;

	@BindView(id = R.id.a_chat_setting_black_list)
	TextView blackListText;

	/**
	 * Set in onTagData. initView and onClick dereference it without a null check.
	 */
	UserVoInfo userInfo;

	/**
	 * Chooses the blacklist action: true removes the partner and false adds them. Starts false.
	 */
	boolean inBlacklist;

	@Override
	public void onTagData(String tag, Object[] data)
	{
		super.onTagData(tag, data);
		// Expects a UserVoInfo at index 0. An empty array or another type throws here.
		userInfo = (UserVoInfo) data[0];
	}

	@Override
	protected void initView()
	{
		super.initView();
		actionBar.setTitle("聊天设置");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar
				.setOnWgActionBarBaseListener(new ChatSettingBackListener(this));

		sessionManager.displayRoundImage(UrlUtils.buildSquareUrl(
				userInfo.getHeadImg(), 0, App.getInstance().getImageSize()), userFace);
		userName.setText(userInfo.getNickName());
		// Gender 0 gives the woman icon. Every other value, including unexpected ones, gives the
		// man icon.
		userGender.setImageResource(userInfo.getGender() == 0 ? R.drawable.general_icon_sex_woman
				: R.drawable.general_icon_sex_man);
		// The school row is filled from the signature field.
		userSchool.setText(userInfo.getSignature());
		
		// Asynchronous lookup keyed by account. The answer is delivered to
		// BlacklistStatusCallback.
		ImManager.getInstance(context).getClient().getBlacklistStatus(userInfo.getAccount(), new BlacklistStatusCallback(this));
		
	}

	@Override
	protected void initLayoutRes()
	{
		super.initLayoutRes();
		layoutId = R.layout.activity_chat_setting;
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		if (v == userLayout)
		{
			// The same UserVoInfo object is passed on as the profile page's tag.
			Object[] tag = new Object[] { userInfo };
			sessionManager.launchActivityWithTag(
					sessionManager.getCurrentActivity(),
					OtherUserMainPageActivity.class, AppConstants.INTENT_TAG,
					tag);
		} else if (v == cleanRecordLayout)
		{
			
			DialogHelper.showDialog(context, "温馨提示", "是否删除与该好友的全部聊天记录", "否", new DeleteRecordCancelListener(this), "是", new DeleteRecordConfirmListener(this));

		} else if (v == addBlackListLayout)
		{
			// Any open popup is dismissed before the blacklist request is sent.
			dismissPopup();
			if(inBlacklist){
				ImManager.getInstance(context).getClient().removeFromBlacklist(userInfo.getAccount(), new RemoveBlacklistCallback(this));
			}else{
				ImManager.getInstance(context).getClient().addToBlacklist(userInfo.getAccount(), new AddBlacklistCallback(this));
			}
		}
	}
}
