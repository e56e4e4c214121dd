/*
 * Input screen for posting a comment on a post or a reply to a person. It reuses the personal info
 * editor layout, with that layout's second editor hidden. onStringEvent takes the reply type, post
 * id, target account, replying account and an optional nickname. initListeners picks reply or
 * comment labels by whether a target account is set. A successful request 1 broadcasts a locally
 * built reply and closes with RESULT_OK, request 2 just closes with RESULT_OK, and a failure turns
 * the right button back on.
 */
package com.weltalor.activity.post;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.PostReturnInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.view.widget.WgActionBar;

import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;

/**
 * 回复帖子
 */
public class H5ReplyActivity extends BaseActivity {

	public static final int TYPE_REPLY = 1;
	public static final int TYPE_COMMENT = 2;

	/*
	 * Var
	 */
	/** 回复的回复，评论(其实是在回复帖子) */
	Integer replyType;

	/** 回复的帖子id */
	String cardId;

	/** 被回复的人的账号 */
	String replyToAccount;

	/**
	 * Taken from objects[3] and written as the replyUserId of the local reply. replyToAccount only
	 * chooses between reply and comment labels.
	 */
	String replyAccount;

	/** 被回复的人的昵称 */
	String replyNickName;

	/*
	 * Widget
	 */
	@BindView(id = R.id.a_personal_one_info_editor_action_bar)
	WgActionBar actionBar;

	@BindView(id = R.id.a_update_intr_input_block, click = true)
	private RelativeLayout submitBlock;

	@BindView(id = R.id.group_intr_title)
	private TextView titleText;

	@BindView(id = R.id.a_update_intr_lock)
	EditText inputEdit;

	/** 禁用 */
	@BindView(id = R.id.edit_new_info)
	private EditText editNewInfo;

	/** 禁用 */
	@BindView(id = R.id.edit_new_info_holder)
	private LinearLayout editHolder;

	@Override
	protected void onSetLayout() {
		super.onSetLayout();

		layoutId = R.layout.activity_personal_one_info_update;
	}

	@Override
	protected void onCreateView() {
		super.onCreateView();

		editHolder.setVisibility(View.GONE);
		submitBlock.setVisibility(View.VISIBLE);
		actionBar.setTitle("发表");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new H5ReplyActionListener(this));
		// Limits input to 140 characters. setFilters replaces any filters the layout set.
		inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
	}

	@Override
	public void onStringEvent(String tag, Object[] objects) {
		super.onStringEvent(tag, objects);
		// At least four entries are needed, or every field stays null. The fifth entry, the
		// nickname, is optional.
		if (objects != null && objects.length > 3) {
			replyType = (Integer) objects[0];
			cardId = (String) objects[1];
			replyToAccount = (String) objects[2];
			replyAccount = (String) objects[3];
			replyNickName = objects.length > 4 ? (String) objects[4] : null;
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// 根据回复和评论显示不同文字
		if (!TextUtils.isEmpty(replyToAccount)) {
			titleText.setText("回复：" + replyNickName);
			actionBar.setTitle("发表回复");
			actionBar.setRightButton(0, "回复");
			inputEdit.setHint("请输入回复");
		} else {
			titleText.setText("评论");
			actionBar.setTitle("发表评论");
			actionBar.setRightButton(0, "评论");
			inputEdit.setHint("请输入评论");
		}
	}

	@Override
	public void onResult(int resultType, String resultContent, JSONObject resultObject, int resultCode, String resultMsg,
			String resultData, int requestId, Object requestObject) {
		super.onResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId, requestObject);
		if (resultType == 1) {
			// After a failed request the right button is turned back on so the user can send
			// again.
			actionBar.setRightEnable(true);
		} else if (resultType == 2) {
			switch (requestId) {
			case 1:
				PostReturnInfo returnInfo;

				// The returned id is used only when parsing succeeds, but the screen closes with
				// RESULT_OK either way.
				returnInfo = (PostReturnInfo) jsonParser.parseObject(PostReturnInfo.class, resultData);
				if (returnInfo != null) {
					addLocalReply(returnInfo.getId(), (String) requestObject);
				}

				setResult(RESULT_OK);
				finish();
				break;

			case 2:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * @param id
	 * @param content
	 */
	private void addLocalReply(long id, String content) {
		ReplyInfo localReply = new ReplyInfo();
		localReply.setId(id);
		// cardId must be a decimal number; null or other text makes parseLong throw
		// NumberFormatException.
		localReply.setCardId(Long.parseLong(cardId));
		localReply.setCreateTime(TimeUtil.getCurrentTime());
		localReply.setNickName(app.getUserInfo().getNickName());
		localReply.setCreateUserName(app.getUserInfo().getAccount());
		localReply.setUser(app.getUserInfo());
		localReply.setReplyNickName(replyNickName);
		localReply.setReplyUserId(replyAccount);
		localReply.setContent(content);
		// The reply is only broadcast as BCR_008 and not stored here, since this screen closes
		// right after.
		Object[] values = { localReply };
		// 发送消息
		app.postEvent(Constants.BROADCAST_BCR_008, values);
	}
}
