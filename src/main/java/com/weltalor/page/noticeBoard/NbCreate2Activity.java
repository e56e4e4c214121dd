/*
 * Drives the second step of publishing a notice: a form for the sign-up window, member limit,
 * organizers, contact person, an optional linked bbs and @-mentioned users, all written onto an
 * NbInfos taken from appGlobal.dataMap in onCreate. checkInput validates the form and copies its
 * values into nbInfos, and both the preview button and the action bar's right button use it.
 * Submitting goes from the right button to a confirm dialog, then onConfirmOk, then
 * submitAfterUpload, and the server's reply arrives in onResponse. The isOpen field and nbInfos'
 * open flag are kept in step but encoded oppositely: true in the field is 0 in nbInfos.
 */
package com.weltalor.page.noticeBoard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.api.ActionRequester;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserBbsVo;
import com.weltalor.dao.DefaultInfosDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgTimeSelect;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.WgSingleSeleterBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 发布公告填写Activity
 */
public class NbCreate2Activity extends ActivityBase implements
        DlgOkCancel.OnOkCancelListener, WgActionBar.OnActionBarListener, WgInputImg.OnWgInputImgListener,
        WgSingleSeleterBtn.OnWgSingleSeleterBtnListener {
	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	private WgInputImg faceImgInput;
	private WgSingleSeleterBtn isOpenSelecter;
	/**
	 * Package-private, so classes in this package can reach them. They hold the chosen sign-up
	 * times as text, and an empty text means no time was picked; checkInput copies them into
	 * nbInfos, where they are later parsed with DateUtil.str2Date.
	 */
	TextView startTimeTv,endTimeTv;
	private TextView startTimeHint,endTimeHint, memberLimitHint;
	private EditText memberLimitEt;
	private EmojiconEditText organizerEt,coOrganizerEt,contactEt;//organizer
																	// 主办方
																	// coorganizer
																	// 协办方
	private WgMarqueeBtn bbsNameBtn;
	private TextView bbsTypeTv,bbsMemberTv,bbsPostTv;
	private EditText phoneEt;
	private EmojiconEditText moreEt;
	private Button previewBtn;// 预览按钮
	private DlgOkCancel dlgOkCancel;
	private DlgTimeSelect dlgTimeSelect;
	private ActionRequester nbApi;
	private DisplayImageOptions imageOptions;
	/**
	 * Taken from appGlobal.dataMap in onCreate. setSignUpEnabled writes to it, so it must be set
	 * before initViews runs.
	 */
	NbInfos nbInfos;// 公告实体
	private BbsInfos selectedBbs;
	// 默认联系人信息
	private DefaultInfos defaultInfos;
	private DefaultInfosDAO defaultInfosDao;
	private LinearLayout callFriendLayout;
	private LinearLayout atFriendLayout;
	private ImageButton atFriendBtn;
	private ImageButton delCallBtn;
	private EmojiconEditText callFriendEt;
	/**
	 * Stays null until the contact picker returns or resetAtFriend sets it to ""; checkInput
	 * passes it unchanged into nbInfos.
	 */
	private String callUserIds;
	/**
	 * The order matters: index 0 ("是") turns sign-up on and index 1 turns it off, as both
	 * initViews and onOptionSelected assume.
	 */
	private String[] signOptions = { "是", "否" };
	/**
	 * Request code for the bbs picker, matched in onActivityResult; the contact picker uses the
	 * literal 106 instead.
	 */
	private final int requestBbs = 323;
	/**
	 * Starts false, so the sign-up fields begin disabled. True means sign-up is on, while nbInfos
	 * stores the same state as 0.
	 */
	private boolean isOpen = false;
	/**
	 * Set from the contact picker's result; hasCallFriend then decides the @ icon and whether the
	 * clear button shows.
	 */
	private int callUserCount = 0;
	private boolean hasCallFriend = false;

	/**************************** 多图 ********************************/
	List<File> photoFiles = new ArrayList<File>();
	List<String> photoPaths = new ArrayList<String>();

	/************************** 初始化界面信息 *********************************/
	private void initViews() {
		// One set of rounded-corner options, with the radius from a resource integer, shared by
		// every displayImage call in this activity.
		imageOptions = new DisplayImageOptions.Builder().displayer(
				new RoundedBitmapDisplayer(getResInteger(com.weltalor.R.integer.wg_corner)))
				.build();

		actionBar = (WgActionBar) findViewById(com.weltalor.R.id.action_bar_nb_create2);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("发布公告");
		actionBar.setTvRight("提交");
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(com.weltalor.R.id.nb_create2_body);
		bodyLayout.setCorner(0);
		faceImgInput = (WgInputImg) findViewById(com.weltalor.R.id.nb_create2_img0);
		faceImgInput.setWgInputImgListener(this);

		// Sizes the cover input as a square whose side is the screen config's SQUARE_IMG_SIZE.
		ViewGroup.LayoutParams vlp = faceImgInput.getLayoutParams();
		vlp.width = appGlobal.getScreenConfig().SQUARE_IMG_SIZE;
		vlp.height = appGlobal.getScreenConfig().SQUARE_IMG_SIZE;
		faceImgInput.setLayoutParams(vlp);

		isOpenSelecter = (WgSingleSeleterBtn) findViewById(com.weltalor.R.id.nb_create2_isopen);
		isOpenSelecter.setItems(Arrays.asList(signOptions), 3);
		isOpenSelecter.setOnWgSingleSeleterBtnListener(this);
		// Maps the boolean to an option index, so the default false selects index 1 ("否").
		isOpenSelecter.setCurrentSelected(isOpen ? 0 : 1);

		startTimeTv = (TextView) findViewById(com.weltalor.R.id.nb_create2_start_time);
		startTimeTv.setOnClickListener(this);
		endTimeTv = (TextView) findViewById(com.weltalor.R.id.nb_create2_end_time);
		endTimeTv.setOnClickListener(this);
		memberLimitEt = (EditText) findViewById(com.weltalor.R.id.nb_create2_member_limit);
		organizerEt= (EmojiconEditText) findViewById(com.weltalor.R.id.nb_create2_org);
		coOrganizerEt= (EmojiconEditText) findViewById(com.weltalor.R.id.nb_create2_coorg);
		bbsNameBtn = (WgMarqueeBtn) findViewById(com.weltalor.R.id.nb_create2_bbs_name);
		bbsMemberTv = (TextView) findViewById(com.weltalor.R.id.nb_create2_bbs_member);
		bbsPostTv = (TextView) findViewById(com.weltalor.R.id.nb_create2_bbs_post);

		previewBtn = (Button) findViewById(com.weltalor.R.id.nb_create_preview);
		previewBtn.setOnClickListener(this);

		bbsTypeTv = (TextView) findViewById(com.weltalor.R.id.nb_create2_bbs_type);
		contactEt = (EmojiconEditText) findViewById(com.weltalor.R.id.nb_create2_contact);
		phoneEt = (EditText) findViewById(com.weltalor.R.id.nb_create2_phone);
		moreEt = (EmojiconEditText) findViewById(com.weltalor.R.id.nb_create2_more);
		startTimeHint = (TextView) findViewById(com.weltalor.R.id.nb_create2_start_time_hint);
		endTimeHint = (TextView) findViewById(com.weltalor.R.id.nb_create2_end_time_hint);
		memberLimitHint = (TextView) findViewById(com.weltalor.R.id.nb_create2_member_limit_hint);

		callFriendLayout = (LinearLayout) findViewById(com.weltalor.R.id.layout_call_friend);
		atFriendLayout = (LinearLayout) findViewById(com.weltalor.R.id.edit_at_friend);
		atFriendBtn = (ImageButton) findViewById(com.weltalor.R.id.btn_at_friend);
		delCallBtn = (ImageButton) findViewById(com.weltalor.R.id.btn_del_call);
		callFriendEt = (EmojiconEditText) findViewById(com.weltalor.R.id.tx_call_friend);
		callFriendEt.setEmojiInputable(true);

		atFriendBtn.setOnClickListener(this);
		delCallBtn.setOnClickListener(this);
		callFriendEt.setOnClickListener(this);
		atFriendLayout.setOnClickListener(this);

		callFriendLayout.setVisibility(View.VISIBLE);

		// loadColorScheme needs actionBar, bodyLayout and previewBtn already bound.
		// setSignUpEnabled comes last because it touches the time views, the hint views and
		// nbInfos.
		loadColorScheme();
		setSignUpEnabled(isOpen);
	}

	/************************** 填充圈子信息 *********************************/
	private void fillBbsInfo() {
		// Resets the notice to "sign-up not open" (1), matching the initial isOpen of false,
		// before any bbs data is shown.
		nbInfos.setIsOpen(1);
		if (!TextUtils.isEmpty(nbInfos.getBbsName())) {
			selectedBbs = nbInfos.getBbsInfos();
			// A bbs name already on the notice means the bbs was preselected. Its face image fills
			// the cover input, and the input is disabled so it takes no clicks.
			faceImgInput.getIvBg().setBackgroundColor(0);
			imageLoader.displayImage(selectedBbs.getFaceImg().getUrlMid(),faceImgInput.getIvBg(), imageOptions, imageLoadingListener);
			faceImgInput.setAddIconVisible(false);
			bbsTypeTv.setVisibility(View.VISIBLE);
			bbsNameBtn.setVisibility(View.VISIBLE);
			bbsMemberTv.setVisibility(View.VISIBLE);
			bbsPostTv.setVisibility(View.VISIBLE);
			bbsNameBtn.setText(selectedBbs.getBbsName());
			bbsTypeTv.setText("圈子类型：" + AppConstants.getBbsTypeName(selectedBbs.getBbsType()));
			// Concatenating a null reference gives "null", so a missing count shows as 0; a count
			// of 12 shows "粉丝(12)".
			bbsMemberTv.setText(("" + selectedBbs.getPeopleNum()).equals("null") ? "粉丝(0)":("粉丝(" + selectedBbs.getPeopleNum()) + ")");
			bbsPostTv.setText(("" + selectedBbs.getCardNum()).equals("null") ? "帖子(0)": "帖子(" + selectedBbs.getCardNum() + ")");
			nbInfos.setBbsId(selectedBbs.getId());
			nbInfos.setBbsName(selectedBbs.getBbsName());
			nbInfos.setBbsType(selectedBbs.getBbsType());
			faceImgInput.setEnabled(false);
		}
	}

	/************************** 打开Contact选择页面 *****************************/
	private void openContactSelect() {
		Intent intent = new Intent();
		intent.setClass(this, ContactSelectActivity.class);
		// Passes the current ids along with the select type; the result comes back under request
		// code 106.
		intent.putExtra(AppConstants.EXTRA_SELECT_TYPE, 301);
		intent.putExtra(AppConstants.EXTRA_USER_IDS, callUserIds);
		startActivityForResult(intent, 106);
	}

	/************************************* 清除选定的@的朋友 ******************************************/
	final void resetAtFriend() {
		hasCallFriend = false;
		callUserIds = "";
		// hasCallFriend was just set to false, so this always picks icon_at_n.
		atFriendBtn
				.setImageResource(!hasCallFriend ? com.weltalor.R.drawable.icon_at_n
						: com.weltalor.R.drawable.icon_at_p2);
		callUserCount = 0;
		delCallBtn.setVisibility(View.GONE);
		callFriendEt.setText("");
	}

	/*********************************** 数据验证 ****************************************/
	private boolean checkInput() {
		// Returns false at the first failing check, after showing a toast. Values copied into
		// nbInfos before that point stay there.
		boolean ok = false;
		if (isOpen) {
			String startTimeStr = startTimeTv.getText().toString();
			String endTimeStr = endTimeTv.getText().toString();

			if (TextUtils.isEmpty(startTimeStr)) {
				// 1.报名条件非空判断
				ToastUtil.show(this, "请填写报名开始时间");
				return false;
			} else if (TextUtils.isEmpty(endTimeStr)) {
				ToastUtil.show(this, "请填写报名结束时间");
				return false;
			} else {
				nbInfos.setSignStartTime(startTimeStr);
				nbInfos.setSignEndTime(endTimeStr);
				String peopleNum = memberLimitEt.getText().toString();
				if (TextUtils.isEmpty(peopleNum)) {
					// A blank limit is stored as -1; typing "50" stores 50.
					nbInfos.setMaxPeopleNum(-1);
				} else {
					nbInfos.setMaxPeopleNum(Integer.parseInt(peopleNum));
				}
			}

			Date now = new Date();
			// The dates are parsed from nbInfos, which took both strings from the text views above.
			Date startDate = DateUtil.str2Date(nbInfos.getSignStartTime());
			Date endDate = DateUtil.str2Date(nbInfos.getSignEndTime());

			// 2.报名时间条件判断
			if (startDate.before(now)) {
				ToastUtil
						.show(this, "报名开始时间不可早于当前");
				return false;
			} else if (endDate.before(startDate)) {
				ToastUtil
						.show(this, "报名结束时间不可早于报名开始时间");
				return false;
			}
		}

		String contactEtStr = contactEt.getText().toString();
		if (TextUtils.isEmpty(contactEtStr)) {
			ToastUtil.show(this, "请填写联系人名字");
			return false;
		} else {
			// The contact name is required, and emoji are encoded before it is stored.
			nbInfos.setLinkman(EmojiParser.getInstance().encode(contactEtStr));
		}

		String phoneEtStr = phoneEt.getText().toString();

		if (TextUtils.isEmpty(phoneEtStr)) {
			ToastUtil.show(this, "请填写联系人电话");
			return false;
		} else {
			nbInfos.setLinkPhone(phoneEtStr);
		}

		// Free-text fields are encoded with EmojiParser before being stored; the phone number
		// and callSmark are stored as typed.
		nbInfos.setParticipationMethod(EmojiParser.getInstance().encode(nbInfos.getParticipationMethod()));
		nbInfos.setOrganizer(EmojiParser.getInstance().encode(organizerEt.getText().toString()));
		nbInfos.setCoOrganizer(EmojiParser.getInstance().encode(coOrganizerEt.getText().toString()));
		nbInfos.setAdditional(EmojiParser.getInstance().encode(moreEt.getText().toString()));
		nbInfos.setCallSmark(callFriendEt.getText().toString());
		nbInfos.setCallUserIds(callUserIds);
		ok = true;
		return ok;
	}

	/************************** 先上传图片 ************************************/
	final void uploadPhotos() {
		String path = FileUtils.getSDRoot() + "wukong/temp/";
		// Collects each album photo's local file path into photoPaths before the upload task
		// starts.
		for (int i = 0; i < nbInfos.getPhotosImg().size(); i++) {
			photoPaths.add(nbInfos.getPhotosImg().get(i).getLocalFilePath());
		}
		new PhotoUploadTask(this).execute();
	}

	private void submitAfterUpload() {
		// The loading indicator shown here is hidden again in onResponse.
		showLoading();// 显示loading
		String path = FileUtils.getSDRoot() + "wukong/temp/";
		new NoticeSubmitTask(this).execute();
	}

	/*************************** 开始提交公告数据 ********************************/
	final void submitNotice() {
		// The cover and album images are sent as JSON strings built by Gson, and numeric fields
		// are turned into strings with "" + value.
		Gson gson = new Gson();
		// Recomputes the flag from the current isOpen, so the value sent follows the latest toggle
		// and not the 1 set by fillBbsInfo.
		nbInfos.setIsOpen(isOpen ? 0 : 1);// 0开启报名，1报名未开始或者不需要报名
		nbApi.publishNotice(gson.toJsonTree(nbInfos.getCoverImg()).toString(), 
				gson.toJsonTree(nbInfos.getPhotosImg()).toString(), 
				""+nbInfos.getType(), nbInfos.getTitle(),	
				nbInfos.getStartTime(), nbInfos.getEndTime(), 
				nbInfos.getAddress(), 	"" + nbInfos.getIsOpen(), 
				nbInfos.getSignStartTime(), nbInfos.getSignEndTime(),	
				"" + nbInfos.getMaxPeopleNum(), nbInfos.getSmark(),	
				nbInfos.getParticipationMethod(), 
				nbInfos.getOrganizer(), 
				nbInfos.getCoOrganizer(),	
				nbInfos.getLinkman(), 	nbInfos.getLinkPhone(), 
				nbInfos.getAdditional(), nbInfos.getBbsName(),
				"" + nbInfos.getBbsId(), 	"" + nbInfos.getBbsType(),	
				nbInfos.getCallUserIds(), nbInfos.getCallSmark(),	
				requestListener);
	}

	/****************************** ------- 各类接口的回调  ------ ********************************/
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		// The left button goes back. The right button validates first and only then asks for
		// confirmation, whose OK arrives in onConfirmOk.
		case com.weltalor.R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case com.weltalor.R.id.action_bar_llo_right:
			// 提交数据按钮
			if (checkInput()) {
				dlgOkCancel.showWithThemes(themeRes, "确定无误并提交？", 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onOptionSelected(int nowSelected, int event) {
		// Index 0 is "是" in signOptions, so choosing it turns the sign-up fields on.
		if (nowSelected == 0) {
			setSignUpEnabled(true);
		} else {
			setSignUpEnabled(false);
		}
	}

	@Override
	public void onImageSelected(String filePath, int viewId) {
		super.onImageSelected(filePath, viewId);
		// The cover view fills nbInfos' face image. Any other image view appends to the album
		// list, so each pick adds an entry and replaces none.
		if (viewId == com.weltalor.R.id.nb_create2_img0) {
			// 封面
			if (nbInfos.getFaceImg() == null) {
				// The face image is created lazily on the first cover pick.
				nbInfos.setFaceImg(new Img());
			}
			nbInfos.getFaceImg().setLocalFilePath(filePath);
		} else {
			// 相册
			Img img = new Img();
			img.setLocalFilePath(filePath);
			nbInfos.getPhotosImg().add(img);
		}

		WgInputImg wii = (WgInputImg) findViewById(viewId);
		wii.getIvBg().setBackgroundColor(0);
		// Local files are passed to the image loader as a "file://"-prefixed URI.
		imageLoader.displayImage("file://" + filePath, wii.getIvBg(), imageOptions, imageLoadingListener);
		wii.setAddIconVisible(false);
	}

	@Override
	public void onResponse(String response, int taskId, Object requestTag) {
		super.onResponse(response, taskId, requestTag);
		// Called on every response, pairing with showLoading in submitAfterUpload.
		hideLoading();// 隐藏loading

		ResultBaseNew resultBase = resultParser.parse(response);

		// A reply that cannot be parsed shows the generic network failure, and a non-success code
		// shows the server's message. On success only task 1437 is handled: it announces publish
		// success, sends NOTIFY_NB_PUBLISHED and closes the page.
		if (resultBase == null) {
			ToastUtil.show(this,
					appGlobal.getString(com.weltalor.R.string.network_request_fail));
		} else {
			if (!resultBase.getCode().equals(
					appGlobal.getString(com.weltalor.R.string.network_request_success_code))) {
				ToastUtil.show(this, resultBase.getMsg());
			} else if (resultBase.getCode().equals(
					appGlobal.getString(com.weltalor.R.string.network_request_success_code))) {
				switch (taskId) {
				case 1437:
					ToastUtil.show(this, "发布成功，请等待审核！");
					sendNotify(AppConstants.NOTIFY_NB_PUBLISHED, "");
					finish();
					break;
				}
			}
		}
	}

	@Override
	public void onBbsSelectChoice(int position, int value) {
		// Value 0 opens the bbs picker, whose result returns under requestBbs. Value 1 unlinks the
		// bbs.
		if (value == 0) {
			// 选择
			Intent bbsSelectIntent = new Intent();
			bbsSelectIntent.setClass(this, NbBbsSelectActivity.class);
			startActivityForResult(bbsSelectIntent, requestBbs);
		} else if (value == 1) {
			// 删除
			bbsTypeTv.setVisibility(View.GONE);
			bbsNameBtn.setVisibility(View.GONE);
			bbsMemberTv.setVisibility(View.GONE);
			bbsPostTv.setVisibility(View.GONE);
			faceImgInput.reset();
			// Clears the link to id 0, an empty name and type 0, which is how an unlinked notice
			// is sent by submitNotice.
			nbInfos.setBbsId(0);
			nbInfos.setBbsName("");
			nbInfos.setBbsType(0);
		}

	}

	/************************* 设置报名是否可用   ***************************/
	public void setSignUpEnabled(boolean enabled) {
		// Writes the field first. The local isOpen declared below shadows it for the rest of the
		// method, and the final nbInfos write uses that local, which always equals enabled.
		isOpen = enabled;

		boolean isOpen;
		int padding = getDimenPx(com.weltalor.R.dimen.input_box_padding);
		if (enabled) {
			isOpen = true;

			startTimeTv.setEnabled(true);
			endTimeTv.setEnabled(true);
			memberLimitEt.setEnabled(true);
			startTimeTv.setBackgroundResource(com.weltalor.R.drawable.input_box);
			endTimeTv.setBackgroundResource(com.weltalor.R.drawable.input_box);
			memberLimitEt.setBackgroundResource(com.weltalor.R.drawable.input_box);
			startTimeHint.setVisibility(View.VISIBLE);
			endTimeHint.setVisibility(View.VISIBLE);

		} else {
			isOpen = false;

			startTimeTv.setEnabled(false);
			endTimeTv.setEnabled(false);
			memberLimitEt.setEnabled(false);
			startTimeTv.setBackgroundResource(com.weltalor.R.drawable.input_focused_black);
			endTimeTv.setBackgroundResource(com.weltalor.R.drawable.input_focused_black);
			memberLimitEt.setBackgroundResource(com.weltalor.R.drawable.input_focused_black);
			// Turning sign-up off wipes the chosen times and limit, so turning it back on starts
			// from blank fields.
			startTimeTv.setText("");
			endTimeTv.setText("");
			memberLimitEt.setText("");
			startTimeHint.setVisibility(View.INVISIBLE);
			endTimeHint.setVisibility(View.INVISIBLE);
		}

		// setBackgroundResource can replace a view's padding with the drawable's own, so the
		// padding is applied again after the backgrounds change.
		startTimeTv.setPadding(padding, padding, padding, padding);
		endTimeTv.setPadding(padding, padding, padding, padding);
		memberLimitEt.setPadding(padding, padding, padding, padding);
		nbInfos.setIsOpen(isOpen ? 0 : 1);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Uses fixed entries of themeRes, which this class does not declare.
		actionBar.setBackgroundResource(themeRes[9]);
		bodyLayout.setBgColor(themeRes[3]);
		previewBtn.setBackgroundResource(themeRes[2]);
	}

	@Override
	public void onConfirmOk(int option, int event) {
		// Confirming in the submit dialog goes straight to submitAfterUpload.
		submitAfterUpload();
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Writes into contactEt and phoneEt, so those views must already be bound when this runs.
		dlgOkCancel = new DlgOkCancel(this);
		dlgOkCancel.setOnOkCancelListener(this);
		dlgTimeSelect = new DlgTimeSelect(this);
		dlgTimeSelect.setListener(new NbTimeSelectListener(this));
		// API类初始化
		nbApi = ActionRequester.getInstance(this);
		defaultInfosDao = DefaultInfosDAO.getInstance(this);
		// Prefills the contact name and phone saved for the current user; with no saved record
		// both fields stay as they are.
		defaultInfos = defaultInfosDao.findByUserId(appGlobal.getCurrentUser().getUserId());
		if (defaultInfos != null) {
			contactEt.setText(defaultInfos.getName());
			phoneEt.setText(defaultInfos.getPhone());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, such as from a picker closed without a result, is ignored. resultCode is
		// not checked.
		if (requestCode == requestBbs && data != null) {
			// 圈子选择后
			selectedBbs = (BbsInfos) data.getSerializableExtra("bbs");
			faceImgInput.getIvBg().setBackgroundColor(0);
			imageLoader.displayImage(selectedBbs.getFaceImg().getUrlMid(),
					faceImgInput.getIvBg(), imageOptions, imageLoadingListener);
			faceImgInput.setAddIconVisible(false);
			bbsTypeTv.setVisibility(View.VISIBLE);
			bbsNameBtn.setVisibility(View.VISIBLE);
			bbsMemberTv.setVisibility(View.VISIBLE);
			bbsPostTv.setVisibility(View.VISIBLE);
			bbsNameBtn.setText(selectedBbs.getBbsName());
			bbsTypeTv.setText("圈子类型：" + AppConstants.getBbsTypeName(selectedBbs.getBbsType()));
			bbsMemberTv.setText(("" + selectedBbs.getPeopleNum()).equals("null") ? "粉丝(0)"
							: "粉丝(" + selectedBbs.getPeopleNum() + ")");
			bbsPostTv.setText(("" + selectedBbs.getCardNum()).equals("null") ? "帖子(0)"
							: "帖子(" + selectedBbs.getCardNum() + ")");
			nbInfos.setBbsId(selectedBbs.getId());
			nbInfos.setBbsName(selectedBbs.getBbsName());
			nbInfos.setBbsType(selectedBbs.getBbsType());
		} else if (requestCode == 106 && data != null) {
			// Falls back to 0 when the extra is missing, which turns the mention state off.
			callUserCount = data.getIntExtra(AppConstants.EXTRA_USER_COUNT, 0);

			// A count of zero switches hasCallFriend off; a positive count switches it on.
			if (callUserCount > 0) {
				hasCallFriend = true;
				callFriendEt.requestFocus();
			} else {
				hasCallFriend = false;
			}
			// Replaces the previous ids entirely with the ones returned.
			callUserIds = data.getStringExtra(AppConstants.EXTRA_USER_IDS);
			atFriendBtn
					.setImageResource(!hasCallFriend ? com.weltalor.R.drawable.icon_at_n
							: com.weltalor.R.drawable.icon_at_p2);
			delCallBtn.setVisibility(hasCallFriend ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == startTimeTv) {
			// Passes the clicked view's id to the time dialog.
			dlgTimeSelect.show(true, true, v.getId());
		} else if (v == endTimeTv) {
			// The end time can only be picked after a start time has been chosen.
			if (TextUtils.isEmpty(startTimeTv.getText().toString())) {
				ToastUtil.show(this, "请先选择报名开始时间");
			} else {
				dlgTimeSelect.show(true, true, v.getId());
			}
		} else if (v == previewBtn) {
			// Preview runs the same validation as submit, so the detail page receives a fully
			// filled nbInfos marked as a preview, with the logged-in user attached.
			if (checkInput()) {
				nbInfos.setPreview(true);
				nbInfos.setUserVo(new UserBbsVo().praseUser(loginUser));
				// 来到预览界面
				openActivity(NbDetailActivity.class, AppConstants.EXTRA_NB_INFOS, nbInfos);
			}
		} else if (v == atFriendBtn) {
			openContactSelect();
		} else if (v == delCallBtn) {

			// Uses a separate confirm dialog tagged with option 302, whose answer goes to a
			// ClearCallListener built with this activity.
			DlgOkCancel dlg = new DlgOkCancel(this);
			dlg.setOnOkCancelListener(new ClearCallListener(this));
			dlg.showWithThemesPayload(themeRes, "是否清空？", 302, 0, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance hands off to restoreInstance and returns, skipping the data lookup
		// and all view setup below.
		if (savedInstanceState != null) {
			restoreInstance();
			return;
		}
		pageName = "NbCreate2Activity";
		// dataKey and dataMap are not declared here; the notice must be loaded before initViews,
		// which writes to it, and fillBbsInfo needs the views initViews binds.
		nbInfos = (NbInfos) appGlobal.dataMap.get(dataKey);
		setContentView(com.weltalor.R.layout.activity_nb_create2);
		initViews();
		fillBbsInfo();
	}
}
