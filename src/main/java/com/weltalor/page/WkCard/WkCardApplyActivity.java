/*
 * Collects an application form: name, school, phone, address, ID number, a sex choice and four
 * photos (ID card front and back, student card front and back). The action bar's right button
 * validates the form and opens a confirm dialog. Confirming sets `sending` and calls uploadImages,
 * which shrinks each local photo into the upload cache and uploads them behind a progress bar. It
 * then swaps the returned Img objects into selectedImgs and calls submitApplication, which fills
 * the shared cardInfos and sends it through cardApi. onRequestSuccess handles the reply, clearing
 * `sending` and closing the page on the success code.
 */
package com.weltalor.page.WkCard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.weltalor.R;
import com.weltalor.dataaccess.CardApi;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.WkCardInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageSizeUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.IdCardUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSingleSeleterBtn;
import com.weltalor.view.widget.WgUploadProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WkCardApplyActivity extends ActivityBase implements WgActionBar.OnActionBarListener, WgInputImg.WgInputImgListener {
	/** 以下(Wg)是自定义组件 */
	private ScrollView scrollView;
	private WgUploadProgressBar uploadProgressBar; // (Wg)
	private WgActionBar actionBar; // (Wg)
	private WgLlo body; // (Wg)
	/** 以下为需要传入图片URL的WgInputImg控件 */
	private WgInputImg idCardFrontImg; // (Wg)
	private WgInputImg idCardBackImg; // (Wg)
	private WgInputImg studentCardFrontImg; // (Wg)
	private WgInputImg studentCardBackImg; // (Wg)
	
	/**
	 * Read through getWkText in both validateInputs and submitApplication; all five have emoji
	 * input turned off in initViews.
	 */
	private EmojiconEditText nameInput, schoolNameInput, phoneInput, addressInput, cardIdInput;
	private WgSingleSeleterBtn sexSelector; // (Wg)
	/**
	 * Display labels for the sex selector; the stored value is computed from the selector's value
	 * in the check listener, not taken from this array.
	 */
	private String[] applySexOptions = {"男", "女"};
	
	private DlgOkCancel okCancelDialog; // (Dlg)
	private DlgNotice noticeDialog; // (Dlg)
	private CardApi cardApi;
	/**
	 * Reacts only to messages whose arg1 is 1, showing the notice dialog with msg.what as its
	 * content; when what is 100 the progress bar is first forced to its full total.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				if((int)msg.what == 100 && uploadProgressBar != null) uploadProgressBar.setPgValue(uploadProgressBar.getTotleSize());
				noticeDialog.show((int)msg.what, "确定", "");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Set when the confirm dialog is accepted and cleared on upload failure, bad image data or any
	 * server reply; while set, submit and image edits only show a wait toast.
	 */
	boolean sending;
	
	/**
	 * One slot per image widget, in the order ID front, ID back, student front, student back; a
	 * null slot means nothing picked, and validateInputs refuses to go on while any slot is null.
	 */
	Img[] selectedImgs = {null, null, null, null};
	/**
	 * Refilled on every upload with the shrunk cache copies, in the same order as uploadImgs.
	 */
	List<File> uploadFiles = new ArrayList<File>();
	List<Img> uploadImgs = new ArrayList<Img>();
	/**
	 * Created in onCreate after initViews, so the sex listener reaches it only on a later user
	 * tap; it accumulates every field just before sending.
	 */
	WkCardInfos cardInfos;

	/**
	 * 初始化视图
	 */
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.wk_card_apply_scv);
		uploadProgressBar = (WgUploadProgressBar) findViewById(R.id.wk_card_apply_pb); // (Wg)
		actionBar = (WgActionBar) findViewById(R.id.action_bar_wk_card_apply); // (Wg)
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("提交");
		actionBar.setTvTitle("在线申请悟空校园卡");
		actionBar.setOnActionBarListener(this);
		
		body = (WgLlo) findViewById(R.id.wk_card_apply_body); // (Wg)
		body.setCorner(0);
		
		idCardFrontImg = (WgInputImg) findViewById(R.id.wk_card_apply_id_card_img1);
		idCardFrontImg.setImgSize(appGlobal.getScreenConfig().SQUARE_IMG_SIZE, appGlobal.getScreenConfig().SQUARE_IMG_SIZE);
		idCardFrontImg.setWgInputImgListener(this);
		idCardBackImg = (WgInputImg) findViewById(R.id.wk_card_apply_id_card_img2);
		idCardBackImg.setImgSize(appGlobal.getScreenConfig().SQUARE_IMG_SIZE, appGlobal.getScreenConfig().SQUARE_IMG_SIZE);
		idCardBackImg.setWgInputImgListener(this);
		studentCardFrontImg = (WgInputImg) findViewById(R.id.wk_card_apply_student_card_img1);
		studentCardFrontImg.setImgSize(appGlobal.getScreenConfig().SQUARE_IMG_SIZE, appGlobal.getScreenConfig().SQUARE_IMG_SIZE);
		studentCardFrontImg.setWgInputImgListener(this);
		studentCardBackImg = (WgInputImg) findViewById(R.id.wk_card_apply_student_card_img2);
		studentCardBackImg.setImgSize(appGlobal.getScreenConfig().SQUARE_IMG_SIZE, appGlobal.getScreenConfig().SQUARE_IMG_SIZE);
		studentCardBackImg.setWgInputImgListener(this);
		
		nameInput = (EmojiconEditText) findViewById(R.id.wk_card_apply_name);
		nameInput.setEmojiInputable(false);
		schoolNameInput = (EmojiconEditText) findViewById(R.id.wk_card_apply_school_name);
		schoolNameInput.setEmojiInputable(false);
		phoneInput = (EmojiconEditText) findViewById(R.id.wk_card_apply_phone);
		phoneInput.setEmojiInputable(false);
		addressInput = (EmojiconEditText) findViewById(R.id.wk_card_apply_address);
		addressInput.setEmojiInputable(false);
		cardIdInput = (EmojiconEditText) findViewById(R.id.wk_card_apply_id_card_num);
		cardIdInput.setEmojiInputable(false);
		
		sexSelector = (WgSingleSeleterBtn) findViewById(R.id.wk_card_apply_sex);
		sexSelector.setItems(Arrays.asList(applySexOptions), 3);
		sexSelector.setOnWgSingleSeleterBtnListener(new WgSingleSeleterBtn.OnWgSingleSeleterBtnListener() {
			@Override
			public void OnWgSingleSeleterBtnCheck(Button btnSelected) {
				// The stored sex is 2 minus the selector value, so values 0 and 1 become 2 and 1.
				cardInfos.setSex(2-sexSelector.getValue());
			}
		});
		
		applySkin(); // 皮肤控制
	}
	
	/**
	 * 上传图片
	 */
	final void uploadImages(){
		// Brings the form back to the top so the progress bar shown below is in view.
		scrollView.scrollTo(0, 0);
		uploadFiles.clear();
		uploadImgs.clear();
		for (int i = 0; i < selectedImgs.length; i++) {
			if(!TextUtils.isEmpty(selectedImgs[i].getLocalFilePath())) uploadImgs.add(selectedImgs[i]);
		}
		if(uploadImgs.size() > 0){
			// 拷贝小图片至上传路径并计算上传进度进度
			int imgsSize = 0;
			for (int i = 0; i < uploadImgs.size(); i++) {
				if(!TextUtils.isEmpty(uploadImgs.get(i).getLocalFilePath())){
					String srcImgPath = uploadImgs.get(i).getLocalFilePath();
					// Each copy is named by its position in uploadImgs, so four images land in
					// 0.jpg through 3.jpg under the cache path and overwrite the previous
					// attempt's files.
					String desImgPath = AppConstants.UPLOAD_CACHE_PATH + i + ".jpg";
					ImageSizeUtil.copySmallImage(srcImgPath, desImgPath); // 拷贝小图片至上传缓冲目录(覆盖)
					File smallFile = new File(desImgPath);
					// A missing copy resets the byte total to 0 and stops the loop, which sends
					// the flow to the error toast below.
					if(!smallFile.exists()){imgsSize = 0; break;}
					uploadFiles.add(smallFile);
					imgsSize += smallFile.length();
				}
			}
			// A total of 0 bytes means a copy failed, so nothing is sent and the user must
			// pick again.
			if(imgsSize > 0){
				// The progress bar stands in for the loading indicator during the upload;
				// submitApplication shows loading again afterwards.
				hideLoading();
				uploadProgressBar.setTotleSize(imgsSize); // 设置进度条总大小
				uploadProgressBar.setVisibility(View.VISIBLE);
				dataCache.upload(uploadFiles, true, null, new UploadCallback(){
					@Override
					protected void onSuccess(String url, float progress) {
						super.onSuccess(url, progress);
						uploadProgressBar.setPgValue(progress);
					}
					@Override
					protected void onComplete(String json) {
						super.onComplete(json);
						// The uploaded copies replace the local images, in the order they were sent;
						// then the application goes out with their addresses.
						List<Img> uploaded = dataCache.parseUploadedImgs(json);
						// Uploaded results are matched to slots in order: if all four slots had
						// local paths, uploaded items 0 to 3 go to slots 0 to 3. The loop stops
						// early if the server returns fewer items.
						for (int i = 0, k = 0; i < selectedImgs.length && k < uploaded.size(); i++) {
							if (!TextUtils.isEmpty(selectedImgs[i].getLocalFilePath())) selectedImgs[i] = uploaded.get(k++);
						}
						uploadProgressBar.setVisibility(View.GONE);
						submitApplication();
					}
					@Override
					protected void onFailure(String json, int status, String url) {
						super.onFailure(json, status, url);
						sending = false;
						hideLoading();
						uploadProgressBar.setVisibility(View.GONE);
						ToastUtil.show(WkCardApplyActivity.this, "图片上传错误，请重新上传");
					}});
			}else {
				// Clearing the flag lets the user fix the images and submit again.
				sending = false;
				ToastUtil.show(WkCardApplyActivity.this, "图片数据有误，请重新选择");
			}
		}else {// 无待上传图片
			// With nothing local to upload, the existing slot contents are sent as they are.
			submitApplication();
		}
	}
	/**
	 * Puts the status in arg1 and the code in what, matching how the handler's switch and notice
	 * dialog read them.
	 */
	final void sendHandlerMessage(int status, int code){
		Message msg = new Message();
		msg.arg1 = status;
		msg.what = code;
		handler.sendMessage(msg);
	}
	/**
	 * Checks fields top to bottom and stops at the first failure with its own toast, so only one
	 * problem is reported per tap. The ID number must pass IdCardUtils.validateCard, not just be
	 * non-empty.
	 */
	private boolean validateInputs(){
		boolean re = false;
		if (TextUtils.isEmpty(nameInput.getWkText())) {
			ToastUtil.show(WkCardApplyActivity.this, "请输入你的真实名字");
		}else if (TextUtils.isEmpty(schoolNameInput.getWkText())) {
			ToastUtil.show(WkCardApplyActivity.this, "请输入你的学校名字");
		}else if (TextUtils.isEmpty(phoneInput.getWkText())) {
			ToastUtil.show(WkCardApplyActivity.this, "请输入你的联系电话");
		}else if (TextUtils.isEmpty(addressInput.getWkText())) {
			ToastUtil.show(WkCardApplyActivity.this, "请输入你的联系地址");
		}else if (!IdCardUtils.validateCard(cardIdInput.getWkText())) {
			ToastUtil.show(WkCardApplyActivity.this, "请正确输入你的身份证号码");
		}else if (selectedImgs[0] == null) {
			ToastUtil.show(WkCardApplyActivity.this, "请选择上传身份证正面照");
		}else if (selectedImgs[1] == null) {
			ToastUtil.show(WkCardApplyActivity.this, "请选择上传身份证反面照");
		}else if (selectedImgs[2] == null) {
			ToastUtil.show(WkCardApplyActivity.this, "请选择上传学生证正面照");
		}else if (selectedImgs[3] == null) {
			ToastUtil.show(WkCardApplyActivity.this, "请选择上传学生证反面照");
		}else re = true;
		return re;
	}
	/**
	 * Each image slot is stored as a Gson JSON string of its Img object. The community id must
	 * parse as a single integer, or Integer.parseInt throws.
	 */
	final void submitApplication(){
		// 提交悟空卡请求
		showLoading();
		Gson gson = new Gson();
		cardInfos.setCardForntImg(gson.toJson(selectedImgs[0]));
		cardInfos.setCardRearImg(gson.toJson(selectedImgs[1]));
		cardInfos.setStudentForntImg(gson.toJson(selectedImgs[2]));
		cardInfos.setStudentRearImg(gson.toJson(selectedImgs[3]));
		
		cardInfos.setUserId(appGlobal.getCurrentUser().getUserId());
		cardInfos.setNickName(appGlobal.getCurrentUser().getUserName());
		cardInfos.setCommunityId(Integer.parseInt(appGlobal.getCurrentUser().getCommunity_ids()));
		cardInfos.setFirstName(nameInput.getWkText());
		cardInfos.setOrganization(schoolNameInput.getWkText());
		cardInfos.setPhone(phoneInput.getWkText());
		cardInfos.setAddress(addressInput.getWkText());
		cardInfos.setCardId(cardIdInput.getWkText());
		cardApi.applyCard(cardInfos, requestCallback);
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left: {
			onBackPressed();
			} break;
		case R.id.action_bar_llo_right:{
			// Breaking here skips both validation and the keyboard hiding below.
			if(sending){ToastUtil.show(WkCardApplyActivity.this, "帖子正在发送中，请耐心等候...");break;}
			// Only a valid form opens the dialog; its listener starts the upload when the tag is
			// 100.
			if(validateInputs()) okCancelDialog.showWithThemes(skinRes, "确定无误并发布?", 0, 0);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} break;
		default:
			break;
		}
	}
	@Override
	protected void applySkin() {
		super.applySkin();
		actionBar.setBackgroundResource(skinRes[9]);
		body.setBgColor(skinRes[3]); // (Wg)
	}
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		FileUtils.initWkPath(this);
	}
	@Override
	public void onInputImgAction(int res, int type) {
		HideKeyboard(actionBar);
		// Blocks picking, deleting and previewing while an upload or submit is running, so
		// selectedImgs cannot change underneath it.
		if(sending){ToastUtil.show(WkCardApplyActivity.this, "帖子正在发送中，请耐心等候...");return;}
		WgInputImg imgSelectedController = (WgInputImg) findViewById(res);
		if(type == 0){ // 添加
			// The widget's view id is passed along so onImageSelected can work out which slot to
			// fill.
			pickImage(actionBar, 2, 1, res);
		}else if(type == 1){ // 删除
			if(res == R.id.wk_card_apply_id_card_img1){
				selectedImgs[0] = null;
			}else if(res == R.id.wk_card_apply_id_card_img2){
				selectedImgs[1] = null;
			}else if(res == R.id.wk_card_apply_student_card_img1){
				selectedImgs[2] = null;
			}else if(res == R.id.wk_card_apply_student_card_img2){
				selectedImgs[3] = null;
			}
			// The slot is nulled before the widget is cleared, so validation will again demand
			// this photo.
			imgSelectedController.clear();
		}else if (type == 2) { // 预览图片
			List<Img> imgs = new ArrayList<Img>();
			if(res == R.id.wk_card_apply_id_card_img1){
				imgs.add(selectedImgs[0]);
			}else if(res == R.id.wk_card_apply_id_card_img2){
				imgs.add(selectedImgs[1]);
			}else if(res == R.id.wk_card_apply_student_card_img1){
				imgs.add(selectedImgs[2]);
			}else if(res == R.id.wk_card_apply_student_card_img2){
				imgs.add(selectedImgs[3]);
			}
			// Opens the album on the single image of the tapped slot, at position 0.
			openActivity(AlbumActivity.class, AppConstants.REQUEST_CODE_ALBUM, 0, imgs, null);
		}
	}
	@Override
	public void onImageSelected(String imgPath, int res) {
		super.onImageSelected(imgPath, res);
		Img img = new Img();
		img.setLocalFilePath(imgPath);
		if(res == R.id.wk_card_apply_id_card_img1){
			selectedImgs[0] = img;
		}else if(res == R.id.wk_card_apply_id_card_img2){
			selectedImgs[1] = img;
		}else if(res == R.id.wk_card_apply_student_card_img1){
			selectedImgs[2] = img;
		}else if(res == R.id.wk_card_apply_student_card_img2){
			selectedImgs[3] = img;
		}
		WgInputImg imgSelectedController = (WgInputImg) findViewById(res);
		// The path is turned into a file URI for the image loader.
		imageLoader.displayImage("file://" + imgPath, imgSelectedController.getIvBg());
		imgSelectedController.setEmpty(false);
	}
	@Override
	public void onRequestSuccess(String json, int code, Object parser) {
		super.onRequestSuccess(json, code, parser);
		// Cleared before the result is checked, so any server reply, good or bad, allows another
		// submit.
		sending = false;
		hideLoading();
		ResultBaseNew result = dataCache.parseResult(json);
		if(result == null) ToastUtil.show(WkCardApplyActivity.this,appGlobal.getString(R.string.network_request_fail));
		else if(!result.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) ToastUtil.show(WkCardApplyActivity.this, result.getMsg());
		else if(result.getCode().equals(appGlobal.getString(R.string.network_request_success_code))){
			ToastUtil.show(WkCardApplyActivity.this, "你的申请资料已经提交成功，请耐心等候审核。");
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed instead of rebuilt, so the form state never has to survive
		// recreation.
		if (savedInstanceState != null) closePage();
		else {
			setContentView(R.layout.activity_wk_card_apply);
			initViews();
			okCancelDialog = new DlgOkCancel(this);
			okCancelDialog.setOnDlgOkCancelListener(new DlgOkCancel.OnDlgOkCancelListener() {
				@Override
				public void onClick(int tag) {
					if (tag == 100) {
						sending = true;
						uploadImages();
					}
				}
			});
			noticeDialog = new DlgNotice(this);
			cardApi = CardApi.getInstance(this);
			cardInfos = new WkCardInfos();
		}
	}
}
