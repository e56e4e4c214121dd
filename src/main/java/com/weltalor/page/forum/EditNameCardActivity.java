/*
 * Profile editor for the current user: avatar, nickname, phone, email, birthday, star sign,
 * signature, school, college, class and student number. onCreate builds the views, fills them from
 * the current user in loadUserInfo, and creates the list, time and confirm dialogs with helper
 * listeners that receive this activity. A picked image is compressed into the temp directory by
 * onTextAction and previewed. A school change comes back from SwitchCommunityActivity through
 * onActivityResult and clears the cached college lists. submitInfo sends the form; on success code
 * 1000, onResult copies it into the current user, writes it through UserDAO, broadcasts the update
 * and closes the page.
 */
package com.weltalor.page.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.College;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.page.setting.SwitchCommunityActivity;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgTimeSelect;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFace;
import com.weltalor.view.widget.WgFlo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑名片页面
 */
public class EditNameCardActivity extends ActivityBase implements
		WgActionBar.ActionBarListener {

	// 用户资料布局变量定义
	private WgFace faceView;// 上传头像
	private EmojiconEditText nickNameInput;// 上传昵称
	private EmojiconEditText phoneInput;// 手机
	private EmojiconEditText emailInput;// 邮箱
	private LinearLayout emailBlock;// 邮箱输入栏
	private View emailBlockLine;// 邮箱输入栏分割线
	private LinearLayout schoolLayout;// 学校信息块
	private TextView schoolView;// 学校信息
	TextView collegeView;// 学院信息
	private EmojiconEditText classInput;// 班级
	private EmojiconEditText studentNoInput;// 学号
	private WgActionBar actionBar;
	TextView birthdayView;
	TextView starView;
	private EmojiconEditText signatureInput;
	private Button manageAlbumButton;
	private DlgTimeSelect timeDialog;// 时间选择弹窗
	private DlgNormalListView listDialog;// 列表选择弹窗
	private DlgOkCancel okDialog;// 确定取消弹窗
	/**
	 * Built in onCreate with memory and disk caching and a rounded displayer; used for both the
	 * stored avatar URL and the local preview.
	 */
	private DisplayImageOptions imageOptions;// 用户头像的显示配置
	private RequestManager infoManager;// 请求管理类
	private AreaApi collegeManager;// 学院信息操作类
	/**
	 * The four values are filled from SwitchCommunityActivity's result, and only communityName is
	 * shown.
	 */
	private String cityId;// 城市编号
	private String cityName;// 城市名称
	private String communityId;// 社区编号
	private String communityName;// 社区名称

	/**
	 * Reset to null after a school change and in onDestroy, which makes the next showCollegeList
	 * call request the list again.
	 */
	List<College> colleges;// 学院信息
	List<String> collegeNames;// 学院名称

	private WgFlo bodyLayout;

	// 上传图片数据
	List<File> imageFiles = new ArrayList<File>();
	/**
	 * Serialised to JSON by Gson in submitInfo; after a successful update its first entry, if any,
	 * becomes the user's avatar.
	 */
	List<Img> images = new ArrayList<Img>();

	private boolean updateAfterRegister = false;// 注册后的判断

	/**
	 * Starts at zero. loadUserInfo sets it from the user only when the stored id is above zero and
	 * the college name is non-empty.
	 */
	long collegeId = 0;// 学院编号

	/**
	 * onResult compares reply codes with this value to recognise the college-list reply; the list
	 * dialog is opened with it as well.
	 */
	private final int collegeRequestCode = 4;// 请求学校

	private final int starRequestCode = 5;

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// getUserFace() must be non-null here, because its small URL is read directly; loading
		// runs with imageLoadListener.
		imageLoader.displayImage(appContext.getCurrentUser().getUserFace()
				.getUrlSmall(), faceView.getFace_iv(), imageOptions,
				imageLoadListener);
		// Gender 1 is shown as male; any other value is shown as not male.
		faceView.setMale(appContext.getCurrentUser().getGender() == 1);
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getUserName()))
			nickNameInput.setText(appContext.getCurrentUser().getUserName());
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getPhone()))
			phoneInput.setText(appContext.getCurrentUser().getPhone());
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getBirthday()))
			birthdayView.setText(appContext.getCurrentUser().getBirthday()
					.substring(0, 10));
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getUserStar()))
			starView.setText(appContext.getCurrentUser().getUserStar());
		// The signature is stored encoded and parsed back through EmojiParser for display;
		// onResult encodes it again on save.
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getDescription()))
			signatureInput.setText(EmojiParser.getInstance().parse(
					appContext.getCurrentUser().getDescription()));

		String tempSchool = appContext.getCurrentUser()
				.getCommunityDescription();
		if (!TextUtils.isEmpty(tempSchool))
			schoolView.setText(tempSchool);

		String college = appContext.getCurrentUser().getCollegeName();
		// Both an id above zero and a name are needed, so a half-filled record leaves collegeId at
		// 0 and the field empty.
		if (appContext.getCurrentUser().getCollegeId()> 0 && !TextUtils.isEmpty(college))
		{
			collegeId = appContext.getCurrentUser().getCollegeId();
			collegeView.setText(college);
		}
		
		String className = appContext.getCurrentUser().getClassesName();
		if (!TextUtils.isEmpty(className))
			classInput.setText(className);

		String studentNo = appContext.getCurrentUser().getStudentNo();
		if (!TextUtils.isEmpty(studentNo))
			studentNoInput.setText(studentNo);
		
		String communityDes = appContext.getCurrentUser().getCommunityDescription();
		if (!TextUtils.isEmpty(communityDes))
			schoolView.setText(communityDes);
		
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		actionBar = (WgActionBar) findViewById(R.id.action_bar_edit_name_card);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("修改资料");
		actionBar.setTvRight("提交");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgFlo) findViewById(R.id.edit_name_card_flo_body);

		// 用户头像
		faceView = (WgFace) findViewById(R.id.edit_name_card_wgface);
		faceView.setOnClickListener(this);
		faceView.setType(1);

		// 昵称
		nickNameInput = (EmojiconEditText) findViewById(R.id.edit_name_card_nick_name);
		nickNameInput.setEmojiInputable(false);

		// 手机
		phoneInput = (EmojiconEditText) findViewById(R.id.edit_name_card_phone);

		// 邮箱
		emailInput = (EmojiconEditText) findViewById(R.id.edit_name_card_email);
		emailInput.setEmojiInputable(false);// 屏蔽表情键盘
		emailBlock = (LinearLayout) findViewById(R.id.edit_name_card_email_block);
		// The email block and its divider are shown only while the user has no email. A stored
		// email is not editable here, and submitInfo resends it unchanged.
		emailBlock.setVisibility(TextUtils.isEmpty(appContext.getCurrentUser()
				.getEmail()) ? View.VISIBLE : View.GONE);
		// 邮箱分割线
		emailBlockLine = findViewById(R.id.edit_name_card_email_block_line);
		emailBlockLine.setVisibility(TextUtils.isEmpty(appContext
				.getCurrentUser().getEmail()) ? View.VISIBLE : View.GONE);

		// 学校信息块根元素
		schoolLayout = (LinearLayout) findViewById(R.id.name_edit_layout_school);
		schoolLayout.setVisibility(View.VISIBLE);
		// 学校名称
		schoolView = (TextView) findViewById(R.id.name_card_edit_user_school);
		// 院系名称
		collegeView = (TextView) findViewById(R.id.name_card_edit_user_college);
		// 班级
		classInput = (EmojiconEditText) findViewById(R.id.name_card_edit_user_class);
		// 学号
		studentNoInput = (EmojiconEditText) findViewById(R.id.name_card_edit_user_student_no);
		// 屏蔽表情
		classInput.setEmojiInputable(false);
		studentNoInput.setEmojiInputable(false);

		// 监听事件
		schoolView.setOnClickListener(this);
		collegeView.setOnClickListener(this);

		// 填写生日
		birthdayView = (TextView) findViewById(R.id.edit_name_card_brithday);
		birthdayView.setOnClickListener(this);

		// 填写星座
		starView = (TextView) findViewById(R.id.edit_name_card_star);
		starView.setOnClickListener(this);

		// 个性签名

		signatureInput = (EmojiconEditText) findViewById(R.id.edit_name_card_signature);
		// 管理相册
		manageAlbumButton = (Button) findViewById(R.id.edit_name_card_manage_album);
		manageAlbumButton.setOnClickListener(this);

		manageAlbumButton.setVisibility(View.GONE);

		loadColorScheme();
	}

	/**
	 * 学校切换栏
	 */
	private void openCommunitySwitch() {
		Intent intent = new Intent(this, SwitchCommunityActivity.class);
		intent.putExtra("operation_type", 106);
		// Request code 201 is matched in onActivityResult to read the chosen city and community.
		startActivityForResult(intent, 201);
	}

	/**
	 * 提交个人信息至服务器端进行修改
	 */
	final void submitInfo() {

		// The email sent is the typed value only when the user has none stored, otherwise the
		// stored one. collegeId is sent as 0 when no college was chosen. The reply is handled in
		// onResult.
		infoManager.updateUserInfo(// 请求更新信息
				TextUtils.isEmpty(appContext.getCurrentUser().getEmail()) ? emailInput
						.getWkText() : appContext.getCurrentUser().getEmail(),
				new Gson().toJsonTree(images).toString(), nickNameInput
						.getText().toString(),
				phoneInput.getText().toString(), birthdayView.getText()
						.toString(), starView.getText().toString(),
				signatureInput.getText().toString(), collegeId, collegeView
						.getText().toString(), classInput.getWkText()
						.toString(), studentNoInput.getWkText().toString(),
				httpHelper);
	}

	private void showCollegeList() {
		// Cached names are reused; otherwise colleges are requested for the user's community ids
		// and shown when onResult receives them.
		if (collegeNames != null && collegeNames.size() > 0)
			listDialog.showStringList(colorScheme, collegeRequestCode, "请选择你的院系",
					collegeNames);
		else {
			collegeManager.requestColleges(appContext.getCurrentUser()
					.getCommunity_ids(), collegeRequestCode, httpHelper);// 如果本地不存在则从网络取得学校学院信息
		}
	}

	/**
	 * 验证用户输入
	 * 
	 * @return true表示通过
	 */
	private boolean validateInput() {

		// Email is required only while the user has none stored.
		if (TextUtils.isEmpty(appContext.getCurrentUser().getEmail())
				&& TextUtils.isEmpty(emailInput.getWkText()))
		{
			ToastUtil
					.show(this, appContext.getString(R.string.please_input_email));
			return false;
		}
		// Length counts characters of the raw text, so 2 to 10 passes: "Al" is accepted, a
		// one-character name or an 11-character name is rejected.
		if (nickNameInput.getText().length() < 2) {
			ToastUtil.show(this,
					appContext.getString(R.string.nickname_too_short));
			return false;
		}
		if (nickNameInput.getText().length() > 10) {
			ToastUtil.show(this,
					appContext.getString(R.string.nickname_too_long));
			return false;
		}
		return true;

	}

	@Override
	public void OnActionBarClick(View view) {

		switch (view.getId()) {
		case R.id.action_bar_llo_left:// 左边关闭键
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:// 右边提交键
			if (validateInput()) {
				// This dialog uses appContext.defaultColors, not colorScheme; its OK goes to
				// ConfirmListener.
				okDialog.showWithThemes(appContext.defaultColors, "确认保存？", 0, 0);
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden whether or not validation passed.
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	/**
	 * 响应图片动作事件
	 * 
	 * @param text
	 * @param operationCode
	 */
	@Override
	public void onTextAction(String text, int operationCode) {
		super.onTextAction(text, operationCode);

		// 清理并创建临时目录
		FileUtils.deleteDirectory("wukong/temp/");
		FileUtils.createPath(AppConstants.tempDir);
		// text is the source image path; its compressed copy is written under tempDir with a new
		// .jpg name.
		String desPath = AppConstants.tempDir + ImageUtils.getTempFileName()
				+ ".jpg";// 用户拍摄照片和使用到的所有相片将进行压缩处理，存为缓存图片。
		ImageCompressor.compress(text, desPath);
		// Clearing first keeps the old face from showing while the loader reads the new file.
		faceView.getFace_iv().setImageBitmap(null);// 先置空图片
		// "file://" plus the absolute path forms the file URI given to the image loader.
		imageLoader.displayImage("file://" + desPath, faceView.getFace_iv(),
				imageOptions);

		File file = new File(desPath);
		// Only a file the compressor actually produced is kept in imageFiles.
		if (file.exists()) {
			imageFiles.add(file);// 文件缓存
		}

	}

	@Override
	public void onResult(String result, int operationCode, Object param) {

		super.onResult(result, operationCode, param);
		// The progress message is cleared before parsing, for every reply.
		postSecondaryMessage();

		ResultBaseNew base = dataCache.parseResult(result);

		if (base == null) {
			// 结果对象实例化失败
			ToastUtil.show(this,
					appContext.getString(R.string.network_request_fail));
		} else if (!base.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			// 信息错误，提示错误信息
			ToastUtil.show(this, base.getMsg());
		} else if (base.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {

			// For code 1000 with a success code, the form is copied into the current user.
			if (operationCode == 1000) {
				// 编辑信息成功，提供提示信息
				ToastUtil.show(this, appContext
						.getString(R.string.update_personal_infos_success));

				// 如果本地没有邮箱，则刷新本地的 email
				if (TextUtils.isEmpty(appContext.getCurrentUser().getEmail()))
					appContext.getCurrentUser()
							.setEmail(emailInput.getWkText());

				// 更新user数据
				if (!images.isEmpty())
					appContext.getCurrentUser().setUserFace(images.get(0));
				// Nickname and signature are stored EmojiParser-encoded, the same form
				// loadUserInfo parses back.
				appContext.getCurrentUser().setUserName(
						EmojiParser.getInstance().encode(
								nickNameInput.getText().toString()));
				appContext.getCurrentUser().setBirthday(
						birthdayView.getText().toString());
				appContext.getCurrentUser().setDescription(
						EmojiParser.getInstance().encode(
								signatureInput.getText().toString()));
				appContext.getCurrentUser().setUserStar(
						starView.getText().toString());
				appContext.getCurrentUser().setPhone(
						phoneInput.getText().toString());
				// Same rule as loadUserInfo: the college is stored only with an id above zero and
				// a non-empty name.
				if (collegeId > 0 && !TextUtils.isEmpty(collegeView.getText().toString())) {
					appContext.getCurrentUser().setCollegeId(collegeId);
					appContext.getCurrentUser().setCollegeName(collegeView.getText().toString());
				}
				appContext.getCurrentUser().setClassesName(
						classInput.getWkText().toString());
				appContext.getCurrentUser().setStudentNo(
						studentNoInput.getWkText().toString());
				// Written after all setters, so the database holds the fully updated user before
				// the broadcast and finish.
				UserDAO.getInstance(this).update(appContext.getCurrentUser());// 最后更新用户信息到本地数据库

				sendBroadcastAction(AppConstants.userInfoUpdatedAction, "");// 发送广播更新user
				finish();// 结束该页面

			} else if (operationCode == collegeRequestCode) {
				// A null result means the school has no colleges, and a toast is shown instead of
				// the list.
				colleges = collegeManager.parseColleges(result);// 院系解析实体为学院类型
				if (colleges != null) {
					collegeNames = new ArrayList<String>();
					for (College college : colleges) {
						collegeNames.add(college.getFacultyName());
					}
					listDialog.showStringList(colorScheme, collegeRequestCode,
							"请选择你的院系", collegeNames);
				} else {
					ToastUtil.show(this, "抱歉，该学校暂无院校信息！");// 如果该学校无院系信息则提示
				}
			} 
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Index 9 is a resource for the bar, index 3 a colour for the body, and index 2 a resource
		// for the album button.
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
		manageAlbumButton.setBackgroundResource(colorScheme[2]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 201:
			// Read only with RESULT_OK and an extras bundle. A new school makes the old college
			// lists stale, so both are cleared and the next college tap requests them again.
			if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
				cityId = data.getStringExtra("selectedCityId");
				cityName = data.getStringExtra("selectedCityName");
				communityId = data.getStringExtra("selectedCommId");
				communityName = data.getStringExtra("selectedCommName");
				schoolView.setText(communityName);
				colleges = null;
				collegeNames = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == faceView) {
			showMediaMenu(actionBar, 1, 1, 1212);
		} else if (v == birthdayView) {
			timeDialog.showPickers(true, false);
		} else if (v == manageAlbumButton) {
			openPage(ManageAlbumActivity.class);
		} else if (v == starView) {
			// Star signs come from a fixed array and are shown under starRequestCode.
			listDialog.showArrayItems(colorScheme, starRequestCode, "请选择你的星座",
					AppConstants.starSigns);
		} else if (v == schoolView) {
			openCommunitySwitch();
		} else if (v == collegeView) {
			showCollegeList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// A restored instance finishes at once instead of rebuilding its state.
			finishSafely();
		} else {
			logTag = "EditNameCardActivity";
			setContentView(R.layout.activity_edit_name_card);

			if (getIntent().getExtras() != null
					&& getIntent().getBooleanExtra(
							"UPDATE_INFO_AFTER_REGISTER", false)) {
				updateAfterRegister = true;
			}

			// 圆角头像显示配置
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.round_img_0))).build();
			// initViews must run before loadUserInfo, which writes into the views it finds.
			initViews();// 初始化控件
			loadUserInfo();// 载入用户信息

			// Each dialog gets a listener object that receives this activity.
			listDialog = new DlgNormalListView(this);
			listDialog
					.setOnNormalListItemClickListener(new ListSelectListener(
							this));

			timeDialog = new DlgTimeSelect(this);
			timeDialog.setListener(new TimeSelectListener(this));

			okDialog = new DlgOkCancel(this);
			okDialog.setOkListener(new ConfirmListener(this));

			// submitInfo and showCollegeList need these two helpers.
			infoManager = RequestManager.getInstance(this);
			collegeManager = AreaApi.getInstance(this);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the avatar bitmap and the cached college lists when the page is destroyed.
		if (faceView != null)
			faceView.getFace_iv().setImageBitmap(null);
		colleges = null;
		collegeNames = null;
	}
}
