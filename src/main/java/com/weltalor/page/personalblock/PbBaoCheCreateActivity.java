/*
 * Lets the user create or edit a chartered-car post: title, content, phone, one cover image, three
 * photo slots and optional friends to notify. onCreate takes the post from app.dataMap and clones
 * it into editInfo, which the screen edits; originalInfo only receives the final values.
 * Publishing goes from the action bar to the confirm dialog, then to uploadImages, submitPost and
 * onRequestResult, and ends in saveResultAndFinish, which broadcasts the result and closes. Local
 * images are compressed and uploaded first, and upload progress reaches the bar through handler.
 * isSending blocks image, friend and publish actions from the confirm until the server answers.
 */
package com.weltalor.page.personalblock;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.PbBaoCheInfos;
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
import com.weltalor.view.widget.WgUploadProgressBar;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 包车出行信息创建
 * 
 */
public class PbBaoCheCreateActivity extends ActivityBase implements WgActionBar.OnActionBarListener, WgInputImg.WgInputImgListener {
	private WgActionBar actionBar;// 动作栏
	private WgLlo bodyLayout;
	private DlgOkCancel confirmDialog;// 发布确认框
	/**
	 * Working copy cloned from originalInfo; every input and image action changes this object, not
	 * the original.
	 */
	PbBaoCheInfos editInfo;// 要编辑的信息
	/**
	 * Object taken from app.dataMap; it is overwritten only after the server accepts the post,
	 * then sent in the broadcast.
	 */
	private PbBaoCheInfos originalInfo;// 原信息
	private EmojiconEditText titleInput, contentInput,atFriendInput;
	private EditText phoneInput;
	WgUploadProgressBar uploadProgress;
	private LinearLayout selectTypeBlock, callFriendLayout,editAtFriendLayout;// 选择类型项
	private ImageButton atFriendButton, delAtButton;// 召唤好友

	/**
	 * Slot order defines the index mapping used throughout: index 0 is the cover, and indexes 1 to
	 * 3 show photo list entries 0 to 2.
	 */
	private int[] imageViewIds = {
			R.id.pb_create_post_img0,//封面
			R.id.pb_create_post_img1,
			R.id.pb_create_post_img2,
			R.id.pb_create_post_img3,
			};
	/**
	 * Shared square size for all four slots: SQUARE_IMG_SIZE minus seven GAP_IMG, centered in the
	 * frame.
	 */
	private FrameLayout.LayoutParams imageLayoutParams;
	private WgInputImg photoImg0, photoImg1, photoImg2, photoImg3;
	private TextView faceTitleLabel, photosTitleLabel, topicLabel, bodyLabel;
	private BbsDataManager postManager;
	ResultParser uploadManager;
	private DisplayImageOptions displayOptions;

	/**
	 * Set in the confirm dialog's OK and cleared in onRequestResult; while true, taps on images,
	 * friend buttons and publish only show a wait toast.
	 */
	boolean isSending;

	/**
	 * Compressed temp files from the latest uploadImages call, rebuilt on each call.
	 */
	List<File> imageFiles = new ArrayList<File>();// 文件列表
	/**
	 * Cover followed by photos, at most four entries, rebuilt by collectImages before each use.
	 */
	private List<Img> imageList = new ArrayList<Img>();
	/**
	 * Server IDs of images the user deleted, sent with the post.
	 */
	private String photoIds = "";
	/**
	 * IDs returned by the image upload; stays unchanged when there is nothing local to upload.
	 */
	String mediaIds = "";

	private boolean hasAtFriend = false;
	private int atCount = 0;

	private DecimalFormat sizeFormat = new DecimalFormat("#.##");
	/**
	 * Sum of the compressed file sizes in bytes, used as the progress bar's total.
	 */
	private int totalFileSize = 0;

	/**
	 * Value returned by the contact picker; it is passed back to the picker and sent with the
	 * post.
	 */
	private String selectedFriends;// 已经选择的好友

	/**
	 * 文字设置
	 */
	private void initTexts() {
		faceTitleLabel.setText("封面：");
		photosTitleLabel.setText("照片：");
		topicLabel.setText("标题：");
		bodyLabel.setText("内容：");
		actionBar.setTvLeft("返回");
		// An empty creator ID marks a new post: the friend row is shown and the inputs stay empty.
		// Otherwise the saved images and texts are loaded into the form.
		if (TextUtils.isEmpty(editInfo.getCreateUserId())) {//新建
			callFriendLayout.setVisibility(View.VISIBLE);
			actionBar.setTvTitle("发布包车信息");
			actionBar.setTvRight("发布");
		} else {
			callFriendLayout.setVisibility(View.GONE);
			actionBar.setTvTitle("修改包车信息");
			actionBar.setTvRight("修改");
			collectImages();
			refreshImageViews();
			titleInput.setText(editInfo.getTitle());
			contentInput.setText(editInfo.getSmark());
			phoneInput.setText(editInfo.getPhone());
		}

	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 */
	final void postHandlerMessage(int arg, int what) {
		// arg1 carries the uploaded byte count that handler writes into the progress bar.
		Message m = new Message();
		m.arg1 = arg;
		m.what = what;
		handler.sendMessage(m);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		displayOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(getIntRes(R.integer.wg_corner))).build();
		actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_create_post);
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.pb_create_post_body);
		bodyLayout.setCorner(0);
		// Example: with SQUARE_IMG_SIZE 200 and GAP_IMG 4, each slot is 200 - 28 = 172 pixels
		// square.
		imageLayoutParams = new FrameLayout.LayoutParams(app.getDimens().SQUARE_IMG_SIZE - app.getDimens().GAP_IMG * 7, app.getDimens().SQUARE_IMG_SIZE - app.getDimens().GAP_IMG * 7);
		imageLayoutParams.gravity = Gravity.CENTER;
		photoImg0 = (WgInputImg) findViewById(R.id.pb_create_post_img0);
		photoImg0.setWgInputImgListener(this);
		photoImg0.setLayoutParams(imageLayoutParams);
		photoImg1 = (WgInputImg) findViewById(R.id.pb_create_post_img1);
		photoImg1.setWgInputImgListener(this);
		photoImg1.setLayoutParams(imageLayoutParams);
		photoImg2 = (WgInputImg) findViewById(R.id.pb_create_post_img2);
		photoImg2.setWgInputImgListener(this);
		photoImg2.setLayoutParams(imageLayoutParams);
		photoImg3 = (WgInputImg) findViewById(R.id.pb_create_post_img3);
		photoImg3.setWgInputImgListener(this);
		photoImg3.setLayoutParams(imageLayoutParams);
		titleInput = (EmojiconEditText) findViewById(R.id.pb_create_post_title);
		contentInput = (EmojiconEditText) findViewById(R.id.pb_create_post_mark);
		phoneInput = (EditText) findViewById(R.id.pb_create_post_phone);
		selectTypeBlock = (LinearLayout) findViewById(R.id.pb_create_post_select_type_block);
		selectTypeBlock.setVisibility(View.GONE);
		uploadProgress = (WgUploadProgressBar) findViewById(R.id.pb_create_post_upload_pb);
		faceTitleLabel = (TextView) findViewById(R.id.face_title);
		photosTitleLabel = (TextView) findViewById(R.id.photos_title);
		topicLabel = (TextView) findViewById(R.id.post_topic);
		bodyLabel = (TextView) findViewById(R.id.post_body_title);
		// 召唤好友
		callFriendLayout = (LinearLayout) findViewById(R.id.layout_call_friend);
		editAtFriendLayout=(LinearLayout)findViewById(R.id.edit_at_friend);
		atFriendButton = (ImageButton) findViewById(R.id.btn_at_friend);
		delAtButton = (ImageButton) findViewById(R.id.btn_del_call);
		atFriendInput=(EmojiconEditText)findViewById(R.id.tx_call_friend);
		atFriendInput.setEmojiInputable(true);
		atFriendButton.setOnClickListener(this);
		delAtButton.setOnClickListener(this);
		atFriendInput.setOnClickListener(this);
		editAtFriendLayout.setOnClickListener(this);

		// initTexts needs every view looked up above, so it runs last.
		loadColorScheme();
		initTexts();
	}

	/**
	 * 打开联系人选择
	 */
	private void openContactPicker() {
		Intent it = new Intent();
		it.setClass(this, ContactSelectActivity.class);
		it.putExtra(AppConstants.EXTRA_CONTACT_TYPE, 301);
		it.putExtra(AppConstants.EXTRA_SELECTED_CONTACTS, selectedFriends);// 已选好友
		// The result comes back in onActivityResult under the same request code 106.
		startActivityForResult(it, 106);
	}

	/**
	 * 重置召唤好友
	 */
	final void resetAtFriend() {
		hasAtFriend = false;
		selectedFriends = "";
		// hasAtFriend was just set to false, so this always picks the unselected icon.
		atFriendButton.setImageResource(!hasAtFriend ? R.drawable.icon_at_n : R.drawable.icon_at_p2);
		atCount = 0;
		delAtButton.setVisibility(View.GONE);
		atFriendInput.setText("");
	}

	// 提交帖子
	final void submitPost() {
		uploadProgress.setVisibility(View.GONE);
		Gson gson = new Gson();
		// When no friend text was typed, the hint string is sent in its place.
		String at = atFriendInput.getWkText().toString();
		if (TextUtils.isEmpty(atFriendInput.getWkText().toString())) {
			at = getString(R.string.post_remind_hint_personal);
		}

		String imgInfo = "";
		// Cover JSON is sent only when exactly one cover exists; with no cover an empty string
		// goes out.
		if (editInfo.getFaceImg().size() == 1) {
			imgInfo = gson.toJsonTree(editInfo.getFaceImg()).toString();
		}
		editInfo.setTitle(titleInput.getWkText());
		editInfo.setSmark(contentInput.getWkText());
		editInfo.setPhone(phoneInput.getText().toString());
		// The server's answer arrives in onRequestResult through requestListener.
		postManager.postBaoChe(app.getToken(), imgInfo, mediaIds, "1", editInfo.getTitle(), editInfo.getSmark(), editInfo.getPhone(), photoIds, editInfo.getId(), selectedFriends, at, requestListener);
	}

	/**
	 * 整理照片列表，封面在前，最多4张
	 */
	private void collectImages() {
		imageList.clear();//清空
		// Only the first cover is taken; photos follow in list order.
		if (editInfo.getFaceImg().size() > 0) {
			imageList.add(editInfo.getFaceImg().get(0));
		}
		for (int i = 0; i < editInfo.getPhotoList().size(); i++) {//加入照片列表
			imageList.add(editInfo.getPhotoList().get(i));
		}
		// Example: a cover plus 4 photos gives 5 entries, and only the cover and the first 3
		// photos remain.
		if (imageList.size() > 4) {
			imageList = imageList.subList(0, 4);
		}
	}

	/**
	 * 上传图片
	 */
	final void uploadImages() {
		totalFileSize = 0;
		collectImages();// 整理图片列表
		// With no images, or only images already on the server, the post is sent at once and
		// mediaIds keeps its current value.
		if (imageList.size() > 0) {
			String skey;
			imageFiles.clear();
			for (int i = 0; i < imageList.size(); i++) {
				// Only images with a local path are compressed and uploaded; images already on the
				// server are skipped here.
				if (!TextUtils.isEmpty(imageList.get(i).getLocalFilePath())) {//本地图片
					skey = imageList.get(i).getLocalFilePath();
					// The file name comes from the position in imageList, so the cover, when
					// present, is always written as 0.jpg.
					String destFilePath = AppConstants.TEMP_IMG_DIR + i + ".jpg";//目标存储路径
					ImageSizeUtil.compress(skey, destFilePath);//压缩图片
					File file = new File(destFilePath);//压缩后的文件
					imageFiles.add(file);
					// Example: two compressed files of 120000 and 80000 bytes give a progress
					// total of 200000.
					totalFileSize += file.length();//总体积
				}
			}
			// 先上传图片
			if (totalFileSize > 0) {
				// The loading indicator is swapped for the progress bar while files upload.
				hideLoading();
				uploadProgress.setTotleSize(totalFileSize);
				uploadProgress.setVisibility(View.VISIBLE);
				uploadManager.uploadFiles(imageFiles, true, null, new ResultParser.UploadListener() {
					@Override
					public void onProgress(int allFileSize, int upLoadSize) {
						// Progress goes through handler so that the bar is updated on the thread
						// that created the handler.
						postHandlerMessage(upLoadSize, 0);// 传递上传的进度
					}

					@Override
					public void onComplete(String result) {
						mediaIds = uploadManager.parseUploadIds(result);// 取上传后的图片ID
						// The text is submitted only after the upload finishes, so it carries the
						// new image IDs.
						submitPost();// 上传信息
					}
				});
			} else {
				submitPost();
			}
		} else {
			submitPost();
		}
	}

	private void saveResultAndFinish() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 用24小时制表示
		Date date = new Date();
		originalInfo.setId(editInfo.getId());
		// Texts are read again from the inputs, trimmed here, so the broadcast values can differ
		// from the untrimmed ones sent to the server.
		originalInfo.setTitle(titleInput.getText().toString().trim());
		originalInfo.setSmark(contentInput.getText().toString().trim());
		originalInfo.setPhone(phoneInput.getText().toString().trim());
		// A cover list of one or zero entries replaces the original, so a changed or deleted cover
		// carries over.
		if (editInfo.getFaceImg().size() <= 1) {//修改或删除了封面，或新建
			originalInfo.setFaceImg(editInfo.getFaceImg());
		}
		originalInfo.setPhotoList(editInfo.getPhotoList());//可能修改了照片序列 ，或新建
		originalInfo.setUserVo(app.getUserVo());//加入当前用户信息
		// An empty create time marks a new post: it gets the current time in 24-hour form and the
		// current user as creator, and it is broadcast as created rather than modified.
		if (TextUtils.isEmpty(editInfo.getCreateTIme())) {//新建
			originalInfo.setCreateTIme(format.format(date));
			originalInfo.setCreateUserId(app.getUserVo().getUserId());//创建者为自己
			sendDataBroadcast(AppConstants.ACTION_BAOCHE_CREATED, originalInfo);
		} else {
			sendDataBroadcast(AppConstants.ACTION_BAOCHE_MODIFIED, originalInfo);
		}
		finish();// 发送成功
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:// 返回
			this.onBackPressed();
			break;
		case R.id.action_bar_llo_right:// 发布或修改
			// Checks run in order: a send in progress, then an empty title, then empty content;
			// the phone is not checked. Publishing starts only from the dialog's OK.
			if (isSending) {
				ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
				return;
			}
			if (TextUtils.isEmpty(titleInput.getText().toString())) {
				ToastUtil.show(this,   "请填写标题");
				return;
			}
			if (TextUtils.isEmpty(contentInput.getText().toString())) {
				ToastUtil.show(this,   "请填写内容");
				return;
			}
			confirmDialog.showWithThemes(themeRes,
					"确定无误并发布", 0, 0);//发布确认框
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
			break;
		}
	}

	@Override
	public void onReceiveAction(String s) {
		super.onReceiveAction(s);
		if (AppConstants.ACTION_IMG_SELECTED.equals(s)) {
			// Each path the album returned is appended to the photo list as a local image, with no
			// server ID yet.
			if (app.selectedImgPaths != null && app.selectedImgPaths.size() > 0) {
				for (int i = 0; i < app.selectedImgPaths.size(); i++) {
					Img im = new Img();
					im.setLocalFilePath(app.selectedImgPaths.get(i));
					editInfo.getPhotoList().add(im);//加入照片列表中
				}
				refreshImageViews();
			}
		}
	}

	@Override
	public void onImageSelected(String localImgPath, int id) {
		super.onImageSelected(localImgPath, id);
		Img im = new Img();
		im.setLocalFilePath(localImgPath);
		// The cover slot replaces any existing cover; the other slots always append to the photo
		// list, whichever slot was tapped.
		if (id == R.id.pb_create_post_img0) {// 修改封面
			editInfo.getFaceImg().clear();
			editInfo.getFaceImg().add(im);//加入封面
		} else {
			editInfo.getPhotoList().add(im);//加入照片列表中
		}
		refreshImageViews();//刷新图片
	}

	@Override
	public void onRequestResult(String message, int request, Object obj) {
		super.onRequestResult(message, request, obj);
		// Both flags are cleared on every answer, success or failure, so the user can retry.
		isSending = false;
		hideLoading();
		ResultBaseNew result = uploadManager.parseResult(message);
		if (result == null) {
			ToastUtil.show(this, app.getString(R.string.network_request_fail));
		} else if (!result.getCode().equals(app.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
		} else if (result.getCode().equals(app.getString(R.string.network_request_success_code))) {
			// Request 1332 also takes the new post ID from the response, and 1334 only shows its
			// toast; both then take the photo list from the response before saving.
			if (request == 1332) {
				ToastUtil.show(this, "信息发布成功");
				editInfo.setId(uploadManager.parseId(message));//取包车信息ID
			} else if (request == 1334) {
				ToastUtil.show(this, "信息修改成功");
			}
			editInfo.setPhotoList(uploadManager.parsePhotoList(message));//修改照片列表
			saveResultAndFinish();// 保存结果并关闭
		}

	}

	@Override
	public void onInputImgAction(int id, int type) {
		if (isSending) {
			ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
			return;
		}
		WgInputImg wg = (WgInputImg) findViewById(id);
		if (type == 0) {// 添加图片
			if (id == R.id.pb_create_post_img0) {// 新建封面
				// Example: with one photo already present, 4 - 1 - 1 = 2 more photos may be
				// picked.
				this.selectImages(actionBar, 2, 1, id);
			} else if (id == R.id.pb_create_post_img1 || id == R.id.pb_create_post_img2 || id == R.id.pb_create_post_img3) {
				this.selectImages(actionBar, 2, imageViewIds.length - editInfo.getPhotoList().size() - 1,
						id);
			}
		} else if (type == 1) {// 删除图片
			String photoId = "";
			if (id == R.id.pb_create_post_img0) {//删除封面
				// Each photo slot n deletes photo list entry n - 1, matching the display order
				// when a cover exists.
				photoId = editInfo.getFaceImg().get(0).getPhotoId();
				editInfo.getFaceImg().clear();
				wg.reset();
			} else {//删除照片
				if (id == R.id.pb_create_post_img1) {
					photoId = editInfo.getPhotoList().get(0).getPhotoId();
					editInfo.getPhotoList().remove(0);
				} else if (id == R.id.pb_create_post_img2) {
					photoId = editInfo.getPhotoList().get(1).getPhotoId();
					editInfo.getPhotoList().remove(1);
				} else if (id == R.id.pb_create_post_img3) {
					photoId = editInfo.getPhotoList().get(2).getPhotoId();
					editInfo.getPhotoList().remove(2);
				}
			}
			// photoIds collects the server IDs of removed images as a comma-separated list.
			// For example, removing "a" then "b" gives "a,b". Images that were only local have
			// no ID and add nothing.
			if (TextUtils.isEmpty(photoIds) && !TextUtils.isEmpty(photoId)) {// 首次进行添加
				photoIds = photoId;
			} else if (!TextUtils.isEmpty(photoId)) {// 二次添加，要附加逗号
				photoIds += ",";
				photoIds += photoId;
			}// 整理图片ID
			refreshImageViews();
		} else if (type == 2) {// 展示照片
			List<Img> imlist = new ArrayList<Img>();
			int position = 0;
			// The cover opens alone at position 0; a photo slot opens the whole photo list at slot
			// index minus one.
			if (id == R.id.pb_create_post_img0) {
				position = 0;
				if (editInfo.getFaceImg().size() == 1) {
					imlist.add(editInfo.getFaceImg().get(0));
				}
			} else {
				if (editInfo.getPhotoList() != null && editInfo.getPhotoList().size() > 0) {
					imlist.addAll(editInfo.getPhotoList());
				}// 取列表
				if (id == R.id.pb_create_post_img1) {
					position = 0;//列表位置
				} else if (id == R.id.pb_create_post_img2) {
					position = 1;
				} else if (id == R.id.pb_create_post_img3) {
					position = 2;
				}
			}
			// Album data is passed as a start position, the image list and a null third entry.
			Object[] params = {position, imlist, null};
			openActivity(AlbumActivity.class, AppConstants.EXTRA_ALBUM_DATA, params);//查阅图片
		}
	}

	// 刷新图片内容
	public void refreshImageViews() {
		collectImages();// 整理图片列表
		// Without a cover, imageList holds only photos, so entry i goes to slot i + 1 and slot 0
		// is left as it is.
		if (editInfo.getFaceImg().size() == 0) {// 没有封面时照片从第二格开始显示
			WgInputImg wg = (WgInputImg) findViewById(imageViewIds[0]);
			for (int i = 0; i < imageList.size(); i++) {
				WgInputImg wgInputImg = (WgInputImg) findViewById(imageViewIds[i + 1]);
				// Images without a server URL are loaded from their local file; the others go
				// through imageLoadHelper, which gets the slot's current width.
				if (TextUtils.isEmpty(imageList.get(i).getUrlOrg())) {// 没有网络地址，加载本地文件
					imageLoader.displayImage("file:/" + imageList.get(i).getLocalFilePath(), wgInputImg.getIvBg(), displayOptions, imageLoadListener);
					wgInputImg.setEmpty(false);
				} else {
					imageLoadHelper.displayImage(imageList.get(i), wgInputImg.getIvBg().getWidth(),
							wgInputImg.getIvBg(), displayOptions, imageLoadListener);
					wgInputImg.setEmpty(false);
				}
			}
			// Slots after the last image are reset. Example: no cover and 2 photos fill slots 1
			// and 2 and reset slot 3.
			for (int i = imageList.size(); i < imageViewIds.length - 1; i++) {
				WgInputImg emptySlot = (WgInputImg) findViewById(imageViewIds[i + 1]);
				emptySlot.reset();
			}
		} else {
			// With a cover, entry i goes straight to slot i. Example: a cover and 2 photos fill
			// slots 0 to 2 and reset slot 3.
			for (int i = 0; i < imageList.size(); i++) {
				WgInputImg wgInputImg = (WgInputImg) findViewById(imageViewIds[i]);
				if (TextUtils.isEmpty(imageList.get(i).getUrlOrg())) {// 没有网络地址，加载本地文件
					imageLoader.displayImage("file:/" + imageList.get(i).getLocalFilePath(), wgInputImg.getIvBg(), displayOptions, imageLoadListener);
					wgInputImg.setEmpty(false);
				} else {
					imageLoadHelper.displayImage(imageList.get(i), wgInputImg.getIvBg().getWidth(),
							wgInputImg.getIvBg(), displayOptions, imageLoadListener);
					wgInputImg.setEmpty(false);
				}
			}
			for (int i = imageList.size(); i < imageViewIds.length; i++) {
				WgInputImg wg = (WgInputImg) findViewById(imageViewIds[i]);
				wg.reset();
			}
		}

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeRes[9]);
		bodyLayout.setBgColor(themeRes[3]);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		// 确定要发布吗？
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setListener(new DlgOkCancel.DlgActionListener() {
			@Override
			public void onOk(Object obj) {// 确定
				// isSending is set before the upload starts, so further taps during the upload and
				// the post are refused.
				isSending = true;
				uploadImages();// 先上传图片，再提交文字
			}

			@Override
			public void onCancel(Object obj) {// 取消

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 106 && data != null) {
			atCount = data.getIntExtra(AppConstants.EXTRA_SELECTED_COUNT, 0);// 取已选召唤人数
			// A count of 0 clears hasAtFriend, so the icon shows no selection.
			hasAtFriend = atCount > 0;
			if (atCount > 0) {
				atFriendInput.requestFocus();//获取焦点
			}// 如果选择了召唤好友
			selectedFriends = data.getStringExtra(AppConstants.EXTRA_SELECTED_CONTACTS);
			atFriendButton.setImageResource(!hasAtFriend ? R.drawable.icon_at_n : R.drawable.icon_at_p2);
			delAtButton.setVisibility(hasAtFriend ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (isSending) {
			ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
			return;
		}
		if (v == atFriendButton) {
			openContactPicker();// 打开联系人选择
		} else if (v == delAtButton) {// 清空召唤
			// Clearing the friends needs a confirm; resetAtFriend runs only on OK.
			DlgOkCancel confirm = new DlgOkCancel(this);
			confirm.setListener(new DlgOkCancel.DlgActionListener() {
				@Override
				public void onOk(Object obj) {// 确定清空
					resetAtFriend();
				}

				@Override
				public void onCancel(Object obj) {// 取消

				}
			});
			confirm.showWithThemesPayload(themeRes, "是否清空？", 302, 0, null);
		}
	}

	/**
	 * 创建包车信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On restore only handleRestore runs: no views, managers or working copy are set up in
		// this method.
		if (savedInstanceState != null) {
			handleRestore();
		} else {
			pageName = "PbBaoCheCreateActivity";
			originalInfo = (PbBaoCheInfos) app.dataMap.get(dataKey);
			// Only the first three photos are kept, matching the three photo slots.
			if (originalInfo.getPhotoList() != null && originalInfo.getPhotoList().size() > 3) {
				originalInfo.setPhotoList(originalInfo.getPhotoList().subList(0, 3));
			}
			try {
				// If cloning fails, the trace is printed and editInfo stays null.
				editInfo = (PbBaoCheInfos) originalInfo.clone();
			} catch (CloneNotSupportedException e1) {
				e1.printStackTrace();
			}//克隆数据
			setContentView(R.layout.activity_pb_create_post);
			// Views are set up before the managers are assigned; nothing during setup calls them.
			initViews();
			uploadManager = ResultParser.getInstance(this);
			postManager = BbsDataManager.getInstance(this);
			FileUtils.initWkPath(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the restore path, where the slots were never looked up.
		if (photoImg0 != null) {
			photoImg0.getIvBg().setImageBitmap(null);
			photoImg1.getIvBg().setImageBitmap(null);
			photoImg2.getIvBg().setImageBitmap(null);
			photoImg3.getIvBg().setImageBitmap(null);
		}
	}

	/**
	 * 刷新上传进度的Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only arg1, the uploaded byte count, is used; what is ignored.
			uploadProgress.setCurrentSize(msg.arg1);
		}
	};
}
