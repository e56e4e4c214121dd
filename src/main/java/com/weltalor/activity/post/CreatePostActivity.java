/*
 * Screen for composing a text, image or voice post, with the image picker block and the recording
 * block toggled by post type. onStringEvent stores the chosen type and, when a group comes along,
 * marks the publishing scope as chosen. initListeners reads that type: it wires the action bar,
 * text box and picker block, applies the layout for the type, and for image types opens the TuSdk
 * picker at once. canSubmit checks the input against the type and the scope flags, shows a toast
 * for the first problem found and returns false. The recording widget is moved from status 1 to 2
 * on both resume and pause.
 */
package com.weltalor.activity.post;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgHornBlock;

import java.util.ArrayList;
import java.util.List;

import chat.expression.widget.EmojiconEditText;
import wk.frame.module.ui.BindView;
import wk.frame.view.layout.ImgSelectBlockBase;
import wk.handleimg.tusdk.TuSdkHelper;

/**
 * 创建帖子
 */
public class CreatePostActivity extends BaseActivity {

	/*
	 * Widgets======================================================
	 */
	@BindView(id = R.id.a_create_post_action_bar)
	private WgActionBar actionBar;

	@BindView(id = R.id.a_create_post_input_block)
	private LinearLayout inputBlock;

	@BindView(id = R.id.a_create_post_input)
	EmojiconEditText inputText;

	@BindView(id = R.id.a_create_post_input_index)
	TextView inputIndex;

	@BindView(id = R.id.a_create_post_input_imgs_block_divider_0)
	private View imgsDivider0;

	@BindView(id = R.id.a_create_post_input_imgs_block_divider_1)
	private View imgsDivider1;

	@BindView(id = R.id.a_create_post_input_imgs_block)
	ImgSelectBlockBase imgsBlock;

	@BindView(id = R.id.a_create_post_horn_divider_0)
	private View hornDivider0;

	@BindView(id = R.id.a_create_post_horn_divider_1)
	private View hornDivider1;

	@BindView(id = R.id.a_create_post_horn, click = true)
	WgHornBlock hornBlock;

	/*
	 * Data===========================================================
	 */
	GroupInfo groupInfo;
	List<String> imagePaths = new ArrayList<String>();

	/*
	 * Setting========================================================
	 */
	private int postType = 0;
	/**
	 * Text-only type; it is also the initial value of postType, so if no type arrives by event the
	 * screen shows the image/text layout and opens no picker.
	 */
	private final int typeText = 0;

	/** 帖子类型：图文 */
	private final int typeImage = 1;

	/** 帖子类型：圈子图片 */
	private final int typeImageGroup = 2;

	/** 帖子类型：声音 */
	private final int typeVoiceGroup = 3;

	private final int requestCodeImage = 3201;

	/** 圈子设置 */
	int allowGroup = 1;

	/** 校园设置 */
	int allowSchool = 1;

	/** 发布范围已选择的标记 */
	int scopeMode = 0;

	Runnable postRunnable = new PostRunnable(this);

	/*
	 * Initialize====================================================
	 */
	@Override
	protected void onCreateView() {
		super.onCreateView();
		// 共用布局里 CreateForumPostActivity 的标题栏、输入框和按钮，本页不用
		findViewById(R.id.create_post_forum_block).setVisibility(View.GONE);
	}

	/*
	 * Action========================================================
	 */

	final boolean canSubmit() {
		boolean canSubmit = false;

		// 3 is typeVoiceGroup: a voice post needs only a non-empty recording path, and neither
		// text nor scope is checked.
		if (postType == 3) {
			if (TextUtils.isEmpty(hornBlock.getRecordPath())) {
				showToast("请点击录音");
			} else {
				canSubmit = true;
			}
		} else {
			// Other types pass with text or at least one picked image, for example empty text with
			// 2 images.
			if (!TextUtils.isEmpty(inputText.getText().toString())
					|| imagePaths.size() > 0) {
				// Fails only when no group arrived by event and both allow flags are 0; with their
				// initial values of 1 this check passes.
				if (scopeMode == 0 && allowSchool == 0 && allowGroup == 0) {
					showToast("请选择发布范围");
				} else {
					canSubmit = true;
				}
			} else {
				showToast("请输入内容");
			}
		}

		return canSubmit;
	}

	/*
	 * CallBack======================================================
	 */
	@Override
	public void onStringEvent(String tag, Object[] objects) {
		super.onStringEvent(tag, objects);
		// Payload: [0] must be an Integer post type and the optional [1] a GroupInfo; other types
		// make the casts throw ClassCastException.
		if (objects != null && objects.length > 0) {
			// 选择的帖子类型
			postType = (Integer) objects[0];

			if (objects.length > 1) {
				// 发布到的圈子
				groupInfo = (GroupInfo) objects[1];
				// A group target counts as a chosen scope, which satisfies the scope check in
				// canSubmit.
				scopeMode = 1;
			}
		}
	}

	/*
	 * Override======================================================
	 */
	@Override
	protected void initListeners() {
		super.initListeners();

		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new ActionBarListener(this));
		actionBar.setRightButton(0, "发布");

		// 文本输入框
		inputText.addTextChangedListener(new TextInputListener(this));

		// 针对图文帖子
		imgsBlock.setColumnAndPaths(4, null);
		// 允许删除已选图片
		imgsBlock.setCanDelete(true);
		imgsBlock.setOnImgSelectBlockBaseListener(new ImageBlockClickListener(
				this));

		// Called after the picker block is set up, and it re-stores the same postType; it only
		// switches which block and dividers are visible.
		applyPostType(postType);

		// 初始化照片选取工具
		TuSdkHelper.getInstance(context)
				.setListener(new TuSdkListener(this));
		// 图片
		if (postType == typeImage) {
			// Image posts open the picker right away, and group-image posts call it with different
			// arguments; text and voice posts open nothing.
			TuSdkHelper.getInstance(context).selectImages(1, 9, 0, 0, 0);
			// 圈子图片
		} else if (postType == typeImageGroup) {
			TuSdkHelper.getInstance(context).selectImages(2, 1, 0, 0, 0);
		}

	}

	@Override
	protected void onSetLayout() {
		super.onSetLayout();
		layoutId = R.layout.activity_create_post;
	}

	/**
	 * Voice posts show the horn block and hide the image block, types 0 to 2 do the reverse, and
	 * any other value leaves the title and the layout's visibility as they were.
	 */
	private void applyPostType(int postType) {

		this.postType = postType;
		if (this.postType == typeVoiceGroup) {
			actionBar.setTitle("发语音");

			hornDivider0.setVisibility(View.VISIBLE);
			hornDivider1.setVisibility(View.VISIBLE);
			hornBlock.setVisibility(View.VISIBLE);

			imgsDivider0.setVisibility(View.GONE);
			imgsDivider1.setVisibility(View.GONE);
			imgsBlock.setVisibility(View.GONE);
		} else if (this.postType == typeImage
				|| this.postType == typeImageGroup || this.postType == typeText) {

			actionBar.setTitle("图文");

			hornDivider0.setVisibility(View.GONE);
			hornDivider1.setVisibility(View.GONE);
			hornBlock.setVisibility(View.GONE);

			imgsDivider0.setVisibility(View.VISIBLE);
			imgsDivider1.setVisibility(View.VISIBLE);
			imgsBlock.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the horn block reports status 1 it is set to 2 and redrawn; onPause repeats the same
		// step.
		if (hornBlock.getStatus() == 1) {
			hornBlock.setStatus(2);
			hornBlock.updateStatus();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (hornBlock.getStatus() == 1) {
			hornBlock.setStatus(2);
			hornBlock.updateStatus();
		}
	}
}
