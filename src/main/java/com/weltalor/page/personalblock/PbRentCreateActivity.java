/*
 * Builds the form for publishing a new rental listing or editing an existing one. onCreate takes a
 * PbRentInfos from app.transferData and clones it into editInfo, and initViews wires every input
 * before bindEditInfo fills them in edit mode. Clicks on the four image slots, the two type texts
 * and the four selectors change editInfo and the int code fields. The action bar's right button
 * checks the required fields and opens the confirm dialog built in onViewsReady, which runs
 * uploadImagesThenSubmit. That method compresses and uploads local images or goes straight to
 * submitRent; onRequestFinished parses the reply and saveAndFinish copies the edits back into the
 * shared original object, broadcasts it and closes the page.
 */
package com.weltalor.page.personalblock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.BbsDataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.page.imgprocess.ImageSizeUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSingleSeleterBtn;
import com.weltalor.view.widget.WgUploadProgressBar;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PbRentCreateActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener, WgInputImg.WgInputImgListener,
		WgSingleSeleterBtn.OnWgSingleSeleterBtnListener {

	/**
	 * Request code for the contact picker; onActivityResult acts only on results that carry this
	 * code.
	 */
	private static final int POST_AT_REQUEST = 106;// 请求代码

	private WgActionBar actionBar;// 操作条

	private WgLlo bodyLayout;

	private EmojiconEditText markEdit;

	private EditText priceEdit; // 价格
	private EmojiconEditText unitEdit; // 单位
	private EmojiconEditText areaEdit; // 面积
	private EmojiconEditText addressEdit; // 地址
	private EditText phoneEdit; // 联系电话

	private TextView rentTypeText; // 出租
	private TextView shareTypeText; // 合租

	/**
	 * Slot ids in display order: index 0 is the cover and indexes 1 to 3 hold the extra photos.
	 * refreshImages and onInputImgClick both rely on this order.
	 */
	private int[] imgIds = { R.id.pb_create_rent_img0, R.id.pb_create_rent_img1,
			R.id.pb_create_rent_img2, R.id.pb_create_rent_img3 };// 列表图片

	private WgInputImg photoImgInput0;
	private WgInputImg photoImgInput1;
	private WgInputImg photoImgInput2;
	private WgInputImg photoImgInput3;

	private WgSingleSeleterBtn renovationTypeSelector; // 装修情况

	private WgSingleSeleterBtn houseTypeSelector; // 房屋类型

	private WgSingleSeleterBtn posterTypeSelector; // 发布人身份
	private WgSingleSeleterBtn livingNumberSelector; // 居住人数

	private LinearLayout posterTypeBlock;
	private LinearLayout livingNumberBlock;

	private LinearLayout callFriendLayout; // 呼叫同学layout
	private ImageButton atFriendButton; // 呼叫同学按钮
	private ImageButton delCallButton; // 清除按钮
	private EmojiconEditText callFriendEdit; // 呼叫同学内容
	private LinearLayout editAtFriendLayout; // 编辑@文字布局
	/**
	 * Ids returned by the contact picker. They are handed back to it when it is reopened and sent
	 * with publishRent.
	 */
	private String atFriendId; // 呼叫同学

	/**
	 * Set to true only when the picker reports a count above zero; it chooses the @ icon and
	 * whether the clear button shows.
	 */
	private boolean hasAtFriend = false;
	private int atFriendCount = 0;

	private FrameLayout.LayoutParams imgLayoutParams;

	ResultParser netService;
	private BbsDataManager rentApi;

	private DlgOkCancel confirmDialog;

	/**
	 * The object the caller shared through app.transferData. It receives the edited values only in
	 * saveAndFinish, after the server reports success.
	 */
	private PbRentInfos originalInfo; // 原来的信息供编辑
	/**
	 * Every edit on the page goes to this copy, so the original object keeps its old values if the
	 * page is left without saving.
	 */
	PbRentInfos editInfo; // 页面修改的信息
	boolean isSending; // 是否正在发送

	WgUploadProgressBar uploadProgressBar;
	List<File> uploadFiles = new ArrayList<File>();

	private List<Img> imgList = new ArrayList<Img>();

	/**
	 * These four fields hold 1-based codes, while the selectors report 0-based indexes.
	 * onItemSelected adds one and bindEditInfo subtracts one, so index 2 is stored as code 3.
	 */
	private int renovationType = 1;
	private int singleFamilyType = 1;
	private int identityType = 1;
	private int livingNumber = 1;

	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions; // 配置装载图片参数

	/**
	 * Built up in onInputImgClick: after one deletion it holds "a", after a second it holds "a,b".
	 */
	private String deletedPhotoIds = ""; // 所有删除的图片ID逗号分割
	/**
	 * Passed unchanged as the third argument to publishRent.
	 */
	String pendingText = "";
	/**
	 * Formats with at most two decimals. For example, 1,572,864 bytes is 1.5 MB and is shown as
	 * "1.5".
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("#.##");
	/**
	 * Sum of the compressed file sizes in bytes, reset before each upload.
	 */
	private int totalFileSize = 0;
	private String totalSizeText;

	/**
	 * Receives the messages that postMessage queues.
	 */
	private Handler messageHandler = new UploadProgressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity is recreated, restoreInstance runs in place of the first-start setup
		// below.
		if (savedInstanceState != null) {
			restoreInstance();
		} else {
			pageTag = "PbRentCreateActivity";

			// The caller must have stored a PbRentInfos under dataKey; the clone on the next line
			// dereferences it.
			originalInfo = (PbRentInfos) app.transferData.get(dataKey);

			try {
				// Cloning gives a separate object, so field edits do not touch originalInfo before
				// a successful save.
				editInfo = (PbRentInfos) originalInfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			// The layout must be set before initViews, because initViews finds every view by id
			// and then binds the record's values.
			setContentView(R.layout.activity_pb_create_rent);

			initViews();

			// Both services are needed only once the user confirms a submit, so creating them
			// after the views is enough.
			netService = ResultParser.getInstance(this);
			rentApi = BbsDataManager.getInstance(this);

			FileUtils.initWkPath(this);

		}

	}

	// 初始化控件数据
	private void bindEditInfo() {

		// An empty creator id means the record has never been published, so the page is in publish
		// mode and the @-friend row is shown. Any other value switches it to edit mode and fills
		// the fields from the record.
		if (TextUtils.isEmpty(editInfo.getCreateUserId())) { // 发布
			callFriendLayout.setVisibility(View.VISIBLE);
			actionBar.setTvTitle("发布租房信息");
			actionBar.setTvRight("发布");

		} else { // 不为空，是修改值
			actionBar.setTvTitle("修改租房信息");
			actionBar.setTvRight("修改");
			callFriendLayout.setVisibility(View.GONE);

			// The cover is drawn only when there is exactly one face image.
			if (editInfo.getFaceImg().size() == 1) {
				imageLoadHelper.displayImage(editInfo.getFaceImg().get(0),
						app.getUiParams().SQUARE_IMG_SIZE, photoImgInput0.getIvBg(),
						imageOptions, null);
				photoImgInput0.setEmpty(false);
			}
			refreshImages();
			markEdit.setText(editInfo.getSmark());
			phoneEdit.setText(editInfo.getPhone());

			// Price and area are ints, so they are turned into text for the inputs.
			priceEdit.setText(editInfo.getPrice() + "");
			areaEdit.setText(editInfo.getArea() + "");
			addressEdit.setText(editInfo.getAddress());
			unitEdit.setText(editInfo.getUnit());

			renovationType = editInfo.getRenovationType();
			singleFamilyType = editInfo.getSingleFamilyType();
			identityType = editInfo.getIdentityType();
			livingNumber = editInfo.getNumber();

			// Turns the stored 1-based codes into selector indexes; for example, renovationType 2
			// selects index 1.
			renovationTypeSelector.setCurrentSelected(renovationType - 1);
			houseTypeSelector.setCurrentSelected(singleFamilyType - 1);
			posterTypeSelector.setCurrentSelected(identityType - 1);
			livingNumberSelector.setCurrentSelected(livingNumber - 1);

		}

	}

	/**
	 * Puts i in arg1 and what in what, then queues the message on messageHandler.
	 */
	final void postMessage(int i, int what) {
		Message msg = new Message();
		msg.arg1 = i;
		msg.what = what;
		messageHandler.sendMessage(msg);
	}

	private void initViews() {

		// Every slot image loads with this config: cached in memory and drawn with rounded corners
		// whose radius comes from an integer resource.
		imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
						getIntegerValue(R.integer.wg_corner))).build();

		actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_create_rent);
		actionBar.setTvLeft("返回");
		// This right label is only a placeholder; bindEditInfo, which runs at the end of
		// initViews, replaces it with the publish or edit label.
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);
		uploadProgressBar = (WgUploadProgressBar) findViewById(R.id.pb_create_rent_upload_pb);

		bodyLayout = (WgLlo) findViewById(R.id.pb_create_rent_body);

		// Each slot is a square whose side is SQUARE_IMG_SIZE minus GAP_IMG, centred in its
		// parent. One params object is shared by all four slots.
		imgLayoutParams = new FrameLayout.LayoutParams(app.getUiParams().SQUARE_IMG_SIZE
				- app.getUiParams().GAP_IMG, app.getUiParams().SQUARE_IMG_SIZE
				- app.getUiParams().GAP_IMG);
		imgLayoutParams.gravity = Gravity.CENTER;

		photoImgInput0 = (WgInputImg) findViewById(R.id.pb_create_rent_img0);
		photoImgInput0.setWgInputImgListener(this);
		photoImgInput0.setLayoutParams(imgLayoutParams);
		photoImgInput0.getIvBg().setScaleType(ScaleType.FIT_XY);

		photoImgInput1 = (WgInputImg) findViewById(R.id.pb_create_rent_img1);
		photoImgInput1.setWgInputImgListener(this);
		photoImgInput1.setLayoutParams(imgLayoutParams);
		photoImgInput1.getIvBg().setScaleType(ScaleType.FIT_XY);

		photoImgInput2 = (WgInputImg) findViewById(R.id.pb_create_rent_img2);
		photoImgInput2.setWgInputImgListener(this);
		photoImgInput2.setLayoutParams(imgLayoutParams);
		photoImgInput2.getIvBg().setScaleType(ScaleType.FIT_XY);

		photoImgInput3 = (WgInputImg) findViewById(R.id.pb_create_rent_img3);
		photoImgInput3.setWgInputImgListener(this);
		photoImgInput3.setLayoutParams(imgLayoutParams);
		photoImgInput3.getIvBg().setScaleType(ScaleType.FIT_XY);

		priceEdit = (EditText) findViewById(R.id.pb_create_rent_price);
		unitEdit = (EmojiconEditText) findViewById(R.id.pb_create_rent_unit);
		// Emoji input is turned off for unit and area; area is later parsed as a number in
		// submitRent.
		unitEdit.setEmojiInputable(false);
		areaEdit = (EmojiconEditText) findViewById(R.id.pb_create_rent_area);
		areaEdit.setEmojiInputable(false);
		addressEdit = (EmojiconEditText) findViewById(R.id.pb_create_rent_address);

		markEdit = (EmojiconEditText) findViewById(R.id.pb_create_rent_mark);
		phoneEdit = (EditText) findViewById(R.id.pb_create_rent_phone);

		rentTypeText = (TextView) findViewById(R.id.pb_create_rent_type_chuzu);
		rentTypeText.setOnClickListener(this);
		shareTypeText = (TextView) findViewById(R.id.pb_create_rent_type_hezu);
		shareTypeText.setOnClickListener(this);

		renovationTypeSelector = (WgSingleSeleterBtn) findViewById(R.id.create_rent_renovation_type);
		// Each selector gets its labels from an AppConstants array and reports its picks to
		// onItemSelected, along with its own layout id.
		renovationTypeSelector.setItems(Arrays.asList(AppConstants.RENT_RENOVATION_TYPES), 3);
		renovationTypeSelector.setOnWgSingleSeleterBtnListener(this);

		houseTypeSelector = (WgSingleSeleterBtn) findViewById(R.id.create_rent_house_type);
		houseTypeSelector.setItems(Arrays.asList(AppConstants.RENT_HOUSE_TYPES), 3);
		houseTypeSelector.setOnWgSingleSeleterBtnListener(this);

		posterTypeSelector = (WgSingleSeleterBtn) findViewById(R.id.create_rent_poster_type);
		posterTypeSelector.setItems(Arrays.asList(AppConstants.RENT_POSTER_TYPES), 3);
		posterTypeSelector.setOnWgSingleSeleterBtnListener(this);

		livingNumberSelector = (WgSingleSeleterBtn) findViewById(R.id.create_rent_living_number);
		livingNumberSelector.setItems(Arrays.asList(AppConstants.RENT_LIVING_NUMBERS), 3);
		livingNumberSelector.setOnWgSingleSeleterBtnListener(this);

		posterTypeBlock = (LinearLayout) findViewById(R.id.create_rent_poster_type_block);
		livingNumberBlock = (LinearLayout) findViewById(R.id.create_rent_living_number_block);

		callFriendLayout = (LinearLayout) findViewById(R.id.layout_call_friend);
		editAtFriendLayout = (LinearLayout) findViewById(R.id.edit_at_friend);
		atFriendButton = (ImageButton) findViewById(R.id.btn_at_friend);
		delCallButton = (ImageButton) findViewById(R.id.btn_del_call);
		callFriendEdit = (EmojiconEditText) findViewById(R.id.tx_call_friend);
		callFriendEdit.setEmojiInputable(true);
		atFriendButton.setOnClickListener(this);
		delCallButton.setOnClickListener(this);
		callFriendEdit.setOnClickListener(this);
		editAtFriendLayout.setOnClickListener(this);

		// loadColorScheme uses actionBar, bodyLayout and rentTypeText, so it must run after they
		// are found. bindEditInfo comes last because it writes into every input.
		loadColorScheme();
		bindEditInfo();

	}

	// 提交租房信息
	final void submitRent() {
		showProgress();
		// If the @ text is empty, a string resource is sent in its place.
		String remindText = callFriendEdit.getWkText().toString();
		if (TextUtils.isEmpty(remindText)) {
			remindText = getString(R.string.post_remind_hint_personal);
		}

		Gson gson = new Gson();
		String coverImgStr = "";
		// The cover is sent as the JSON of the one-item face image list. With no cover it is an
		// empty string, though the click check already requires a cover.
		if (editInfo.getFaceImg().size() == 1) {
			coverImgStr = gson.toJsonTree(editInfo.getFaceImg()).toString();
		}

		editInfo.setCoverImg(coverImgStr);
		editInfo.setNumber(livingNumber);
		editInfo.setSmark(markEdit.getWkText());
		// The click handler has already checked that price and area are non-empty before the
		// confirm dialog runs this. Both are kept in whole units, as the server keeps them: "12.5"
		// gives 12.
		editInfo.setPrice((int) Double.parseDouble(priceEdit.getText().toString().trim()));
		editInfo.setUnit(unitEdit.getText().toString().trim());
		editInfo.setArea((int) Double.parseDouble(areaEdit.getText().toString().trim()));
		editInfo.setAddress(addressEdit.getWkText());

		editInfo.setPhone(phoneEdit.getText().toString().trim());
		editInfo.setRenovationType(renovationType);
		editInfo.setSingleFamilyType(singleFamilyType);
		editInfo.setIdentityType(identityType);

		editInfo.setNumber(livingNumber);

		// Every numeric field goes to the server as a string. The reply is handled through
		// requestListener.
		rentApi.publishRent(editInfo.getId(), coverImgStr, pendingText,
				editInfo.getNumber() + "", editInfo.getSmark(), editInfo.getType() + "",
				editInfo.getPrice() + "", editInfo.getUnit(), editInfo.getArea() + "",
				editInfo.getAddress(), editInfo.getPhone(),
				editInfo.getRenovationType() + "", editInfo.getSingleFamilyType() + "",
				editInfo.getIdentityType() + "", deletedPhotoIds, atFriendId, remindText,
				requestListener);

	}

	// 发送多张图片然后提交服务器
	final void uploadImagesThenSubmit() {
		// Only images with a local path are compressed and uploaded; images that already came from
		// the server have no local path and are skipped.
		buildImageList();
		if (imgList.size() > 0) {
			uploadFiles.clear();
			totalFileSize = 0;

			for (int i = 0; i < imgList.size(); i++) {
				if (!TextUtils.isEmpty(imgList.get(i).getLocalFilePath())) {
					String orgFilePath = imgList.get(i).getLocalFilePath();
					// Temp names use the image's index in imgList, such as IMG_TEMP_PATH +
					// "2.jpg", so each run overwrites the files of the last one.
					String localFilePath = AppConstants.IMG_TEMP_PATH + i + ".jpg";

					ImageSizeUtil.compress(orgFilePath, localFilePath);
					File file = new File(localFilePath);
					uploadFiles.add(file);
					totalFileSize += file.length();
				}
			}

			// If no local file was found, every image is already on the server, so the upload step
			// is skipped. Otherwise the spinner gives way to the upload bar, and totalSizeText
			// holds the total in MB.
			if (totalFileSize > 0) {
				dismissProgress();
				totalSizeText = sizeFormat.format(totalFileSize / 1024f / 1024f);
				uploadProgressBar.setVisibility(View.VISIBLE);
				netService.uploadImages(uploadFiles, true, null, new ImageUploadListener(this));

			} else {
				submitRent();
			}

		} else {
			submitRent();
		}
	}

	// 创建图片列表
	private void buildImageList() {
		imgList.clear();
		// Orders the images as the slots show them: the cover first, then the photos.
		if (editInfo.getFaceImg().size() > 0) {
			imgList.add(editInfo.getFaceImg().get(0));
		}

		for (int i = 0; i < editInfo.getPhotoList().size(); i++) {// 后面显示发布的图片
			imgList.add(editInfo.getPhotoList().get(i));
		}
		// Capped at four entries, one for each slot.
		if (imgList.size() > 4) {
			imgList = imgList.subList(0, 4);
		}

	}

	// 保存修改反填到原始数据,并发出广播
	private void saveAndFinish() {
		// The creation time is set on the client in local time, formatted like 2000-01-31
		// 13:05:09.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		originalInfo.setId(editInfo.getId());
		originalInfo.setSmark(editInfo.getSmark());
		originalInfo.setPhone(editInfo.getPhone());

		// The lists are reassigned from editInfo, so originalInfo ends up holding the server's
		// photo list set in onRequestFinished.
		originalInfo.setFaceImg(editInfo.getFaceImg());
		originalInfo.setUserVo(app.getCurrentUser());

		originalInfo.setType(editInfo.getType());
		originalInfo.setIdentityType(editInfo.getIdentityType());
		originalInfo.setSingleFamilyType(editInfo.getSingleFamilyType());
		originalInfo.setNumber(editInfo.getNumber());
		originalInfo.setRenovationType(editInfo.getRenovationType());
		originalInfo.setAddress(editInfo.getAddress());
		originalInfo.setPrice(editInfo.getPrice());
		originalInfo.setUnit(editInfo.getUnit());
		originalInfo.setArea(editInfo.getArea());

		originalInfo.setPhotoList(editInfo.getPhotoList());

		// A new listing gets its creation time and the current user as creator, then a create
		// broadcast. An edited listing is broadcast as an update only when its community id
		// matches the community stored under communityKey.
		if (TextUtils.isEmpty(originalInfo.getCreateUserId())) { // 新发布

			originalInfo.setCreateTIme(sdf.format(d));
			originalInfo.setCreateUserId(app.getCurrentUser().getUserId());
			sendDataBroadcast(AppConstants.ACTION_RENT_CREATE, originalInfo);
		} else {
			if (app.getCommunityId(communityKey).equals(originalInfo.getCommunityId() + "")) {
				sendDataBroadcast(AppConstants.ACTION_RENT_UPDATE, originalInfo);
			}
		}

		finish();

	}

	private void openContactSelect() {
		Intent intent = new Intent();

		intent.setClass(PbRentCreateActivity.this, ContactSelectActivity.class);
		intent.putExtra(AppConstants.EXTRA_SELECT_TYPE, 301);

		// The current ids go to the picker so it can start from the existing selection.
		intent.putExtra(AppConstants.EXTRA_AT_USER_IDS, atFriendId);
		startActivityForResult(intent, POST_AT_REQUEST);
	}

	// 重置呼叫同学状态
	final void resetAtFriend() {
		// Clears the ids, count and @ text and hides the clear button. Because hasAtFriend is now
		// false, the ternary always picks icon_at_n.
		hasAtFriend = false;
		atFriendId = "";
		atFriendButton
				.setImageResource(!hasAtFriend ? R.drawable.icon_at_n : R.drawable.icon_at_p2);
		atFriendCount = 0;
		delCallButton.setVisibility(View.GONE);
		callFriendEdit.setText("");
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// The checks run in order and the first one that fails shows its toast. Only when all
			// of them pass does the confirm dialog open and the soft keyboard close. The dialog's
			// OK button starts the upload and submit.
			if (isSending) {
				ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
			} else {
				if (editInfo.getFaceImg().size() == 0) {
					ToastUtil.show(this, "请设置房子封面");
				} else if (TextUtils.isEmpty(priceEdit.getText().toString())
						|| TextUtils.isEmpty(unitEdit.getText().toString())) {
					ToastUtil.show(this, "请输入房子的价格和单位不能为空");
				} else if (TextUtils.isEmpty(areaEdit.getText().toString())) {
					ToastUtil.show(this, "请输入房子的面积信息");
				} else if (TextUtils.isEmpty(addressEdit.getWkText())) {
					ToastUtil.show(this, "请输入房子的地址位置信息");
				} else if (TextUtils.isEmpty(markEdit.getWkText())) {
					ToastUtil.show(this, "请简单介绍下该房子的信息");
				} else {
					confirmDialog.showWithThemes(themeRes, "确定无误并发布", 0, 0);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}

			}

			break;

		}

	}

	// 0 出租，1 合租
	public void onTypeSelected(int type) {
		if (type == 0) {
			editInfo.setType(0);
			rentTypeText.setBackgroundResource(themeRes[0]);
			shareTypeText.setBackgroundColor(Color.TRANSPARENT);
			posterTypeBlock.setVisibility(View.VISIBLE);
			livingNumberBlock.setVisibility(View.GONE);
		} else if (type == 1) {
			editInfo.setType(1);
			shareTypeText.setBackgroundResource(themeRes[0]);
			rentTypeText.setBackgroundColor(Color.TRANSPARENT);
			posterTypeBlock.setVisibility(View.GONE);
			livingNumberBlock.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onItemSelected(int currentSelected, int targetLayoutId) {
		if (targetLayoutId == R.id.create_rent_renovation_type) {
			renovationType = currentSelected + 1;
		} else if (targetLayoutId == R.id.create_rent_house_type) {
			singleFamilyType = currentSelected + 1;
		} else if (targetLayoutId == R.id.create_rent_poster_type) {
			identityType = currentSelected + 1;
		} else if (targetLayoutId == R.id.create_rent_living_number) {
			livingNumber = currentSelected + 1;
		}

	}

	@Override
	public void onBroadcastReceived(String receiverName) {
		super.onBroadcastReceived(receiverName);
		// Every path picked in the album is appended as a new photo. The display stays at four
		// images because buildImageList cuts the list there.
		if (AppConstants.ACTION_ALBUM_SELECTED.equals(receiverName)) { // 相册回调
			if (app.selectedImgPaths != null && app.selectedImgPaths.size() > 0) {

				for (int i = 0; i < app.selectedImgPaths.size(); i++) {
					Img img = new Img();
					img.setLocalFilePath(app.selectedImgPaths.get(i));
					editInfo.getPhotoList().add(img);
				}
				refreshImages();
			}

		}

	}

	@Override
	public void onImagePicked(String path, int requestCode) {
		super.onImagePicked(path, requestCode);
		Img img = new Img();
		img.setLocalFilePath(path);
		if (requestCode == R.id.pb_create_rent_img0) {
			editInfo.getFaceImg().clear();
			editInfo.getFaceImg().add(img);
		} else {
			editInfo.getPhotoList().add(img);
		}

		refreshImages();
	}

	@Override
	public void onRequestFinished(String jsonStr, int requestCode, Object reqParams) {
		// There are three outcomes. A reply that cannot be parsed shows a generic failure toast. A
		// code other than the success code shows the server's message. A success code shows a
		// toast, then saves and closes the page.
		super.onRequestFinished(jsonStr, requestCode, reqParams);
		dismissProgress();
		ResultBaseNew rbn = netService.parseResultBase(jsonStr);

		if (rbn == null) {
			ToastUtil.show(this, app.getString(R.string.network_request_fail));

		} else if (!rbn.getCode().equals(
				app.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, rbn.getMsg());
		} else if (rbn.getCode().equals(
				app.getString(R.string.network_request_success_code))) {

			// Only a publish reply carries the new record's id, which editInfo stores before the
			// save.
			if (requestCode == 1327) { // 发布
				ToastUtil.show(this, "租房信息发布成功");
				editInfo.setId(netService.parseId(jsonStr));
			} else if (requestCode == 1328) { // 修改
				ToastUtil.show(this, "租房信息修改成功");
			}

			// The photo list is replaced with the one in the reply, so the saved record holds the
			// server's image entries instead of local paths.
			editInfo.setPhotoList(netService.parsePhotoList(jsonStr));

			saveAndFinish();
		}

	}

	@Override
	public void onInputImgClick(int viewId, int operateState) {
		if (isSending) {
			ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
		} else {
			WgInputImg inputImage = (WgInputImg) findViewById(viewId);
			if (operateState == 0) {// 添加图片
				if (viewId == imgIds[0]) { // 添加房子封面
					showImagePicker(actionBar, 2, 1, viewId);
				} else if (viewId == imgIds[1] || viewId == imgIds[2]
						|| viewId == imgIds[3]) {
					// The pick limit is the free photo slots: 4 slots, minus the photos already
					// added, minus the cover slot. With one photo that is 4 - 1 - 1 = 2.
					showImagePicker(actionBar, 2, imgIds.length - editInfo.getPhotoList().size() - 1,
							viewId);
				}

			} else if (operateState == 1) {// 删除图片
				// Removing the cover clears the face list and the slot only; its photo id is not
				// added to deletedPhotoIds.
				if (viewId == imgIds[0]) {
					editInfo.getFaceImg().get(0).getPhotoId();
					editInfo.getFaceImg().clear();

					inputImage.clear();

				} else {
					// Photos always sit one slot after their list index, so slots 1 to 3 map to
					// photoList indexes 0 to 2.
					String delId = "";
					if (viewId == imgIds[1]) {
						delId = editInfo.getPhotoList().get(0).getPhotoId();
						editInfo.getPhotoList().remove(0);
					} else if (viewId == imgIds[2]) {
						delId = editInfo.getPhotoList().get(1).getPhotoId();
						editInfo.getPhotoList().remove(1);
					} else if (viewId == imgIds[3]) {
						delId = editInfo.getPhotoList().get(2).getPhotoId();
						editInfo.getPhotoList().remove(2);
					}

					// A locally picked photo has no photo id, so deleting it records nothing.
					// Server ids are joined with commas.
					if (TextUtils.isEmpty(deletedPhotoIds)
							&& !TextUtils.isEmpty(delId)) {
						deletedPhotoIds = delId;
					} else if (!TextUtils.isEmpty(delId)) {
						deletedPhotoIds += ",";
						deletedPhotoIds += delId;
					}
					refreshImages();
				}

			} else if (operateState == 2) { // 浏览大图
				List<Img> photoList = new ArrayList<Img>();
				int currentIndex = 0;
				if (viewId == R.id.pb_create_rent_img0) { // 封面
					if (editInfo.getFaceImg().size() == 1) {
						photoList.add(editInfo.getFaceImg().get(0));
					}

				} else { // 当前点击的索引
					if (editInfo.getPhotoList() != null
							&& editInfo.getPhotoList().size() > 0) {
						photoList.addAll(editInfo.getPhotoList());
					}

					if (viewId == R.id.pb_create_rent_img1) { // 第一张
						currentIndex = 0;
					} else if (viewId == R.id.pb_create_rent_img2) { // 第二张
						currentIndex = 1;
					} else if (viewId == R.id.pb_create_rent_img3) { // 第三张
						currentIndex = 2;
					}

				}

				// AlbumActivity gets the start index, the image list and a null third value. For
				// the cover, the list holds only that one image.
				Object[] params = { currentIndex, photoList, null };
				startActivityWithData(AlbumActivity.class, AppConstants.ALBUM_VIEW_KEY, params);

			}

		}

	}

	// 刷新图片显示
	public void refreshImages() {
		buildImageList();
		// Both branches put each photo one slot after its list index. With a cover plus two
		// photos, slots 0 to 2 are filled and slot 3 is cleared. Without a cover and with two
		// photos, slots 1 and 2 are filled, slot 3 is cleared and slot 0 is left as it is.
		if (editInfo.getFaceImg().size() == 0) { // 没有封面信息
			WgInputImg coverPhoto = (WgInputImg) findViewById(imgIds[0]);
			for (int i = 0; i < imgList.size(); i++) {
				WgInputImg imgView = (WgInputImg) findViewById(imgIds[i + 1]);
				// An empty original URL marks a locally picked image, so it loads from its file
				// path with a "file:/" prefix. Server images load through imageLoadHelper at the
				// slot's current width.
				if (TextUtils.isEmpty(imgList.get(i).getUrlOrg())) {
					imageLoader.displayImage("file:/" + imgList.get(i).getLocalFilePath(),
							imgView.getIvBg(), imageOptions, imageLoadingListener);
					imgView.setEmpty(false);

				} else {
					imageLoadHelper.displayImage(imgList.get(i), imgView.getIvBg().getWidth(),
							imgView.getIvBg(), imageOptions, imageLoadingListener);
					imgView.setEmpty(false);
				}
			}

			// Slots past the last image are cleared, so removed images do not stay on screen.
			for (int i = imgList.size(); i < imgIds.length - 1; i++) {
				((WgInputImg) findViewById(imgIds[i + 1])).clear();
			}

		} else {
			for (int i = 0; i < imgList.size(); i++) {
				WgInputImg imgView = (WgInputImg) findViewById(imgIds[i]);
				if (TextUtils.isEmpty(imgList.get(i).getUrlOrg())) {
					imageLoader.displayImage("file:/" + imgList.get(i).getLocalFilePath(),
							imgView.getIvBg(), imageOptions, imageLoadingListener);
					imgView.setEmpty(false);

				} else {
					imageLoadHelper.displayImage(imgList.get(i), imgView.getIvBg().getWidth(),
							imgView.getIvBg(), imageOptions, imageLoadingListener);
					imgView.setEmpty(false);
				}
			}

			for (int i = imgList.size(); i < imgIds.length; i++) {
				((WgInputImg) findViewById(imgIds[i])).clear();
			}

		}

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeRes[9]);
		bodyLayout.setBgColor(themeRes[3]);
		// The 出租 text starts highlighted; onViewsReady then applies the record's real type.
		rentTypeText.setBackgroundResource(themeRes[0]);

	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();

		// Type 0 selects 出租; any other stored value is shown as 合租.
		if (editInfo.getType() == 0) {
			onTypeSelected(0);
		} else {
			onTypeSelected(1);
		}

		// The confirm dialog is created only here, so the right-button check depends on
		// onViewsReady having run first.
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setOnDlgClickListener(new DlgOkCancel.OnDlgClickListener() {

			@Override
			public void OnOKBtnClick(View view) {
				uploadImagesThenSubmit();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == POST_AT_REQUEST && data != null) {
			// A count above zero marks friends as selected and moves focus to the @ text. The
			// clear button and the icon follow that flag.
			atFriendCount = data.getIntExtra(AppConstants.EXTRA_AT_COUNT, 0);
			if (atFriendCount > 0) {
				hasAtFriend = true;
				callFriendEdit.requestFocus();
			} else {
				hasAtFriend = false;
			}
			atFriendId = data.getStringExtra(AppConstants.EXTRA_AT_USER_IDS);
			atFriendButton
					.setImageResource(!hasAtFriend ? R.drawable.icon_at_n
							: R.drawable.icon_at_p2);
			delCallButton.setVisibility(hasAtFriend ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// While isSending is set, every click gets the same waiting toast instead of its action.
		if (isSending) {
			ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
		} else {
			if (v == shareTypeText) {
				onTypeSelected(1);
			} else if (v == rentTypeText) {
				onTypeSelected(0);
			} else if (v == atFriendButton) {
				openContactSelect();
			} else if (v == delCallButton) {
				DlgOkCancel dialog = new DlgOkCancel(this);
				dialog.setOnDlgClickListener(new DlgOkCancel.OnDlgClickListener() {

					@Override
					public void OnOKBtnClick(View view) {
						resetAtFriend();

					}
				});
				// Clearing the @ state asks for confirmation first; resetAtFriend runs only when
				// OK is tapped.
				dialog.showWithThemesPayload(themeRes, "是否清空？", 302, 0, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The slots are set up only in the first-start path of onCreate, so they are released only
		// when photoImgInput0 was found.
		if (photoImgInput0 != null) {
			photoImgInput0.release();
			photoImgInput1.release();
			photoImgInput2.release();
			photoImgInput3.release();
			uploadFiles.clear();
		}
	}

}
