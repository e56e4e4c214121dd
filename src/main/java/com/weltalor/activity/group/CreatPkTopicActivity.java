/*
 * Collects a PK post and submits it. The post has a main opinion, two side opinions (a square one
 * and a no one) and up to two images. initData wires the action bar, text watcher, image block and
 * image picker to helper listener classes, which call back into isOpinionValid and submitTopic.
 * submitTopic disables the publish button and posts a CreatPkSubmitTask on the handler.
 * onHttpResult closes the page on result type 2 and re-enables the button on type 1. Target
 * choices from SelectPostToActivity come back through onActivityResult into sendToSchool and
 * sendToSquare.
 */
package com.weltalor.activity.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.activity.post.SelectPostToActivity;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wk.frame.app.ImageUtil;
import wk.frame.module.ui.BindView;
import wk.frame.view.layout.ImgSelectBlockBase;
import wk.handleimg.tusdk.TuSdkHelper;

/**
 * 创建PK贴
 */
public class CreatPkTopicActivity extends BaseActivity {

	/**
	 * Has the same value, 123, as REQUEST_POST_TO, so the result of the request started in onClick
	 * is handled by the REQUEST_SELECT_POST case in onActivityResult.
	 */
	private static final int REQUEST_SELECT_POST=123;//确定发布选项
	private static final int DEFAULT_FLAG = 1;//表示默认的选中
	@BindView(id = R.id.a_create_pk_action_bar)
	private WgActionBar actionBar;
	@BindView(click=true,id = R.id.a_create_pk_input_post_to)
	private LinearLayout postToInput;
	@BindView(id = R.id.a_create_pk_input)
	private EditText mainOpinionInput;
	@BindView(id = R.id.a_create_pk_square_opinion)
	private EditText squareOpinionInput;
	@BindView(id = R.id.a_create_pk_no_opinion)
	private EditText noOpinionInput;
	@BindView(id = R.id.a_create_pk_input_imgs_block)
	ImgSelectBlockBase imgSelectBlock;
	GroupInfo groupInfo;
	List<String> imgPaths = new ArrayList<String>();
	/**
	 * Holds DEFAULT_FLAG (1) when the target is chosen and 0 when it is not.
	 */
	int sendToSquare=DEFAULT_FLAG;//是否发布到广场，默认选中
	int sendToSchool=DEFAULT_FLAG;//是否发布到校园，默认选中

	private static final int REQUEST_POST_TO = 123;

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutId = R.layout.activity_creat_pk;
	}

	@Override
	protected void initWidget() {
		super.initWidget();
	}

	@Override
	public void onReceiveParams(String tag, Object[] objects) {
		super.onReceiveParams(tag, objects);
		// Without parameters, groupInfo stays null.
		if (objects != null && objects.length > 0) {
			groupInfo = (GroupInfo) objects[0];
		}
	}

	@Override
	protected void initData() {
		super.initData();
		actionBar.setOnWgActionBarBaseListener(new CreatPkActionBarListener(this));
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setRightButton(0, "发布");

		mainOpinionInput.addTextChangedListener(new CreatPkTextWatcher(this));
		// Allows at most two images, laid out four per row, and starts with no paths.
		imgSelectBlock.setMaxCount(2).setColumnAndPaths(4, null);
		imgSelectBlock.setOnImgSelectBlockBaseListener(new CreatPkImgSelectListener(this));

		// 图片选择器
		TuSdkHelper.getInstance(context).setOnPickListener(new CreatPkImagePickListener(this));
	}

	/**
	 * Only the main opinion is required; the square and no opinions may be left empty.
	 */
	final boolean isOpinionValid() {
		boolean isValid = true;
		String main_opinion = mainOpinionInput.getText().toString();
		if (TextUtils.isEmpty(main_opinion)) {
			ImageUtil.showToast(context, "请输入观点");
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.a_create_pk_input_post_to:
			//版块
			startPageForResult(SelectPostToActivity.class, null, new Object[] { 3}, REQUEST_POST_TO);
			break;
		}
	}

	@Override
	public void onHttpResult(int resultType, String resultContent, JSONObject resultObject, int resultCode,
                  String resultMsg, String resultData, int requestId, Object requestObject) {
		super.onHttpResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId, requestObject);
		if (resultType == 2){
			showToast("发贴成功");
			closePage();
		}else if (resultType == 1){
			actionBar.setRightEnable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SELECT_POST:
				//是否发送到校园
				sendToSchool = data.getBooleanExtra("toSchool",false)?DEFAULT_FLAG:0;
				//是否发送到广场
				sendToSquare = data.getBooleanExtra("toSquare",false)?DEFAULT_FLAG:0;
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 提交数据到服务器
	 */
	final void submitTopic() {
		final String main_opinion = mainOpinionInput.getText().toString();
		final String square_opinion = squareOpinionInput.getText().toString();
		final String no_opinion = noOpinionInput.getText().toString();

		// Only a failure result (type 1) in onHttpResult re-enables the publish button.
		actionBar.setRightEnable(false);
		handler.post(new CreatPkSubmitTask(this, main_opinion, square_opinion,
				no_opinion));
		finish();
	}

}
