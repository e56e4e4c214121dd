/*
 * Lets the user apply to open a new interest circle or edit an existing one. The mode depends on
 * whether the cloned BbsInfos has id -1. onCreate takes the circle from appContext.cache under
 * extraKey and clones it into editingBbs. initViews then wires the widgets, and initForm fills or
 * hides fields for the mode. Picked images land in the images slots through onTextAction, and
 * selector changes update bbsType, auth and isAudit through onItemSelected. The right action-bar
 * button checks the name and detail and then shows a confirm dialog. The package-visible upload
 * and submit methods can be called by helper classes here that take this activity. onResult
 * handles the server reply, and on success it updates editingBbs and finishes.
 */
package com.weltalor.page.bbs;

import android.content.Context;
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
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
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

/**
 * 新建或修改兴趣圈页面
 */
public class InterestBbsCreateActivity extends ActivityBase implements WgActionBar.ActionBarListener,
		WgInputImg.OnInputImgListener, WgSingleSeleterBtn.OnSeleterItemListener {
	private WgActionBar actionBar;

	private LinearLayout bbsTypeBlock;
	private WgSingleSeleterBtn bbsTypeSelector;
	private WgSingleSeleterBtn openSelector;
	private WgSingleSeleterBtn autoApplySelector;
	private String[] typeNames = { "兴趣", "话题", "大杂烩", "俱乐部" };
	private String[] openNames = { "公开", "私有圈" };
	private String[] authNames = { "不需要验证", "需要验证" };

	private EmojiconEditText nameEdit;
	private EmojiconEditText purposeEdit;
	private EmojiconEditText detailEdit;

	private LinearLayout nameBlock;
	private LinearLayout positionBlock;
	private LinearLayout phoneBlock;
	private LinearLayout classNameBlock;
	private LinearLayout idCardBlock;

	private EmojiconEditText posterNameEdit;
	private EmojiconEditText posterPositionEdit;
	private EmojiconEditText posterPhoneEdit;
	private EmojiconEditText posterClassEdit;

	private WgInputImg faceImg;
	private WgInputImg coverImg;
	private WgInputImg idCardImg;

	private DisplayImageOptions displayOptions;
	private WgLlo bodyLayout;

	private BbsApi bbsRequest;
    private DlgOkCancel confirmDialog;
	private BbsInfos originalBbs;
	private BbsInfos editingBbs;

	/**
	 * The circle type code is 10000 plus the type selector index. For example "话题" at index 1
	 * gives 10001. initForm reverses this by subtracting 10000.
	 */
	private int bbsType = 10000;

	// 待上传的图片文件
	private List<File> uploadFiles = new ArrayList<File>();

	/**
	 * Image slots: 0 is the circle face, 1 the cover and 2 the ID-card photo. These are the same
	 * indices passed to showMediaMenu and received as code in onTextAction.
	 */
	Img[] images = { null, null, null };
	/**
	 * Holds at most the face image, because initForm adds only images[0]. submitBbs serializes it
	 * to JSON, and deleting the face clears it.
	 */
	List<Img> imageList = new ArrayList<Img>();
	private String photoIds = "";// 被删除图片的id，以逗号分隔

	/**
	 * auth and isAudit hold the raw selector indices (0 or 1) of the open and verification
	 * selectors. They are sent as strings in submitBbs.
	 */
	private int auth = 0;
	private int isAudit = 0;

	private void initForm() {
		// An id of -1 marks a new application. Any other id means an existing circle is being
		// edited.
		if (editingBbs.getId() == -1) {// 申请开通
			actionBar.setTvLeft("返回");
			actionBar.setTvTitle("申请开通兴趣圈");
			actionBar.setTvRight("提交");

			bbsTypeBlock.setVisibility(View.VISIBLE);
			bbsTypeSelector.setCurrentSelected(0);
			openSelector.setCurrentSelected(0);
			autoApplySelector.setCurrentSelected(0);
		} else {
			// 修改圈子信息
			actionBar.setTvLeft("返回");
			bbsTypeBlock.setVisibility(View.GONE);
			actionBar.setTvTitle("修改圈子信息");
			actionBar.setTvRight("修改");
			// When editing, the current images are already loaded, so the add buttons are hidden
			// until an image is deleted.
			faceImg.setAddVisible(false);
			coverImg.setAddVisible(false);
			images[0] = editingBbs.getFaceImg();
			// The cover is stored on the circle only as a string (barSign). dataCache turns it
			// into an Img so the cover slot can be handled like the others.
			images[1] = dataCache.parseImg(editingBbs.getBarSign());
			imageList.add(images[0]);
			imageLoader.displayImage(editingBbs.getFaceImg().getUrlSmall(), faceImg.getIvBg(), displayOptions);
			imageLoader.displayImage(editingBbs.getBarSign(), coverImg.getIvBg(), displayOptions);

			nameEdit.setText(editingBbs.getBbsName());
			purposeEdit.setText(editingBbs.getBbsSign());
			detailEdit.setText(editingBbs.getBbsSmark());

			// The poster fields are filled even though their blocks are hidden below. submitBbs
			// still reads these fields, so an edit resends the stored poster details.
			posterNameEdit.setText(editingBbs.getCreateUserName());
			posterPositionEdit.setText(editingBbs.getJobName());
			posterPhoneEdit.setText(editingBbs.getApplyPhone());
			posterClassEdit.setText(editingBbs.getGrades());

			nameBlock.setVisibility(View.GONE);
			positionBlock.setVisibility(View.GONE);
			phoneBlock.setVisibility(View.GONE);
			classNameBlock.setVisibility(View.GONE);
			idCardBlock.setVisibility(View.GONE);

			bbsType = editingBbs.getBbsType();
			// Maps the stored type back to a selector index. For example, type 10003 selects index
			// 3, "俱乐部".
			bbsTypeSelector.setCurrentSelected(bbsType - 10000);
			openSelector.setCurrentSelected(editingBbs.getAuth());
			autoApplySelector.setCurrentSelected(editingBbs.getIsAudit());

			// Seeds the fields from the stored circle, so submitting without touching the
			// selectors sends the current values unchanged.
			auth = editingBbs.getAuth();
			isAudit = editingBbs.getIsAudit();
		}
	}

	/**
	 * Every findViewById runs before loadColorScheme and initForm, because both use the fields
	 * assigned here.
	 */
	private void initViews() {
		// loader配置
		displayOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0)).build();

		actionBar = (WgActionBar) findViewById(R.id.action_bar_interest_create);
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.interest_create_body);

		nameEdit = (EmojiconEditText) findViewById(R.id.interest_create_name);
		purposeEdit = (EmojiconEditText) findViewById(R.id.interest_create_poster_interest_purpose);
		detailEdit = (EmojiconEditText) findViewById(R.id.interest_create_poster_interest_detail);

		nameBlock = (LinearLayout) findViewById(R.id.interest_create_poster_name_block);
		positionBlock = (LinearLayout) findViewById(R.id.interest_create_poster_position_block);
		phoneBlock = (LinearLayout) findViewById(R.id.interest_create_poster_phone_block);
		classNameBlock = (LinearLayout) findViewById(R.id.interest_create_poster_class_name_block);

		posterNameEdit = (EmojiconEditText) findViewById(R.id.interest_create_poster_name);
		posterNameEdit.setEmojiInputable(false);
		posterPositionEdit = (EmojiconEditText) findViewById(R.id.interest_create_poster_position);
		posterPositionEdit.setEmojiInputable(false);
		posterPhoneEdit = (EmojiconEditText) findViewById(R.id.interest_create_poster_phone);
		posterPhoneEdit.setEmojiInputable(false);
		posterClassEdit = (EmojiconEditText) findViewById(R.id.interest_create_poster_class_name);
		posterClassEdit.setEmojiInputable(false);

		bbsTypeBlock = (LinearLayout) findViewById(R.id.interest_create_bbs_type_block);
		faceImg = (WgInputImg) findViewById(R.id.interest_create_face);
		// The face and ID-card widgets get a fixed square size. The cover's height is set later in
		// initHomeWatcher from its width.
		faceImg.setImageSize(appContext.getScreenInfo().SQUARE_IMG_SIZE, appContext.getScreenInfo().SQUARE_IMG_SIZE);
		faceImg.setWgInputImgListener(this);
		coverImg = (WgInputImg) findViewById(R.id.interest_create_cover);
		coverImg.setWgInputImgListener(this);
		idCardImg = (WgInputImg) findViewById(R.id.interest_create_id_card_img);
		idCardImg.setImageSize(appContext.getScreenInfo().SQUARE_IMG_SIZE, appContext.getScreenInfo().SQUARE_IMG_SIZE);
		idCardImg.setWgInputImgListener(this);

		idCardBlock = (LinearLayout) findViewById(R.id.interest_create_id_card_img_block);
		bbsTypeSelector = (WgSingleSeleterBtn) findViewById(R.id.interest_create_bbs_type);
		bbsTypeSelector.setItems(Arrays.asList(typeNames), 3);
		bbsTypeSelector.setCurrentSelected(0);
		bbsTypeSelector.setOnWgSingleSeleterBtnListener(this);

		openSelector = (WgSingleSeleterBtn) findViewById(R.id.interest_create_bbs_isopen);
		openSelector.setItems(Arrays.asList(openNames), 3);
		openSelector.setCurrentSelected(0);
		openSelector.setOnWgSingleSeleterBtnListener(this);

		autoApplySelector = (WgSingleSeleterBtn) findViewById(R.id.interest_create_bbs_auto_apply_in);
		autoApplySelector.setItems(Arrays.asList(authNames), 2);
		autoApplySelector.setCurrentSelected(0);
		autoApplySelector.setOnWgSingleSeleterBtnListener(this);

		loadColorScheme();
		initForm();
	}

	/**
	 * Builds the request from the form. The JSON is empty when imageList is empty, and the cover
	 * URL is empty when slot 1 is null. The two calls differ in the id (null for a new circle, the
	 * id string for an edit), in one trailing argument ("" versus null) and in the background
	 * image passed only on edit.
	 */
	final void submitBbs() {
		Gson gson = new Gson();
		String bbsId = "";
		if (editingBbs.getId() != -1) {
			// 修改
			bbsId = "" + editingBbs.getId();
		}

		String jsonStr = "";
		String mainForeign = "";
		if (imageList != null && imageList.size() > 0) {
			jsonStr = gson.toJsonTree(imageList).toString();
		}
		if (images[1] != null) {
			// Sends the cover's original URL as read from the Img in slot 1.
			mainForeign = images[1].getUrlOrg();
		}

		if (editingBbs.getId() == -1) {
			// 新申请开通
			bbsRequest.submitBbsInfo(null, jsonStr, mainForeign, nameEdit.getWkText(), purposeEdit.getWkText(), bbsType + "",
					detailEdit.getWkText(), posterNameEdit.getWkText(), posterPositionEdit.getWkText(), posterPhoneEdit
							.getText().toString(), posterClassEdit.getWkText(), auth + "", "", "", "", "", isAudit + "",
					null, httpHelper);
		} else {
			// 修改兴趣圈信息
			bbsRequest.submitBbsInfo(bbsId, jsonStr, mainForeign, nameEdit.getWkText(), purposeEdit.getWkText(), bbsType + "",
					detailEdit.getWkText(), posterNameEdit.getWkText(), posterPositionEdit.getWkText(), posterPhoneEdit
							.getText().toString(), posterClassEdit.getWkText(), auth + "", "", "", "", null, isAudit
							+ "", editingBbs.getBackgroundImg(), httpHelper);
		}
	}

	/**
	 * Compresses the picked face image into the fixed temp file 0.jpg and uploads it. The "file:/"
	 * prefix that onTextAction added is stripped first. The shared uploadFiles list is cleared
	 * before adding, so only this one file is passed. This needs images[0] to hold a locally
	 * picked image.
	 */
	final void uploadFace() {
		File file;
		ImageCompressor.compress(images[0].getLocalFilePath().replace("file:/", ""), AppConstants.TEMP_IMG_PATH + "0.jpg");
		file = new File(AppConstants.TEMP_IMG_PATH + "0.jpg");
		uploadFiles.clear();
		uploadFiles.add(file);
		dataCache.uploadImages(uploadFiles, true, null,
				new InterestBbsFaceUploadCallback(this));
	}

	final void uploadCover() {
		File file;
		// Same as uploadFace but for slot 1. It uses its own temp name, 1.jpg, so it does not
		// overwrite the face file.
		ImageCompressor.compress(images[1].getLocalFilePath().replace("file:/", ""), AppConstants.TEMP_IMG_PATH + "1.jpg");
		file = new File(AppConstants.TEMP_IMG_PATH + "1.jpg");
		uploadFiles.clear();
		uploadFiles.add(file);
		dataCache.uploadImages(uploadFiles, true, null,
				new InterestBbsCoverUploadCallback(this));
	}

	final void uploadIdCard() {
		File file;
		// Same steps for slot 2, written to 2.jpg.
		ImageCompressor.compress(images[2].getLocalFilePath().replace("file:/", ""), AppConstants.TEMP_IMG_PATH + "2.jpg");
		file = new File(AppConstants.TEMP_IMG_PATH + "2.jpg");

		uploadFiles.clear();
		uploadFiles.add(file);
		dataCache.uploadImages(uploadFiles, true, null,
				new InterestBbsIdCardUploadCallback(this));
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:// 新建兴趣圈,编辑兴趣圈资料
			// TextUtils.isEmpty only rejects null or zero length, so a name made only of spaces
			// passes this check.
			if(TextUtils.isEmpty(nameEdit.getText().toString())){
				ToastUtil.show(InterestBbsCreateActivity.this, appContext.getString(R.string.please_input_bbs_name));
				return;
			}
			if(TextUtils.isEmpty(detailEdit.getText().toString())){
				ToastUtil.show(InterestBbsCreateActivity.this, appContext.getString(R.string.please_input_bbs_detail));
				return;
			}
			// confirmDialog is created in initHomeWatcher, so this branch depends on that having
			// run. The keyboard is hidden after the dialog is shown.
			confirmDialog.showWithThemes(colorScheme, "确定无误并发布", 0, 0);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				      InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}

	}

	@Override
	public void onAction(int id, int actionCode) {
		WgInputImg wgImg = null;
		String tempPhotoId = "";
		// actionCode 0 means the user tapped to pick an image. Any other code deletes the image in
		// that widget's slot. The last showMediaMenu argument is the slot index that comes back as
		// code in onTextAction.
		if (actionCode == 0) {// 点击选择图片
			if (id == R.id.interest_create_face) {
				showMediaMenu(actionBar, 4, 1, 0);
			} else if (id == R.id.interest_create_cover) {
				showMediaMenu(actionBar, 6, 1, 1);
			} else if (id == R.id.interest_create_id_card_img) {
				showMediaMenu(actionBar, 2, 1, 2);
			}
		} else {// 删除
			switch (id) {
			case R.id.interest_create_face:
				wgImg = faceImg;
				tempPhotoId = images[0].getPhotoId();
				images[0] = null;
				// Deleting the face also empties imageList, so submitBbs sends an empty face JSON.
				imageList.clear();
				break;
			case R.id.interest_create_cover:
				wgImg = coverImg;
				tempPhotoId = images[1].getPhotoId();
				images[1] = null;
				break;
			case R.id.interest_create_id_card_img:
				wgImg = idCardImg;
				tempPhotoId = images[2].getPhotoId();
				images[2] = null;
				break;

			default:
				break;
			}
			// Builds a comma-separated list of deleted photo ids. For example, deleting ids "12"
			// then "34" gives "12" and then "12,34". Images picked in this session have an empty
			// photoId and add nothing.
			if (TextUtils.isEmpty(photoIds) && !TextUtils.isEmpty(tempPhotoId)) {
				photoIds = tempPhotoId;
			} else if (!TextUtils.isEmpty(tempPhotoId)) {
				photoIds += ",";
				photoIds += tempPhotoId;
			}
			// reset clears the widget so a new image can be picked for that slot.
			wgImg.reset();
		}
	}

	@Override
	public void onTextAction(String imgPath, int code) {
		// 选择图片后显示
		super.onTextAction(imgPath, code);
		logDebug("imgPath -- " + imgPath);
		WgInputImg imageWg = null;
		Img img = new Img();
		// Local paths get a "file:/" prefix for the image loader. The upload methods strip it
		// again before compressing.
		img.setLocalFilePath("file:/" + imgPath);
		img.setPhotoId("");
		if (code == 0) {// 圈头像
			imageWg = faceImg;
			images[code] = img;
		} else if (code == 1) {// 圈封面图片
			imageWg = coverImg;
			images[code] = img;
		} else if (code == 2) {// 身份证照片
			imageWg = idCardImg;
			images[code] = img;
		}
		// 显示图片
		imageWg.getIvBg().setBackgroundColor(0);
		imageLoader.displayImage(img.getLocalFilePath(), imageWg.getIvBg(), displayOptions, imageLoadListener);
		// After a pick, the add button is hidden until the image is deleted.
		imageWg.setAddVisible(false);

	}

	/**
	 * There are three outcomes: an unparseable reply shows a network failure, a non-success code
	 * shows the server message, and success updates state and finishes.
	 */
	@Override
	public void onResult(String data, int resultCode, Object DATATYPE) {
		super.onResult(data, resultCode, DATATYPE);
		postSecondaryMessage();
		ResultBaseNew result = dataCache.parseResult(data);
		if (result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		} else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
		} else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (editingBbs.getId() == -1) {
				ToastUtil.show(this, appContext.getString(R.string.apply_success));
				// For a new circle, the id from the reply is stored on editingBbs.
				editingBbs.setId(dataCache.parseId(data));
			} else {// 编辑UI
				// Copies the submitted form back onto the clone. originalBbs stays untouched, and
				// the updated clone is broadcast as ACTION_BBS_UPDATED.
				if (!imageList.isEmpty()) {
					editingBbs.setFaceImg(imageList.get(0));
				}
				// A removed cover is stored as an empty barSign.
				editingBbs.setBarSign(images[1] == null ? "" : images[1].getUrlOrg());
				editingBbs.setBbsName(nameEdit.getText().toString());
				editingBbs.setAuth(auth);
				editingBbs.setBbsSign(purposeEdit.getText().toString());
				editingBbs.setBbsSmark(detailEdit.getText().toString());
				editingBbs.setIsAudit(isAudit);
				editingBbs.setBbsType(bbsType);
				sendBroadcastAction(AppConstants.ACTION_BBS_UPDATED, editingBbs);
				ToastUtil.show(this, appContext.getString(R.string.modify_success));
			}

			finish();
		}
	}

	@Override
	public void onItemSelected(int index, int groupResGroup) {
		// groupResGroup is the id of the selector that fired. The type index is offset by 10000 to
		// form the type code, while the open and verification indices are stored as they are.
		if (groupResGroup == R.id.interest_create_bbs_type) {
			bbsType = 10000 + index;
		} else if (groupResGroup == R.id.interest_create_bbs_isopen) {
			auth = index;
		} else if (groupResGroup == R.id.interest_create_bbs_auto_apply_in) {
			isAudit = index;
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// The cover is given a 3:1 shape, so a 900-pixel-wide cover becomes 300 pixels high.
		int bgWidth = coverImg.getWidth();
		ViewGroup.LayoutParams lp = coverImg.getLayoutParams();
		lp.height = bgWidth / 3;
		coverImg.setLayoutParams(lp);
		// The confirm dialog's OK action goes to an InterestBbsConfirmListener built on this
		// activity.
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setOkListener(new InterestBbsConfirmListener(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "InterestBbsCreateActivity";

		// A state restore finishes the screen instead of rebuilding it. The form is only built
		// from the cached circle on a fresh start.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			originalBbs = (BbsInfos) appContext.cache.get(extraKey);
			try {
				// Edits go into a clone, so the cached original stays unchanged. editingBbs stays
				// null if cloning throws.
				editingBbs = (BbsInfos) originalBbs.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			setContentView(R.layout.activity_interest_bbs_create);
			initViews();

			// The parser and API helpers are assigned only after initViews has run.
			dataCache = ResponseParser.getInstance(this);
			bbsRequest = BbsApi.getInstance(this);
			FileUtils.initWkPath(this);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the restore path, where finishSafely runs and no views were bound.
		// Clearing the bitmaps drops the images held by both widgets.
		if (faceImg != null) {
			faceImg.getIvBg().setImageBitmap(null);
			coverImg.getIvBg().setImageBitmap(null);
		}
	}
}
