/*
 * Lets the user write a new post or edit an existing one in one of several blocks, with a title,
 * body, phone, an optional cover image and up to three photos. onCreate takes a PbInfos from
 * appContext.transferObjects and clones it into editInfo, and all edits go to the clone. A publish
 * runs through the action bar, the confirm dialog built in initHomeWatcher, uploadImagesThenSubmit
 * and submitPost, then onResult. On success saveAndFinish copies the edited values back into the
 * original object and broadcasts a create or update action. The sending flag is checked by every
 * click handler so that nothing changes while a request is in flight.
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
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.Img;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSingleSeleterBtn;
import com.weltalor.view.widget.WgUploadProgressBar;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PbPostCreateActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener, WgInputImg.OnInputImgListener {

	/**
	 * Receives messages built by sendHandlerMessage.
	 */
	private Handler handler = new PostCreateHandler(this);
	
	/**
	 * Formats a number with at most two decimal places, so 1.456 becomes "1.46" and 2.0 becomes
	 * "2".
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("#.##");
	/**
	 * One square size shared by all four image slots, set in initViews.
	 */
	private FrameLayout.LayoutParams imageLayoutParams;
	private DisplayImageOptions imageOptions;
	private WgActionBar actionBar;
	private WgSingleSeleterBtn typeSelector;
	WgUploadProgressBar uploadProgressBar;
	private LinearLayout typeBlockLayout;
	TextView bodyTitleText, phoneTitleText,faceTitleText,
			photosTitleText, topicTitleText;
	private EditText phoneEdit;
	private WgLlo bodyLayout;
	private WgInputImg faceImgView, photoImgView1, photoImgView2,
			photoImgView3;
	private EmojiconEditText titleEdit, contentEdit;
	private DlgOkCancel confirmDialog;
	ResponseParser apiClient;
	private BbsRequestHelper postService;
	/**
	 * Compressed temporary files for the current upload batch, rebuilt by each
	 * uploadImagesThenSubmit call.
	 */
	List<File> imageFiles = new ArrayList<File>();
	/**
	 * Cover first, then photos, capped at four, so index i lines up with the slot order used by
	 * refreshImageViews.
	 */
	private List<Img> imageList = new ArrayList<Img>();
	/**
	 * Comma-separated ids of server images the user removed, for example "a" after one removal and
	 * "a,b" after two; submitPost sends it to the server.
	 */
	private String removedPhotoIds = "";
	/**
	 * Passed unchanged to savePost.
	 */
	String faceImgIds = "";
	/**
	 * Written into the saved post's isOpen field as a string, "1" by default.
	 */
	private int openFlag = 1;
	/**
	 * While true, onAction, onClick and the publish button only show a wait toast; onResult clears
	 * it.
	 */
	boolean sending;
	/**
	 * Block code sent with the post, from 0 to 6, chosen from the block id in applyBlockTypeUi.
	 */
	private int blockType;
	/**
	 * Labels for the answer/ask selector; submitPost sends the selected index plus one, so "1" or
	 * "2".
	 */
	private String[] typeOptions = new String[]{"我要解答","我要提问"};
	/**
	 * Four image slots: index 0 is the cover and indexes 1 to 3 are photos.
	 */
	private int[] imgViewIds = new int[] {
			R.id.pb_create_post_img0, R.id.pb_create_post_img1,
			R.id.pb_create_post_img2, R.id.pb_create_post_img3 };

	/**
	 * The caller's object; it changes only in saveAndFinish, after the server confirms.
	 */
	private PbInfos originalInfo;
	private LinearLayout callFriendLayout;
	private LinearLayout atFriendLayout;
	private ImageButton atFriendButton,deleteCallButton;
	private EmojiconEditText callFriendEdit;
	/**
	 * Names returned by the contact picker, sent with the post and passed back to the picker when
	 * it is reopened.
	 */
	private String atFriendNames;
	private int atFriendCount = 0;
	private boolean hasAtFriend = false;

	/**
	 * Working copy that all edits go to. It stays null if clone throws, and the code below
	 * dereferences it without a check.
	 */
	PbInfos editInfo;


	/**
	 * Clears the @-friend state. hasAtFriend is set to false before the icon is chosen, so the
	 * icon always becomes the unselected one.
	 */
	final void resetAtFriend() {
		hasAtFriend = false;
		atFriendNames = "";
		atFriendButton.setImageResource(!hasAtFriend ? R.drawable.icon_at_n
				: R.drawable.icon_at_p2);
		atFriendCount = 0;
		deleteCallButton.setVisibility(View.GONE);
		callFriendEdit.setText("");
	}

	/**
	 * Packs a slot position into arg1 and a message code into what, then posts it to the handler.
	 */
	final void sendHandlerMessage(int position, int number) {

		Message msg = new Message();

		msg.arg1 = position;

		msg.what = number;

		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance finishes at once instead of restoring state; onDestroy's null check
		// on faceImgView covers this path, where the views were never bound.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PbPostCreateActivity";
			originalInfo = (PbInfos) appContext.transferObjects
					.get(extraKey);
			// Keeps at most three photos, one for each photo slot. Five photos become the first
			// three.
			if(originalInfo.getPhotoList()!=null&&originalInfo.getPhotoList().size()>3){
				originalInfo.setPhotoList(originalInfo.getPhotoList().subList(0, 3));
			}
			try {
				editInfo = (PbInfos) originalInfo.clone();// 不直接更改原对象，当点击保存时，再更改原对象
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			// Must follow the clone, because initViews and applyBlockTypeUi read editInfo.
			setContentView(R.layout.activity_pb_create_post);
			initViews();
			apiClient = ResponseParser.getInstance(this);
			postService = BbsRequestHelper.getInstance(this);
			FileUtils.initWkPath(this);
		}
	}

	private void initViews() {
		imageOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(
				getIntegerValue(R.integer.wg_corner))).build();
		actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_create_post);
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.pb_create_post_body);
		bodyLayout.setCorner(0);
		// The image size is the square size minus seven gaps, so for a size of 200 and a gap of 4
		// each slot is 172 by 172.
		imageLayoutParams = new FrameLayout.LayoutParams(
				appContext.getUiParams().SQUARE_IMG_SIZE - appContext.getUiParams().GAP_IMG
						* 7, appContext.getUiParams().SQUARE_IMG_SIZE
						- appContext.getUiParams().GAP_IMG * 7);
		imageLayoutParams.gravity = Gravity.CENTER;
		faceImgView = (WgInputImg) findViewById(R.id.pb_create_post_img0);
		faceImgView.setWgInputImgListener(this);
		faceImgView.setLayoutParams(imageLayoutParams);
		photoImgView1 = (WgInputImg) findViewById(R.id.pb_create_post_img1);
		photoImgView1.setWgInputImgListener(this);
		photoImgView1.setLayoutParams(imageLayoutParams);
		photoImgView2 = (WgInputImg) findViewById(R.id.pb_create_post_img2);
		photoImgView2.setWgInputImgListener(this);
		photoImgView2.setLayoutParams(imageLayoutParams);
		photoImgView3 = (WgInputImg) findViewById(R.id.pb_create_post_img3);
		photoImgView3.setWgInputImgListener(this);
		photoImgView3.setLayoutParams(imageLayoutParams);
		titleEdit = (EmojiconEditText) findViewById(R.id.pb_create_post_title);
		contentEdit = (EmojiconEditText) findViewById(R.id.pb_create_post_mark);
		phoneEdit = (EditText) findViewById(R.id.pb_create_post_phone);
		phoneTitleText = (TextView)findViewById(R.id.post_body_phone);
		typeBlockLayout = (LinearLayout)findViewById(R.id.pb_create_post_select_type_block);
		// The answer/ask type selector only appears for block 15010.
		if(editInfo.getBlockId()==15010){
			typeBlockLayout.setVisibility(View.VISIBLE);
		}else {
			typeBlockLayout.setVisibility(View.GONE);
		}
		typeSelector = (WgSingleSeleterBtn)findViewById(R.id.pb_create_post_select_type);
		typeSelector.setItems(Arrays.asList(typeOptions), 2);
		typeSelector.setCurrentSelected(0);
		// Index 0 is the default, so a post sent without touching the selector goes out with type
		// "1".
		typeSelector.setOnWgSingleSeleterBtnListener(new TypeSelectListener(this));
		faceTitleText = (TextView) findViewById(R.id.face_title);
		photosTitleText = (TextView) findViewById(R.id.photos_title);
		topicTitleText = (TextView) findViewById(R.id.post_topic);
		bodyTitleText = (TextView) findViewById(R.id.post_body_title);
		// 增加@功能
		callFriendLayout = (LinearLayout) findViewById(R.id.layout_call_friend);
		atFriendLayout = (LinearLayout) findViewById(R.id.edit_at_friend);
		atFriendButton = (ImageButton) findViewById(R.id.btn_at_friend);// at别人按钮
		deleteCallButton = (ImageButton)findViewById(R.id.btn_del_call);
		callFriendEdit = (EmojiconEditText) findViewById(R.id.tx_call_friend);
		callFriendEdit.setEmojiInputable(true);
		atFriendButton.setOnClickListener(this);
		deleteCallButton.setOnClickListener(this);
		callFriendEdit.setOnClickListener(this);
		atFriendLayout.setOnClickListener(this);
		// Colors are applied last, after every view they touch is bound.
		uploadProgressBar = (WgUploadProgressBar) findViewById(R.id.pb_create_post_upload_pb);
		loadDefaultColorScheme();// 配置界面颜色
		applyBlockTypeUi();
	}

	/**
	 * 根据模块类型加载相关ui
	 */
	private void applyBlockTypeUi() {
		// Each known block id sets its field labels and the blockType code sent on submit. An
		// unknown id keeps the layout's labels and leaves blockType at 0.
		if (editInfo.getBlockId() == 15006) {
			faceTitleText.setText("兼职封面：");
			photosTitleText.setText("兼职照片：");
			topicTitleText.setText("兼职主题：");
			bodyTitleText.setText("兼职内容：");
			blockType = 2;
		} else if (editInfo.getBlockId() == 15003) {
			faceTitleText.setText("活动封面：");
			photosTitleText.setText("活动照片：");
			topicTitleText.setText("活动主题：");
			bodyTitleText.setText("活动内容：");
			blockType = 0;
		} else if (editInfo.getBlockId() == 15002) {
			faceTitleText.setText("帮忙封面：");
			photosTitleText.setText("帮忙照片：");
			topicTitleText.setText("帮忙主题：");
			bodyTitleText.setText("帮忙内容：");
			blockType = 1;
		} else if (editInfo.getBlockId() == 15010) {
			faceTitleText.setText("封   面：");
			photosTitleText.setText("照   片：");
			topicTitleText.setText("主   题：");
			bodyTitleText.setText("内   容：");
			phoneTitleText.setText("电   话：");
			blockType = 3;
		}else if (editInfo.getBlockId() == 15011) {
			faceTitleText.setText("封   面：");
			photosTitleText.setText("照   片：");
			topicTitleText.setText("主   题：");
			bodyTitleText.setText("内   容：");
			phoneTitleText.setText("电   话：");
			blockType = 4;
		}else if (editInfo.getBlockId() == 15012) {
			faceTitleText.setText("封   面：");
			photosTitleText.setText("照   片：");
			topicTitleText.setText("主   题：");
			bodyTitleText.setText("内   容：");
			phoneTitleText.setText("电   话：");
			blockType = 5;
		}else if (editInfo.getBlockId() == 15015) {
			faceTitleText.setText("封   面：");
			photosTitleText.setText("照   片：");
			topicTitleText.setText("主   题：");
			bodyTitleText.setText("内   容：");
			phoneTitleText.setText("电   话：");
			blockType = 6;
		}
		actionBar.setTvLeft("返回");
		// An empty creator name means a new post; otherwise the form is filled from the existing
		// post.
		if (TextUtils.isEmpty(editInfo.getCreateUserName())) {// 创建帖子
			if (editInfo.getBlockId() == 15006) {
				actionBar.setTvTitle("发布兼职信息");
			} else if (editInfo.getBlockId() == 15003) {
				actionBar.setTvTitle("发布活动组队信息");
			} else if (editInfo.getBlockId() == 15002) {
				actionBar.setTvTitle("发布帮帮忙");
			}
			else if (editInfo.getBlockId() == 15010) {
				actionBar.setTvTitle("发布新生指南");
			}
			else if (editInfo.getBlockId() == 15011) {
				actionBar.setTvTitle("发布旅游拼团");
			}
			else if (editInfo.getBlockId() == 15012) {
				actionBar.setTvTitle("发布旧书换购");
			}
			else if (editInfo.getBlockId() == 15015) {
				actionBar.setTvTitle("发布就业信息");
			}
			actionBar.setTvRight("发布");
		} else {// 修改帖子
			if (editInfo.getBlockId() == 15006) {
				actionBar.setTvTitle("修改兼职信息");
			} else if (editInfo.getBlockId() == 15003) {
				actionBar.setTvTitle("修改活动组队信息");
			} else if (editInfo.getBlockId() == 15002) {
				actionBar.setTvTitle("修改帮帮忙");
			}
			else if (editInfo.getBlockId() == 15010) {
				actionBar.setTvTitle("修改新生指南");
			}else if (editInfo.getBlockId() == 15011) {
				actionBar.setTvTitle("修改旅游拼团");
			}else if (editInfo.getBlockId() == 15012) {
				actionBar.setTvTitle("修改旧书换购");
			}else if (editInfo.getBlockId() == 15015) {
				actionBar.setTvTitle("修改就业信息");
			}
			actionBar.setTvRight("修改");
			// Every slot first shows its add marker, then the cover and refreshImageViews hide it
			// on the slots that hold an image.
			faceImgView.setAddVisible(true);// add标识重置
			photoImgView1.setAddVisible(true);
			photoImgView2.setAddVisible(true);
			photoImgView3.setAddVisible(true);
			if (editInfo.getFaceImg() != null
					&& editInfo.getFaceImg().size() > 0) {
				imageLoadHelper.displayImg(editInfo.getFaceImg().get(0),
						appContext.getUiParams().SQUARE_IMG_SIZE,
						faceImgView.getIvBg(), imageOptions, null);
				faceImgView.setAddVisible(false);// add标识消失
			}
			refreshImageViews();
			titleEdit.setText(editInfo.getTitle());
			contentEdit.setText(editInfo.getContent());
			phoneEdit.setText(editInfo.getPhone());
		}
		// The @-friend row is only shown when creating a post.
		if (TextUtils.isEmpty(editInfo.getCreateUserName())) {
			callFriendLayout.setVisibility(View.VISIBLE);
		} else {
			callFriendLayout.setVisibility(View.GONE);
		}
	}

	private void openContactSelect() {
		Intent intent = new Intent();
		intent.setClass(this, ContactSelectActivity.class);
		// Mode 301 and request code 106 select the contact picker; the result comes back in
		// onActivityResult under the same code 106.
		intent.putExtra(AppConstants.CONTACT_MODE_KEY, 301);
		intent.putExtra(AppConstants.AT_FRIEND_NAMES_KEY, atFriendNames);
		startActivityForResult(intent, 106);
	}

	/**
	 * 收集需要上传的照片列表
	 */
	private void collectImageList() {
		// Cleared first so repeated calls never duplicate entries.
		imageList.clear();
		if (editInfo.getFaceImg().size() > 0) {// 封面照片
			imageList.add(editInfo.getFaceImg().get(0));
		}
		for (int i = 0; i < editInfo.getPhotoList().size(); i++) {
			imageList.add(editInfo.getPhotoList().get(i));
		}
		if (imageList.size() > 4) {// 最多四张图
			// subList returns a view of the list, and the next call's clear() works on that view.
			imageList = imageList.subList(0, 4);
		}
	}

	final void submitPost() {
		Gson gson = new Gson();
		// When no friend text was typed, the string resource post_remind_hint_personal is sent in
		// its place.
		String call_friend_content = callFriendEdit.getWkText();
		call_friend_content = TextUtils.isEmpty(call_friend_content) ? getString(R.string.post_remind_hint_personal)
				: call_friend_content;
		String faceImg = "";
		// The cover is sent as a JSON array only when exactly one cover is set; otherwise an empty
		// string is sent.
		if (editInfo.getFaceImg().size() == 1) {
			faceImg = gson.toJsonTree(editInfo.getFaceImg()).toString();
		}
		postService.savePost(editInfo.getId(),
				"" + (typeSelector.getCurrentSelected()+1), "0", faceImg,
				faceImgIds, removedPhotoIds, titleEdit.getWkText(),
				contentEdit.getWkText(), phoneEdit.getText().toString(), "0",
				"" + blockType, atFriendNames,
				call_friend_content, httpHelper);
	}

	/**
	 * Sum in bytes of the compressed files for the current batch.
	 */
	private int totalUploadSize = 0;

	/**
	 * 上传集合中的图片
	 */
	final void uploadImagesThenSubmit() {
		collectImageList();
		if (imageList.size() > 0) {
			imageFiles.clear();
			totalUploadSize = 0;
			for (int i = 0; i < imageList.size(); i++) {
				// Only local images, those with a file path, are compressed and uploaded; server
				// images are skipped.
				if (!TextUtils.isEmpty(imageList.get(i).getLocalFilePath())) {// 新添加的图片，还未上传服务器
					String sourcePath = imageList.get(i).getLocalFilePath();
					// The file name uses the image's list index, so each image in a batch gets its
					// own temp file; the cover becomes index 0.
					String targetPath = AppConstants.TEMP_IMG_PREFIX + i
							+ ".jpg";
					ImageCompressor.compress(sourcePath, targetPath);
					File file = new File(targetPath);
					imageFiles.add(file);
					totalUploadSize += file.length();
				}
			}
			// A list made only of server images totals zero bytes and goes straight to submitPost
			// without showing the progress bar.
			if (totalUploadSize > 0) {// 有图需要上传
				postSecondaryMessage();
				uploadProgressBar.setVisibility(View.VISIBLE);
				uploadProgressBar.setTotleSize(totalUploadSize);
				// The result goes to ImageUploadListener, which is not shown here.
				apiClient.uploadFiles(imageFiles, true,
						null, new ImageUploadListener(this));
			} else {// 没有本地图片需要上传
				submitPost();
			}
		} else {// 没有照片上传
			submitPost();
		}
	}

	private void saveAndFinish() {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// The id matters for a new post, because onResult has just set it from the server
		// response.
		originalInfo.setId(editInfo.getId());
		originalInfo.setTitle(titleEdit.getText().toString().trim());
		originalInfo.setContent(contentEdit.getText().toString().trim());
		originalInfo.setPhone(phoneEdit.getText().toString().trim());
		originalInfo.setFaceImg(editInfo.getFaceImg());
		// The photo list comes from the server, because onResult replaced editInfo's list with the
		// parsed response before calling this.
		originalInfo.setPhotoList(editInfo.getPhotoList());
		originalInfo.setUserVo(appContext.getCurrentUser());
		originalInfo.setIsOpen(""+openFlag);		
		// An empty createTime marks a new post. That post gets a creation time and the current
		// user id as creator, and a create broadcast is sent; otherwise an update broadcast is
		// sent.
		if (TextUtils.isEmpty(editInfo.getCreateTime())) {
			originalInfo.setCreateTime(sdf.format(date));
			originalInfo.setCreateUserName(appContext.getCurrentUser().getUserId());
			sendBroadcastAction(AppConstants.POST_CREATE_ACTION,
					originalInfo);
		} else {
			sendBroadcastAction(AppConstants.POST_UPDATE_ACTION,
					originalInfo);
		}
		logDebug(originalInfo.getPhotoList().size());
		finish();
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			this.onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// The title is checked before the content, so when both are empty only the title toast
			// appears.
			if (sending) {
				ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
			} else {
				if (TextUtils.isEmpty(titleEdit.getText().toString())) {
					ToastUtil.show(this, "十分抱歉，主题不能为空");
					break;
				} else if (TextUtils.isEmpty(contentEdit.getText().toString())) {
					ToastUtil.show(this, "十分抱歉，内容不能为空");
					break;
				}
				// Only shows the confirmation dialog; publishing starts from its OK listener, set
				// in initHomeWatcher.
				confirmDialog.showWithThemes(colorScheme, "确定无误并发布", 0, 0);
				((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAction(int imgViewId, int type) {
		if (sending) {
			ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
		} else {
			WgInputImg wii = (WgInputImg) findViewById(imgViewId);
			if (type == 0) {// 点击照相机图标
				if (imgViewId == R.id.pb_create_post_img0) {
					// Opens the media menu for the cover with a limit of one image.
					showMediaMenu(actionBar, 2,
							1, 0);
				} else if (imgViewId == R.id.pb_create_post_img1
						|| imgViewId == R.id.pb_create_post_img2
						|| imgViewId == R.id.pb_create_post_img3) {
					// Photo limit is 4 − current photos − 1. For example, with one photo already
					// added, two more can be picked.
					showMediaMenu(actionBar, 2,
							imgViewIds.length - editInfo.getPhotoList().size()
									- 1, 1);
				}
			} else if (type == 1) {// 点击减号图标
				if (imgViewId == R.id.pb_create_post_img0) {
					// This assumes a cover exists; the remove icon is only expected on a filled
					// slot.
					String coverId = editInfo.getFaceImg().get(0).getPhotoId();
					// 记录被删除封面的id
					if (!TextUtils.isEmpty(coverId)) {
						removedPhotoIds = TextUtils.isEmpty(removedPhotoIds) ? coverId : removedPhotoIds + "," + coverId;
					}
					editInfo.getFaceImg().clear();
					wii.reset();
				} else {
					String removePhotoId;
					// Slot n maps to photo n−1 whether or not a cover exists, because
					// refreshImageViews always draws photos from slot 1 onward, with or without a
					// cover.
					if (imgViewId == R.id.pb_create_post_img1) {
						removePhotoId = editInfo.getPhotoList().get(0)
								.getPhotoId();
						editInfo.getPhotoList().remove(0);
					} else if (imgViewId == R.id.pb_create_post_img2) {
						removePhotoId = editInfo.getPhotoList().get(1)
								.getPhotoId();
						editInfo.getPhotoList().remove(1);
					} else if (imgViewId == R.id.pb_create_post_img3) {
						removePhotoId = editInfo.getPhotoList().get(2)
								.getPhotoId();
						editInfo.getPhotoList().remove(2);
					} else {
						removePhotoId = "";
					}
					// 记录被删除照片的id，以逗号分隔
					if (TextUtils.isEmpty(removedPhotoIds)&&!TextUtils.isEmpty(removePhotoId)) {
						removedPhotoIds = removePhotoId;
					} else if (!TextUtils.isEmpty(removePhotoId)) {
						removedPhotoIds += ",";
						removedPhotoIds += removePhotoId;
					}
					refreshImageViews();
				}
			} else if (type == 2) {// 点击图片图标
				// The preview opens on the tapped image. A cover tap shows only the cover; a photo
				// tap shows every photo, starting at the tapped one's index.
				List<Img> list = new ArrayList<Img>();
				int index = 0;
				if (imgViewId == R.id.pb_create_post_img0) {
					index = 0;
					if (editInfo.getFaceImg().size() == 1) {
						list.add(editInfo.getFaceImg().get(0));
					}
				} else {
					if (editInfo.getPhotoList() != null
							&& editInfo.getPhotoList().size() > 0) {
						list.addAll(editInfo.getPhotoList());
					}
					if (imgViewId == R.id.pb_create_post_img1) {
						index = 0;
					} else if (imgViewId == R.id.pb_create_post_img2) {
						index = 1;
					} else if (imgViewId == R.id.pb_create_post_img3) {
						index = 2;
					}
				}
				openPageWithExtra(AlbumActivity.class,
						AppConstants.ALBUM_PICK_ACTION, new Object[] { index,
								list, null });
			}
		}
	}

	@Override
	public void showMessageDelayed(String msg) {
		super.showMessageDelayed(msg);
		// Each picked path is added as a new local photo. The limit given to showMediaMenu is what
		// keeps the total within the three photo slots.
		if (AppConstants.IMAGE_PICKED_ACTION.equals(msg)) {
			if (appContext.pickedImagePaths != null && appContext.pickedImagePaths.size() > 0) {
				for (int i = 0; i < appContext.pickedImagePaths.size(); i++) {
					Img img = new Img();
					img.setLocalFilePath(appContext.pickedImagePaths.get(i));
					editInfo.getPhotoList().add(img);
				}
				refreshImageViews();
			}
		}
	}

	@Override
	public void onTextAction(String filePath, int imgViewId) {
		super.onTextAction(filePath, imgViewId);
		Img img = new Img();
		img.setLocalFilePath(filePath);// 添加的照片是本地图片
		// Request code 0 is the cover, which replaces any existing cover; any other code adds a
		// photo.
		if (imgViewId == 0) {// 封面以请求码0选取
			editInfo.getFaceImg().clear();
			editInfo.getFaceImg().add(img);
		} else {
			editInfo.getPhotoList().add(img);
		}
		refreshImageViews();
	}

	@Override
	public void onResult(String response, int api, Object param) {
		super.onResult(response, api, param);
		// Cleared before parsing, so every response, failed or not, unlocks the form.
		sending = false;
		postSecondaryMessage();
		ResultBaseNew result = apiClient.parseResult(response);
		if (result == null) {
			ToastUtil.show(this,
					appContext.getString(R.string.network_request_fail));
		} else if (!result
				.getCode()
				.equals(appContext
						.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
		}else if (result
				.getCode()
				.equals(appContext
						.getString(R.string.network_request_success_code))) {
			// 1332 is a create, which returns the new post id; 1334 is an edit. In both cases the
			// photo list is replaced with the server's list before saving.
			if (api == 1332) {// 创建帖子
				ToastUtil.show(this, "信息发布成功");
				editInfo.setId(apiClient.parsePostId(response));
			} else if (api == 1334) {// 修改帖子
				ToastUtil.show(this, "信息修改成功");
			}
			editInfo.setPhotoList(apiClient.parsePhotoList(response));
			saveAndFinish();
		}
	}

	/**
	 * Without a cover, photos start at slot 1 and slot 0 is left alone; with a cover, images start
	 * at slot 0. For example, a cover and one photo fill slots 0 and 1 and reset slots 2 and 3.
	 */
	public void refreshImageViews() {
		collectImageList();
		if (editInfo.getFaceImg().size() == 0) {// 无封面
			WgInputImg wiif = (WgInputImg) findViewById(imgViewIds[0]);
			for (int i = 0; i < imageList.size(); i++) {
				WgInputImg wii = (WgInputImg) findViewById(imgViewIds[i + 1]);
				// An image with no original URL is local and is loaded from its file path;
				// otherwise it is loaded from the server at the view's current width.
				if (TextUtils.isEmpty(imageList.get(i).getUrlOrg())) {// 说明是新增的图片
					imageLoadHelper.displayUri("file:/" + imageList.get(i).getLocalFilePath(),
							wii.getIvBg(), imageOptions, imageLoadListener);
					wii.setAddVisible(false);
				} else {// 说明是网络图片
					imageLoadHelper.displayImg(imageList.get(i),
							wii.getIvBg().getWidth(), wii.getIvBg(),
							imageOptions, imageLoadListener);
					wii.setAddVisible(false);
				}
			}
			for (int i = imageList.size(); i < imgViewIds.length - 1; i++) {
				WgInputImg wii = (WgInputImg) findViewById(imgViewIds[i + 1]);
				wii.reset();
			}
		} else {// 有封面
			for (int i = 0; i < imageList.size(); i++) {
				WgInputImg wii = (WgInputImg) findViewById(imgViewIds[i]);
				if (TextUtils.isEmpty(imageList.get(i).getUrlOrg())) {
					imageLoadHelper.displayUri("file:/" + imageList.get(i).getLocalFilePath(),
							wii.getIvBg(), imageOptions, imageLoadListener);
					wii.setAddVisible(false);
				} else {
					imageLoadHelper.displayImg(imageList.get(i),
							wii.getIvBg().getWidth(), wii.getIvBg(),
							imageOptions, imageLoadListener);
					wii.setAddVisible(false);
				}
			}
			for (int i = imageList.size(); i < imgViewIds.length; i++) {
				WgInputImg wii = (WgInputImg) findViewById(imgViewIds[i]);
				wii.reset();
			}
		}
	}

	@Override
	protected void loadDefaultColorScheme() {
		super.loadDefaultColorScheme();
		// The action bar and body backgrounds come from fixed entries of colorScheme.
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// The confirm dialog is built here, so OnActionBarClick relies on this hook having run
		// before the publish button is pressed.
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setOkListener(new PublishConfirmListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without result data changes nothing.
		if (requestCode == 106
				&& data != null) {// 通讯录页面返回调用
			atFriendCount = data.getIntExtra(AppConstants.AT_FRIEND_COUNT_KEY,
					0);
			// A positive count moves focus to the friend text field and shows the clear button; a
			// zero count hides the clear button and restores the normal icon.
			hasAtFriend = atFriendCount > 0;
			if (atFriendCount > 0) {
				callFriendEdit.requestFocus();// 获得焦点
			}
			atFriendNames = data.getStringExtra(AppConstants.AT_FRIEND_NAMES_KEY);
			atFriendButton.setImageResource(!hasAtFriend ? R.drawable.icon_at_n
					: R.drawable.icon_at_p2);
			deleteCallButton.setVisibility(hasAtFriend ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (sending) {
			ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
		} else {
			// callFriendEdit and atFriendLayout also send clicks here, but neither is handled.
			if (v == atFriendButton) {
				openContactSelect();
			} else if (v == deleteCallButton) {
				DlgOkCancel deleteDlg = new DlgOkCancel(this);
				deleteDlg.setOkListener(new ClearCallConfirmListener(this));
				// Payload code 302 goes with the clear prompt; ClearCallConfirmListener handles
				// the OK.
				deleteDlg.showWithThemesPayload(colorScheme, "是否清空？",
						302, 0, null);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate finished early. The other three slots are bound together with the
		// cover, so checking one covers all four.
		if (faceImgView != null) {
			faceImgView.getIvBg().setImageBitmap(null);
			photoImgView1.getIvBg().setImageBitmap(null);
			photoImgView2.getIvBg().setImageBitmap(null);
			photoImgView3.getIvBg().setImageBitmap(null);
		}
	}

}
