/*
 * Registration step two, which collects an avatar, a nickname, a gender, an email and a password
 * for the school chosen in step one. The same page also serves profile editing when extraKey
 * equals PAGE_FROM_PROFILE. In that mode the school data comes from the login user, and
 * updateRegistInfo is called in place of register. On submit the form is validated. A newly picked
 * avatar is uploaded first through AvatarUploadListener; otherwise registration is sent directly
 * with the login user's profile images. Every submission uses request code 100. A reply with
 * result code 200 stores the returned user and opens RegistStep3.
 */
package com.weltalor.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.widget.WgFace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<pre>
 *注册步骤二，基本信息输入！
 * 1.头像，
 * 2.用户名
 * 3.性别
 * 4.密码
 *
 *</pre>
 */
public class RegistStep2 extends ActivityBase implements View.OnClickListener {
	//数据加载类
	private AreaApi dataLoader;

	private WgFace avatarFace;
	private LinearLayout registBodyLayout;
	private Button submitButton;
	private TextView backView;
	/**
	 * The password is read from phoneInput and confirmed against repasswordInput, both in onClick
	 * and in validateForm.
	 */
	private EmojiconEditText nameInput, emailInput, phoneInput, repasswordInput;
	//radio组件
	private RadioGroup genderGroup;
	private RadioButton maleRadio, femaleRadio;
	//用户选择的信息
	/**
	 * 注册基本信息
	 */
	private String cityId, communityIds, communityDescription, 
	accountName,gender = "1", emailAddress, password;
	/**
	 * 学校项目新增信息
	 */
	private long collegeId;
	/**
	 * Read from the intent only outside profile mode. submitRegistration does not send them.
	 */
	private String collegeName, className, studentNo;
	//是从个人简介到这个页面来的么
	private boolean fromProfile = false;
	/**
	 * 头像
	 */
	String profileImgs = "";

	private String userId;

	//图片加载设置
	private DisplayImageOptions imageOptions;

	//编辑头像，临时头像文件
	private List<File> imageFiles = new ArrayList<File>();

	//上传图片地址
	List<Img> uploadedImages;

	/**
	 * 启动第三个页面，进入首页，完善信息
	 */
	private void startRegistStep3(){
		// userId is set only when the server reply held a user. Without one, nothing happens and
		// this page stays open.
		if(!TextUtils.isEmpty(userId))
		{
			Intent intent = new Intent(RegistStep2.this, RegistStep3.class);
			intent.putExtra("account_reg", userId);
			intent.putExtra("email_reg", emailAddress);
			intent.putExtra("password_reg", password);
			intent.putExtra("gender_reg", gender);
			startActivity(intent);

			finish();
		}
	}


	private void initViews()
	{
		//设置显示的图像配置
		imageOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.round_img_0)))
		.build();

		registBodyLayout = (LinearLayout)findViewById(R.id.regist_body); //最外层的layout
		submitButton = (Button) findViewById(R.id.btn_save);
		submitButton.setOnClickListener(this);

		avatarFace = (WgFace)findViewById(R.id.regist_face);
		avatarFace.getRingView().setVisibility(View.GONE);
		avatarFace.setOnClickListener(this);

		backView = (TextView)findViewById(R.id.a_login_new_input_back);
		backView.setOnClickListener(this);

		genderGroup = (RadioGroup)findViewById(R.id.radio_gender);
		maleRadio = (RadioButton)findViewById(R.id.radio0);
		femaleRadio = (RadioButton)findViewById(R.id.radio1);
		//性别默认为男
		maleRadio.setOnClickListener(this);
		femaleRadio.setOnClickListener(this);

		nameInput = (EmojiconEditText)findViewById(R.id.input_name);
		emailInput = (EmojiconEditText)findViewById(R.id.input_email);
		phoneInput = (EmojiconEditText)findViewById(R.id.input_phone);
		repasswordInput = (EmojiconEditText)findViewById(R.id.input_repassword);

		//设置不能使用表情
		nameInput.setEmojiInputable(false);
		emailInput.setEmojiInputable(false);
		phoneInput.setEmojiInputable(false);
		repasswordInput.setEmojiInputable(false);

		applyTheme(AppConstants.DEFAULT_SCHEME_KEY);

	}

	private void applyTheme(int themeType)
	{
		colorScheme = appContext.themeColorMap.get(themeType);
		submitButton.setBackgroundResource(colorScheme[2]);
	}

	/**
	 * 读取传过来的参数，包括学校信息
	 */
	private void readIntentData() {
		Intent intent = this.getIntent();
		// Must run after initViews, because the profile branch writes into nameInput and
		// avatarFace.
		dataLoader = AreaApi.getInstance(this);
		appContext.currentTheme = AppConstants.DEFAULT_THEME;

		if(fromProfile) {
			//接着就添加 个人信息的参数
			cityId = appContext.getLoginUser().getCityId();
			communityIds = appContext.getLoginUser().getCommunity_ids();
			communityDescription = appContext.getLoginUser().getCommunityDescription();
			nameInput.setText(appContext.getLoginUser().getUserName());
			imageLoader.displayImage(appContext.getLoginUser().getUserFace().getUrlSmall(), avatarFace.getFace(), imageOptions);
		}
		else {
			// Missing extras fall back to -1, which becomes the string "-1".
			cityId = intent.getIntExtra("cityId", -1)+"";
			communityIds = intent.getIntExtra("communityId", -1)+"";
			communityDescription = intent.getStringExtra("communityDescription");
			//更新信息用不到学校的信息
			collegeId = intent.getIntExtra("collegeId", 0);
			collegeName = intent.getStringExtra("collegeName");
			className = intent.getStringExtra("className");
			studentNo = intent.getStringExtra("studentNo");
		}

	}

	/**
	 * 提交注册信息到服务器
	 */
	final void submitRegistration() {
		if(fromProfile) {
			// Request code 100 is the only one that onResult acts on.
			dataLoader.updateRegistInfo(accountName, gender, emailAddress, profileImgs, password, 100, httpHelper);
		}
		else {
			dataLoader.register(accountName, profileImgs, gender, emailAddress, password, communityIds, 100, httpHelper);
		}
	}

	/*
	 * 验证表单
	 */
	private boolean validateForm() {
		// Checks run in order, and only the first failure shows a toast. The nickname must be 2 to
		// 10 characters, so "ab" passes and 11 characters fail. The confirmation field needs at
		// least 6 characters and must equal the password field.
		if(TextUtils.isEmpty(gender)) {
			ToastUtil.show(this, appContext.getString(R.string.please_select_sex));
		}
		else if(StringUtils.isEmpty(nameInput.getWkText().toString())) {
			ToastUtil.show(context, appContext.getString(R.string.please_input_nickname));
		} else if (nameInput.getWkText().toString().length()  < 2) {
			ToastUtil.show(this, appContext.getString(R.string.nickname_too_short));
		} else if (nameInput.getWkText().toString().length() > 10) {
			ToastUtil.show(this, appContext.getString(R.string.nickname_too_long));
		} else if (StringUtils.isEmpty(emailInput.getWkText().toString()) || !StringUtils.isEmail(emailInput.getWkText().toString())) {
			ToastUtil.show(context, appContext.getString(R.string.please_input_email));
		} else if (StringUtils.isEmpty(phoneInput.getWkText().toString()) || (repasswordInput.getWkText().toString().length() < 6)) {
			ToastUtil.show(context, appContext.getString(R.string.psw_length_must_longer_than_6));
		} else if (!TextUtils.equals(repasswordInput.getWkText().toString(), phoneInput.getWkText().toString())) {
			ToastUtil.show(context, appContext.getString(R.string.different_input_psw));
		} else {
			return true;
		}
		return false;

	}

	@Override
	public void onTextAction(String key, int thumbSize) {
		// Takes the picked image path, compresses it into a new temporary JPEG, shows that file in
		// the avatar and queues it for upload.
		super.onTextAction(key, thumbSize);

		// 先删除input文件夹
		FileUtils.deleteDirectory("wukong/temp/");
		// 确保outPut文件夹存在
		FileUtils.createPath(AppConstants.TEMP_IMAGE_PATH);

		String newPath = AppConstants.TEMP_IMAGE_PATH
				+ ImageUtils.getTempFileName() + ".jpg";

		ImageCompressor.compress(key, newPath);
		
		// The local path gets a "file:/" prefix so the image loader reads it as a file URI.
		imageLoader.displayImage("file:/" + newPath, avatarFace.getFace_iv(),
				imageOptions);

		File imgFile = new File(newPath);
		// The file is queued only if compression actually produced it.
		if (imgFile.exists()) {
			imageFiles.add(imgFile);
		}

	
	}

	/*
	 * 响应请求
	 */
	@Override
	public void onResult(String json, int requestCode, Object extra) {
		/*
		 * 解析数据
		 */
		ResultBaseNew result = dataCache.parseResult(json);
		// Runs for every reply before any check, pairing with the postPrimaryMessage call made on
		// submit.
		postSecondaryMessage();
		/*
		 * 情况判断
		 */
		if(result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		} else if(!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
		}
		else if(result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			/*
			 * 正确返回
			 */
			if(requestCode == 100) {
				// The raw JSON is parsed again here, because the server's own result code sits
				// under "result"."code". Only 200 counts as success.
				if(json != null && json.startsWith("{")) {
					try {
						//每次使用完就得清空
						imageFiles.clear();
						JSONObject jsonObject = new JSONObject(json);
						int retCode = jsonObject.getJSONObject("result").getInt("code");
						String msg = jsonObject.getJSONObject("result").getString("msg");

						if(retCode == 200) {
							//成功
							User user = dataCache.parseObject(User.class, jsonObject.getString("data"));
							//保存登录用户信息
							if(user != null) {
								appContext.setLoginUser(user);
								userId = user.getUserId();
							}
							//进入注册第三步
							startRegistStep3();
						} else {
							ToastUtil.show(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == submitButton) {
			accountName  = nameInput.getWkText().toString();
			emailAddress = emailInput.getWkText().toString();
			password = phoneInput.getWkText().toString();
			//提交注册基本信息
			if(validateForm()) {

				// Called before the upload or the request starts. The matching
				// postSecondaryMessage comes in onResult.
				postPrimaryMessage();

				// Reset on each submission, so no earlier upload's results carry over.
				uploadedImages = null;
				if(imageFiles != null && imageFiles.size() > 0) {
					dataCache.uploadFiles(imageFiles, true, null,
							new AvatarUploadListener(this));
				} else {
					//直接注册
					profileImgs = appContext.getLoginUser().getProfileImgs(); //获取头像的URL
					submitRegistration();
				}
			}

		} else if (v == avatarFace) {
			//编辑个人头像
			showMediaMenu(registBodyLayout, 1, 1, 1212);	
		} else if (v == maleRadio) {
			avatarFace.setMale(true);
			gender = "1";
		} else if (v == femaleRadio) {
			gender = "0";
			avatarFace.setMale(false);
		} else if (v  == backView) {
			onBackPressed(); //返回上一层
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			this.finishSafely();
		} else {
			logTag = "RegistStep2";
			//判断是否从个人信息页面进入
			if(!TextUtils.isEmpty(extraKey) && extraKey.equals(AppConstants.PAGE_FROM_PROFILE)) {
				fromProfile = true;
			}
			setContentView(R.layout.activity_regist2);
			initViews();
			readIntentData();
		}

	}


}
