/*
 * Runs the screen for applying to open a music circle, or, when the cached record's id is not -1,
 * for editing an existing one. onCreate takes a BbsInfos from the app cache and clones it into
 * editedBbs, then initViews finds the widgets and bindBbsInfo fills them in edit mode. Picked
 * images arrive in onTextAction and go into the three-slot imgs array. Selector callbacks store
 * bbsType, auth and isAudit, and the right action-bar button checks the name and detail before it
 * shows a confirm dialog. submitBbs posts the form, and onResult either stores the new id or
 * writes the edits back and broadcasts them, then closes the screen.
 */
package com.weltalor.page.bbs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.BbsApi;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.DefaultInfosDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSingleSeleterBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WkMusicBbsCreateActivity extends ActivityBase implements
		WgActionBar.ActionBarListener, WgInputImg.OnInputImgListener,
		WgSingleSeleterBtn.OnSeleterItemListener {

	private WgInputImg faceInput;// 面部头像
	private WgInputImg coverInput;// 封面
	private WgInputImg idCardInput;// 工作证件
	private EmojiconEditText nameEdit;
	private EmojiconEditText purposeEdit;
	private EmojiconEditText detailEdit;
	private LinearLayout posterNameBlock;
	private LinearLayout posterPositionBlock;
	private LinearLayout posterPhoneBlock;
	private LinearLayout posterClassNameBlock;
	private LinearLayout idCardBlock;
	private WgActionBar actionBar;
	private LinearLayout bbsTypeBlock;
	private EmojiconEditText posterNameEdit;
	private EmojiconEditText posterPositionEdit;
	private EmojiconEditText posterPhoneEdit;
	private EmojiconEditText posterClassNameEdit;
	private WgSingleSeleterBtn bbsTypeSelector;
	private WgSingleSeleterBtn isOpenSelector;
	private WgSingleSeleterBtn autoApplySelector;
	private DisplayImageOptions imageOptions;
	private BbsApi bbsApi;
	private DlgOkCancel okCancelDialog;
	private BbsInfos originalBbs;
	private BbsInfos editedBbs;
	private DefaultInfos savedUserInfo;
	private DefaultInfosDAO defaultInfosDao;
	private WgLlo bodyLayout;

	/**
	 * Display order of the type selector; onItemSelected maps each index to a type code, and the
	 * codes do not follow the index order (index 3 gives 30005).
	 */
	private String[] bbsTypeNames = { "摇滚乐队", "民谣乐队", "流行乐队", "原创金曲",
			"男歌手", "女歌手" };
	private String[] autoApplyNames = { "不需要审核", "需要审核" };
	/**
	 * Matches index 0, which initViews preselects, so a submit without touching the type selector
	 * sends 30000.
	 */
	private int bbsType = 30000;
	private String[] isOpenNames = { "公开", "私有圈" };
	private List<File> uploadFiles = new ArrayList<File>();
	/**
	 * Slot 0 is the face, 1 the cover, 2 the ID card; null means no image. The same index is
	 * passed as the last argument of showMediaMenu and comes back as optionId in onTextAction.
	 */
	Img[] imgs = new Img[] { null, null, null };// 头像，封面，工作证
	/**
	 * Carries only the face image; submitBbs serialises it as faceJson, and deleting the face
	 * clears it.
	 */
	List<Img> imgList = new ArrayList<Img>();
	/**
	 * Comma-joined photo ids of removed images, built up in onAction.
	 */
	private String photoIds = "";
	/**
	 * Selector index into isOpenNames: 0 public, 1 private circle.
	 */
	private int auth = 0;// 是否公开
	/**
	 * Selector index into autoApplyNames: 0 no review, 1 review required.
	 */
	private int isAudit = 0;// 自动申请加入

	/**
	 * Needs the views found by initViews. In create mode it only sets the labels and shows the
	 * type block; in edit mode it prefills the form and copies type, auth and isAudit into the
	 * fields, so an untouched submit resends the stored values.
	 */
	private void bindBbsInfo() {
		actionBar.setTvLeft("返回");

		if (editedBbs.getId() == -1) {// 创建圈子
			actionBar.setTvTitle("申请开通音乐圈");
			actionBar.setTvRight("提交");
			bbsTypeBlock.setVisibility(View.VISIBLE);
		} else {// 圈主修改圈子信息
			actionBar.setTvTitle("修改音乐圈信息");
			actionBar.setTvRight("修改");

			// 取消头像与封面的添加事件
			faceInput.setAddMode(false);// 可点击以修改
			coverInput.setAddMode(false);// 可点击以修改
			// Seeds the face and cover slots with the existing images so the user need not pick
			// them again; the cover comes from parsing the barSign string.
			imgs[0] = editedBbs.getFaceImg();
			imgs[1] = dataCache.parseImg(editedBbs.getBarSign());
			// Lets submitBbs send the existing face when it has not been replaced.
			imgList.add(imgs[0]);
			imageLoader.displayImage(editedBbs.getFaceImg().getUrlSmall(),
					faceInput.getIvBg(), imageOptions);

			imageLoader.displayImage(editedBbs.getBarSign(),
					coverInput.getIvBg(), imageOptions);
			nameEdit.setText(editedBbs.getBbsName());
			purposeEdit.setText(editedBbs.getBbsSign());
			detailEdit.setText(editedBbs.getBbsSmark());

			// 申请人信息,修改时不显示
			posterNameEdit.setText(editedBbs.getCreateUserName());
			posterPositionEdit.setText(editedBbs.getJobName());
			posterPhoneEdit.setText(editedBbs.getApplyPhone());
			posterClassNameEdit.setText(editedBbs.getGrades());

			posterNameBlock.setVisibility(View.GONE);
			posterPositionBlock.setVisibility(View.GONE);
			posterPhoneBlock.setVisibility(View.GONE);
			posterClassNameBlock.setVisibility(View.GONE);
			idCardBlock.setVisibility(View.GONE);

			// Stored auth 0 selects index 0; any other value selects index 1.
			if (editedBbs.getAuth() == 0) {
				isOpenSelector.setCurrentSelected(0);
			} else {
				isOpenSelector.setCurrentSelected(1);
			}

			// The stored isAudit is used directly as the selector index, so it must be 0 or 1.
			autoApplySelector.setCurrentSelected(editedBbs.getIsAudit());
			this.bbsType = editedBbs.getBbsType();

			bbsTypeBlock.setVisibility(View.GONE);
			this.auth = editedBbs.getAuth();
			this.isAudit = editedBbs.getIsAudit();

		}

	}

	/**
	 * The three selectors start at index 0, which matches the defaults of bbsType, auth and
	 * isAudit. bindBbsInfo runs last because it reads every view found here.
	 */
	private void initViews() {

		// A corner radius of 0 gives square-cornered previews.
		imageOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0)).build();

		actionBar = (WgActionBar) findViewById(R.id.action_bar_wk_music_create);
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.wk_music_create_body);
		bodyLayout.setCorner(0);

		nameEdit = (EmojiconEditText) findViewById(R.id.wk_music_create_name);
		purposeEdit = (EmojiconEditText) findViewById(R.id.wk_music_create_poster_wk_music_purpose);
		detailEdit = (EmojiconEditText) findViewById(R.id.wk_music_create_poster_wk_music_detail);

		idCardBlock = (LinearLayout) findViewById(R.id.wk_music_create_id_card_img_block);

		posterNameBlock = (LinearLayout) findViewById(R.id.wk_music_create_poster_name_block);
		posterPositionBlock = (LinearLayout) findViewById(R.id.wk_music_create_poster_position_block);
		posterPhoneBlock = (LinearLayout) findViewById(R.id.wk_music_create_poster_phone_block);
		posterClassNameBlock = (LinearLayout) findViewById(R.id.wk_music_create_poster_class_name_block);

		posterNameEdit = (EmojiconEditText) findViewById(R.id.wk_music_create_poster_name);
		// The four applicant fields refuse emoji input.
		posterNameEdit.setEmojiInputable(false);
		posterPositionEdit = (EmojiconEditText) findViewById(R.id.wk_music_create_poster_position);
		posterPositionEdit.setEmojiInputable(false);
		posterPhoneEdit = (EmojiconEditText) findViewById(R.id.wk_music_create_poster_phone);
		posterPhoneEdit.setEmojiInputable(false);
		posterClassNameEdit = (EmojiconEditText) findViewById(R.id.wk_music_create_poster_class_name);
		posterClassNameEdit.setEmojiInputable(false);

		bbsTypeSelector = (WgSingleSeleterBtn) findViewById(R.id.wk_music_create_bbs_type);
		bbsTypeSelector.setItems(Arrays.asList(bbsTypeNames), 2);
		bbsTypeSelector.setCurrentSelected(0);
		bbsTypeSelector.setOnWgSingleSeleterBtnListener(this);

		isOpenSelector = (WgSingleSeleterBtn) findViewById(R.id.wk_music_create_bbs_isopen);
		isOpenSelector.setItems(Arrays.asList(isOpenNames), 2);
		isOpenSelector.setCurrentSelected(0);
		isOpenSelector.setOnWgSingleSeleterBtnListener(this);

		autoApplySelector = (WgSingleSeleterBtn) findViewById(R.id.wk_music_create_bbs_auto_apply_in);
		autoApplySelector.setItems(Arrays.asList(autoApplyNames), 2);
		autoApplySelector.setCurrentSelected(0);
		autoApplySelector.setOnWgSingleSeleterBtnListener(this);

		bbsTypeBlock = (LinearLayout) findViewById(R.id.wk_music_create_bbs_type_block);

		faceInput = (WgInputImg) findViewById(R.id.wk_music_create_face);
		// Face and ID card get square sizes from config; the cover's height is set from its width
		// in initHomeWatcher.
		faceInput.setImgSize(appContext.getConfig().SQUARE_IMG_SIZE,
				appContext.getConfig().SQUARE_IMG_SIZE);

		faceInput.setWgInputImgListener(this);

		coverInput = (WgInputImg) findViewById(R.id.wk_music_create_cover);
		coverInput.setWgInputImgListener(this);

		idCardInput = (WgInputImg) findViewById(R.id.wk_music_create_id_card_img);
		idCardInput.setImgSize(appContext.getConfig().SQUARE_IMG_SIZE,
				appContext.getConfig().SQUARE_IMG_SIZE);

		idCardInput.setWgInputImgListener(this);

		loadColorScheme();
		bindBbsInfo();

	}

	/**
	 * 提交音乐圈信息
	 */
	final void submitBbs() {
		// bbsId stays empty in create mode.
		Gson gson = new Gson();
		String bbsId = "";
		if (editedBbs.getId() != -1) {
			bbsId = editedBbs.getId() + "";
		}

		String faceJson = "";
		String coverUrl = "";

		// faceJson is the Gson JSON array of imgList, or an empty string when there is no face.
		if (imgList != null && imgList.size() > 0) {
			faceJson = gson.toJsonTree(imgList).toString();
		}

		// Only the cover's original URL is sent, so a newly picked local image counts only once
		// that field has been set; without a cover, an empty string is sent.
		if (imgs[1] != null) {
			coverUrl = imgs[1].getUrlOrg();
		}

		// The create call passes null as the id, "" just before isAudit, and null after it. The
		// edit call passes bbsId, null just before isAudit, and the circle's existing background
		// image after it.
		if (editedBbs.getId() == -1) {
            bbsApi.postBbs(null,faceJson,coverUrl,nameEdit.getWkText(),
                    purposeEdit.getWkText(),
                    bbsType + "",
                    detailEdit.getWkText(),
                    posterNameEdit.getWkText(),
                    posterPositionEdit.getWkText(),
                    posterPhoneEdit.getWkText(),
                    posterClassNameEdit.getWkText(),
                    auth + "",
                    "",
                    "",
                    "",
                    "",
                    isAudit + "",
                    null,
                    httpHelper);
		} else {// 圈主修改
			bbsApi.postBbs(bbsId,faceJson, coverUrl, nameEdit.getWkText(),
                    purposeEdit.getWkText(),
                    bbsType + "",
                    detailEdit.getWkText(),
                    posterNameEdit.getWkText(),
                    posterPositionEdit.getWkText(),
                    posterPhoneEdit.getWkText(),
                    posterClassNameEdit.getWkText(),
                    auth + "",
                    "",
                    "",
                    "",
                    null,
                    isAudit + "",
                    editedBbs.getBackgroundImg(),
                    httpHelper);
		}

	}

	/**
	 * 上传面部头像
	 */
	final void uploadFace() {

		ImageCompressor.compress(imgs[0].getLocalFilePath().replace("file:/",
				""), AppConstants.TEMP_DIR + "0.jpg");

		// Each slot has its own fixed temp name (0.jpg, 1.jpg, 2.jpg), so a repeat upload
		// overwrites that slot's last compressed file.
		File file = new File(AppConstants.TEMP_DIR + "0.jpg");

		// The shared list is cleared first so that each upload call sends exactly one file.
		uploadFiles.clear();
		uploadFiles.add(file);

		dataCache.uploadFiles(uploadFiles, true, null,
				new WkMusicBbsFaceUploadCallback(this));
	}

	/**
	 * 上传封面
	 */
	final void uploadCover() {

		// Same compress-and-upload steps as uploadFace, for slot 1 into 1.jpg.
		ImageCompressor.compress(imgs[1].getLocalFilePath().replace("file:/",
				""), AppConstants.TEMP_DIR + "1.jpg");

		File file = new File(AppConstants.TEMP_DIR + "1.jpg");

		uploadFiles.clear();
		uploadFiles.add(file);

		dataCache.uploadFiles(uploadFiles, true, null,
				new WkMusicBbsCoverUploadCallback(this));
	}

	/**
	 * 上传工作证件照片
	 */
	final void uploadIdCard() {

		// Same steps for slot 2 into 2.jpg.
		ImageCompressor.compress(imgs[2].getLocalFilePath().replace("file:/",
				""), AppConstants.TEMP_DIR + "2.jpg");

		File file = new File(AppConstants.TEMP_DIR + "2.jpg");

		uploadFiles.clear();
		uploadFiles.add(file);

		dataCache.uploadFiles(uploadFiles, true, null,
				new WkMusicBbsIdCardUploadCallback(this));

	}

	@Override
	public void OnActionBarClick(View v) {

		// Left goes back. Right checks only that name and detail are non-empty, then asks for
		// confirmation and hides the keyboard.
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			this.onBackPressed();
			break;

		case R.id.action_bar_llo_right:

			if (TextUtils.isEmpty(nameEdit.getText().toString())) {
				ToastUtil.show(
						this,
						appContext
								.getString(R.string.please_input_bbs_name));
				return;
			}

			if (TextUtils.isEmpty(detailEdit.getText().toString())) {
				ToastUtil.show(
						this,
						appContext
								.getString(R.string.please_input_bbs_detail));
				return;
			}

			// The dialog is created in initHomeWatcher, which also sets its OK listener.
			okCancelDialog.showWithThemes(colorScheme, "确定无误并发布", 0, 0);
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			break;

		default:
			break;
		}

	}

	@Override
	public void onAction(int id, int type) {

		// Type 0 opens the media menu for the tapped image; any other type deletes it.
		if (type == 0) {// 添加。编辑
			if (id == R.id.wk_music_create_face) {// 面部头像
				showMediaMenu(actionBar, 4, 1, 0);
			} else if (id == R.id.wk_music_create_cover) {// 封面
				showMediaMenu(actionBar, 6, 1, 1);
			} else if (id == R.id.wk_music_create_id_card_img) {// 工作证件
				showMediaMenu(actionBar, 2, 1, 2);
			}

		} else {// 删除
			// Deleting a slot nulls it, records its photo id, and resets the widget.
			WgInputImg viewNow = null;
			String photoId = "";

			if (id == R.id.wk_music_create_face) {// 面部头像
				viewNow = faceInput;
				photoId = imgs[0].getPhotoId();
				imgs[0] = null;
				// With imgList empty, the next submit sends an empty faceJson.
				imgList.clear();

			} else if (id == R.id.wk_music_create_cover) {// 封面
				viewNow = coverInput;
				photoId = imgs[1].getPhotoId();
				imgs[1] = null;
			} else if (id == R.id.wk_music_create_id_card_img) {// 工作证件
				viewNow = idCardInput;
				photoId = imgs[2].getPhotoId();
				imgs[2] = null;
			}

			// Example: photoIds "" plus "p1" gives "p1", then "p2" gives "p1,p2". Empty ids, such
			// as those of fresh local picks, are skipped.
			if (TextUtils.isEmpty(photoIds) && !TextUtils.isEmpty(photoId)) {
				photoIds = photoId;
			} else {
				if (!TextUtils.isEmpty(photoId)) {
					photoIds += ",";
					photoIds += photoId;
				}
			}

			viewNow.reset();// 重置该按钮所对应的图片
		}

	}

	/**
	 * text is the local path of the picked image. It is wrapped in an Img with a "file:/" prefix
	 * and an empty photo id, stored in slot optionId and previewed. The widget then leaves add
	 * mode, so a later tap triggers its non-add action.
	 */
	@Override
	public void onTextAction(String text, int optionId) {
		super.onTextAction(text, optionId);
		logDebug("imgPath -- " + text);
		WgInputImg infoShowBox = null;
		Img img = new Img();
		img.setLocalFilePath("file:/" + text);
		img.setPhotoId("");// 初始imgId为空

		if (optionId == 0) {// 0号图片
			infoShowBox = faceInput;
			imgs[0] = img;
		} else if (optionId == 1) {// 1号图片
			infoShowBox = coverInput;
			imgs[1] = img;
		} else if (optionId == 2) {// 2号图片
			infoShowBox = idCardInput;
			imgs[2] = img;
		}

		infoShowBox.getIvBg().setBackgroundColor(Color.TRANSPARENT);
		imageLoader.displayImage(img.getLocalFilePath(),
				infoShowBox.getIvBg(), imageOptions, imageLoadListener);

		infoShowBox.setAddMode(false);

	}

	/**
	 * finishRequested runs first so that every outcome ends the request. A null parse shows the
	 * network-failure toast, and a non-success code shows the server's message.
	 */
	@Override
	public void onResult(String json, int requestType, Object tag) {
		super.onResult(json, requestType, tag);
		finishRequested();

		ResultBaseNew result = dataCache.parseResult(json);

		if (result == null) {
			ToastUtil.show(this, appContext
					.getString(R.string.network_request_fail));
			return;
		}

		if (!result.getCode().equals(
				appContext
						.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
			return;
		}

		if (result.getCode().equals(
				appContext
						.getString(R.string.network_request_success_code))) {
            // On create, the new circle's id is parsed from the reply.
            if (editedBbs.getId() == -1) {// 申请创建
                ToastUtil.show(this, appContext.getString(R.string.apply_success));
                editedBbs.setId(dataCache.parseId(json));
            } else {
                // On edit, the form values are copied into editedBbs before the broadcast so
                // listeners get the updated record; the list screen handles ACTION_BBS_UPDATED in
                // showMessageDelayed.
                if (!imgList.isEmpty()) {
                    editedBbs.setFaceImg(imgList.get(0));
                }
                // The cover becomes slot 1's original URL, or "" when the cover was deleted.
                editedBbs.setBarSign(imgs[1] != null ? imgs[1].getUrlOrg() : "");

                editedBbs.setBbsName(nameEdit.getText().toString());
                editedBbs.setAuth(auth);
                editedBbs.setBbsSign(purposeEdit.getText().toString());
                editedBbs.setBbsSmark(detailEdit.getText().toString());
                editedBbs.setIsAudit(isAudit);

                sendBroadcastAction(AppConstants.ACTION_BBS_UPDATED, editedBbs);
                ToastUtil.show(this, appContext.getString(R.string.modify_success));
            }

            // Both branches close the screen after success.
            finish();
		}
	}

	@Override
	public void onItemSelected(int itemIndex, int cellsId) {
		// Example: tapping index 3 ("原创金曲") sets bbsType to 30005. The other two selectors store
		// their index directly.
		if (cellsId == R.id.wk_music_create_bbs_type) {
			if (itemIndex == 0) {
				this.bbsType = 30000;
			} else if (itemIndex == 1) {
				this.bbsType = 30001;
			} else if (itemIndex == 2) {
				this.bbsType = 30002;
			} else if (itemIndex == 3) {
				this.bbsType = 30005;
			} else if (itemIndex == 4) {
				this.bbsType = 30003;
			} else if (itemIndex == 5) {
				this.bbsType = 30004;
			}

		} else if (cellsId == R.id.wk_music_create_bbs_isopen) {
			this.auth = itemIndex;
		} else if (cellsId == R.id.wk_music_create_bbs_auto_apply_in) {
			this.isAudit = itemIndex;
		}

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Entry 9 of the scheme colours the action bar and entry 3 the body.
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// Makes the cover one third as tall as it is wide: a width of 900 gives a height of 300.
		int w = coverInput.getWidth();
		ViewGroup.LayoutParams params = coverInput.getLayoutParams();
		params.height = w / 3;
		coverInput.setLayoutParams(params);

		// The confirm dialog and its listener are made here, so OnActionBarClick's right button
		// uses this instance.
		okCancelDialog = new DlgOkCancel(this);
		okCancelDialog.setOkListener(new WkMusicBbsConfirmListener(this));

		defaultInfosDao = DefaultInfosDAO.getInstance(this);
		// Looks up saved defaults for the logged-in user; when found, they prefill the applicant
		// name and phone.
		savedUserInfo = defaultInfosDao.findByUserId(appContext.getUserInfo()
				.getUserId());

		if (savedUserInfo != null) {
			posterNameEdit.setText(savedUserInfo.getName());
			posterPhoneEdit.setText(savedUserInfo.getPhone());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		logTag = "WkMusicBbsCreateActivity";
		
		// A system-recreated instance closes at once instead of rebuilding from the cache.
		if (savedInstanceState != null) {
			this.finishSafely();// 被系统重建时直接关闭
			return;
		}

		// Edits go to a clone, so the cached original stays untouched while the form is open.
		originalBbs = (BbsInfos) appContext.cache.get(extraKey);

		try {
            editedBbs = (BbsInfos) originalBbs.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_wk_music_bbs_create);

		initViews();

		dataCache = ResponseParser.getInstance(this);
		bbsApi = BbsApi.getInstance(this);

		FileUtils.initWkPath(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check covers the early-finish path, where the views were never found; the face
		// and cover previews drop their bitmaps.
		if (faceInput != null) {
			faceInput.getIvBg().setImageBitmap(null);
			coverInput.getIvBg().setImageBitmap(null);
		}

	}

}
