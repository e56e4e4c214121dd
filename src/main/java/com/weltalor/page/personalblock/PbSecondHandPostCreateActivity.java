/*
 * Lets the user create or edit a second-hand trade post, or an item-exchange post when the block
 * type is "2". onCreate clones the post stored in appContext.dataMap under extraKey into editInfo,
 * and initViews binds the form. When the clone already has a creator name, bindTitleAndFields
 * fills the form with its values. Images live in editInfo: one cover in the face-image list and
 * detail photos in the photo list; collectImageList merges them and refreshImageViews paints them
 * into four slots. Publishing runs in this order: OnActionBarClick validates the form and opens
 * confirmDialog; uploadImagesThenPost compresses and uploads local images, or calls postSecondHand
 * directly when there are none; onResult then parses the reply and saveInfoAndFinish copies the
 * form into editInfo, broadcasts it and closes the screen.
 */
package com.weltalor.page.personalblock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.adapter.OptionListAdapter;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserProperty;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;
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
 * Receives item clicks from the three option lists, clicks from the action bar and pick, delete
 * and view actions from the four image slots.
 */
public class PbSecondHandPostCreateActivity extends ActivityBase implements AdapterView.OnItemClickListener, WgActionBar.ActionBarListener, WgInputImg.OnInputImgListener {

	/** image options config */
	private DisplayImageOptions imageOptions;

	/** image load listener */
	private RoundedImageLoadListener roundedImageLoadListener;

	/** image view params */
	private FrameLayout.LayoutParams imageParams;

	/** action bar */
	private WgActionBar actionBar;

	/** layout call friend */
	private LinearLayout callFriendLayout, atFriendLayout;

	private ImageButton atFriendBtn, delCallBtn;
	private EmojiconEditText callFriendEdit;
	/**
	 * Ids returned by the contact picker; they are handed back to it as EXTRA_SELECTED_IDS, posted
	 * with the entry and reset to "" by resetAtFriend.
	 */
	private String atFriendIds;

	/** body layout */
	private WgLlo bodyLayout;

	/**
	 * img0 always shows the cover; img1 to img3 show detail photos 0 to 2, so deleting a slot
	 * removes the photo at slot index minus one.
	 */
	private WgInputImg img0, img1, img2, img3;

	private EmojiconEditText nameEdit;
	private EmojiconEditText containEdit;
	private EmojiconEditText expectEdit;
	private TextView coverTitle;
	private TextView imgsTitle;
	private TextView nameTitle;
	private TextView containTitle;

	private LinearLayout price0Block;
	private LinearLayout price1Block;
	private LinearLayout expectBlock;
	private EditText priceEdit;
	private EditText secondPriceEdit;
	private EditText unitEdit;
	private EditText phoneEdit;

	// 售出方式以下简称出售原因
	private Button sellOffTypeBtn, oldTypeBtn, dealTypeBtn;
	/**
	 * Each list's adapter keeps the selected index, which is posted as a string and stored in
	 * editInfo.
	 */
	private ListView sellOffTypeList, oldTypeList, dealTypeList;
	private OptionListAdapter sellOffTypeAdapter, oldTypeAdapter, dealTypeAdapter;

	/**
	 * Compressed copies of the local images, rebuilt on every uploadImagesThenPost call.
	 */
	List<File> uploadFiles = new ArrayList<File>();

	/**
	 * The post as passed in; it is not edited here, but its id and cover picture are sent when
	 * posting.
	 */
	private PbSecondHandInfos originalInfo;
	/** store edit info */
	PbSecondHandInfos editInfo;

	/**
	 * Cover first, then detail photos, capped at four entries; rebuilt by collectImageList.
	 */
	private List<Img> imgList = new ArrayList<Img>();

	/**
	 * Slot view ids in display order; index 0 is the cover slot.
	 */
	private int[] imgViewIds = new int[] { R.id.pb_create_secondhand_img0, R.id.pb_create_secondhand_img1, R.id.pb_create_secondhand_img2, R.id.pb_create_secondhand_img3 };

	// 已经删除的图片ID
	private String photoIds = "";

	String coverUrl = "";

	// 价格格式化输出器
	private DecimalFormat priceFormat = new DecimalFormat("#.##");

	/**
	 * Used both to upload images and to parse every server reply in onResult.
	 */
	ResponseParser uploadRequester;
	private BbsRequestHelper postRequester;
	private DlgOkCancel confirmDialog;
	WgUploadProgressBar uploadProgressBar;
	/**
	 * Cleared in onResult; while it is set, onClick, onAction and OnActionBarClick only show a
	 * wait message.
	 */
	boolean isPosting;

	// 上传文件总大小
	private int uploadTotalSize = 0;

	/**
	 * Number of contacts chosen in the picker; a count above zero switches the @ icon on and shows
	 * the delete button.
	 */
	private int atFriendCount = 0;

	private boolean atFriendSelected = false;

	/**
	 * Receives the messages built by sendHandlerMessage.
	 */
	private Handler uploadHandler = new PostHandler(this);

	/**
	 * A blank creator name marks a new post, so the screen gets publish titles. Otherwise it gets
	 * edit titles and the form is filled from editInfo.
	 */
	private void bindTitleAndFields() {
		if (TextUtils.isEmpty(editInfo.getCreateUserName())) {
			if (appContext.getBlockType().equals("2")) {
				actionBar.setTvTitle("发布物品交换信息");
			} else {
				actionBar.setTvTitle("发布交易信息");
			}
			actionBar.setTvRight("发布");
		} else {
			if (appContext.getBlockType().equals("2")) {
				actionBar.setTvTitle("修改物品交换信息");
			} else {
				actionBar.setTvTitle("修改交易信息");
			}
			actionBar.setTvRight("修改");
			// Editing expects at least one face image; an empty face-image list makes get(0)
			// throw.
			imageLoader.displayImage(editInfo.getFaceImg().get(0).getUrlSmall(), this.img0.getIvBg(), this.imageOptions, this.roundedImageLoadListener);
			this.img0.setEmpty(false);
			// The detail slots are marked empty first, so refreshImageViews redraws them from
			// editInfo.
			img1.setEmpty(true);
			img2.setEmpty(true);
			img3.setEmpty(true);
			refreshImageViews();
			// The price is turned into text by appending "" (12 becomes "12"), because setText
			// with an int would look it up as a resource id.
			priceEdit.setText(editInfo.getPrice() + "");
			unitEdit.setText(editInfo.getPriceUnit());
			secondPriceEdit.setText(editInfo.getSecondPrice() + "");
			nameEdit.setText(editInfo.getProductName());
			containEdit.setText(editInfo.getSmark());
			phoneEdit.setText(editInfo.getPhone());
			// Restores each option list's highlighted row from the stored index.
			sellOffTypeAdapter.setSelected(editInfo.getSellOffType());
			oldTypeAdapter.setSelected(editInfo.getOldType());
			dealTypeAdapter.setSelected(editInfo.getDealType());
		}

		// @ block
		if (TextUtils.isEmpty(editInfo.getCreateUserName())) {
			// The @ friend row is offered only when creating a post; edits hide it.
			callFriendLayout.setVisibility(View.VISIBLE);
		} else {
			callFriendLayout.setVisibility(View.GONE);
		}

	}

	/** send hander msg */
	final void sendHandlerMessage(int arg, int progress) {
		// The handler reads arg from arg1 and progress from what.
		Message msg = new Message();
		msg.arg1 = arg;
		msg.what = progress;
		this.uploadHandler.sendMessage(msg);
	}

	/**
	 * Crops the loaded image to a square before rounding its corners. A wide 400x300 image keeps
	 * the centred 300x300 from x = 200 - 150 = 50. A tall 300x400 image keeps the top 300x300,
	 * from y = 0. Square images are rounded as they are.
	 */
	private class RoundedImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// show round corner
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (loadedImage.getWidth() > loadedImage.getHeight()) {
					loadedImage = Bitmap.createBitmap(loadedImage, loadedImage.getWidth() / 2 - loadedImage.getHeight() / 2, 0, loadedImage.getHeight(), loadedImage.getHeight());
				} else if (loadedImage.getWidth() < loadedImage.getHeight()) {
					loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getWidth());
				}
				Bitmap roundedBitmap = ImageUtils.getRoundedCornerBitmap(loadedImage, getIntegerValue(R.integer.wg_corner));
				imageView.setImageBitmap(roundedBitmap);
			}
		}
	}

	private void initViews() {
		this.roundedImageLoadListener = new RoundedImageLoadListener();
		// Images are cached in memory and drawn with the same corner radius the listener uses.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.wg_corner))).build();

		this.actionBar = (WgActionBar) this.findViewById(R.id.action_bar_pb_create_job_hunt);
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		this.bodyLayout = (WgLlo) this.findViewById(R.id.pb_create_job_hunt_body);
		this.bodyLayout.setCorner(0);
		// Every slot is a square whose side is SQUARE_IMG_SIZE minus seven GAP_IMG; all four slots
		// share this one params object.
		imageParams = new FrameLayout.LayoutParams(this.appContext.getDisplayParams().SQUARE_IMG_SIZE - this.appContext.getDisplayParams().GAP_IMG * 7, this.appContext.getDisplayParams().SQUARE_IMG_SIZE - this.appContext.getDisplayParams().GAP_IMG * 7);
		imageParams.gravity = Gravity.CENTER;

		img0 = (WgInputImg) this.findViewById(R.id.pb_create_secondhand_img0);
		img0.setWgInputImgListener(this);
		img0.setLayoutParams(imageParams);

		img1 = (WgInputImg) this.findViewById(R.id.pb_create_secondhand_img1);
		img1.setWgInputImgListener(this);
		img1.setLayoutParams(imageParams);

		img2 = (WgInputImg) this.findViewById(R.id.pb_create_secondhand_img2);
		img2.setWgInputImgListener(this);
		img2.setLayoutParams(imageParams);

		img3 = (WgInputImg) this.findViewById(R.id.pb_create_secondhand_img3);
		img3.setWgInputImgListener(this);
		img3.setLayoutParams(imageParams);

		priceEdit = (EditText) this.findViewById(R.id.pb_create_sendhand_price0);
		unitEdit = (EditText) this.findViewById(R.id.pb_create_sendhand_unit);
		secondPriceEdit = (EditText) this.findViewById(R.id.pb_create_sendhand_price1);
		nameEdit = (EmojiconEditText) this.findViewById(R.id.pb_create_sendhand_name);
		containEdit = (EmojiconEditText) this.findViewById(R.id.pb_create_sendhand_contain);
		phoneEdit = (EditText) this.findViewById(R.id.pb_create_sendhand_phone);

		sellOffTypeBtn = (Button) this.findViewById(R.id.pb_create_sendhand_sellOff_type);
		oldTypeBtn = (Button) this.findViewById(R.id.pb_create_sendhand_old_type);
		dealTypeBtn = (Button) this.findViewById(R.id.pb_create_sendhand_deal_type);

		sellOffTypeList = (ListView) this.findViewById(R.id.pb_create_sendhand_sellOff_type_list);
		sellOffTypeList.setDivider(null);
		sellOffTypeList.setSelector(R.drawable.selector_transparent);
		sellOffTypeList.setOnItemClickListener(this);
		oldTypeList = (ListView) this.findViewById(R.id.pb_create_sendhand_old_type_list);
		oldTypeList.setDivider(null);
		oldTypeList.setSelector(R.drawable.selector_transparent);
		oldTypeList.setOnItemClickListener(this);
		dealTypeList = (ListView) this.findViewById(R.id.pb_create_sendhand_deal_type_list);
		dealTypeList.setDivider(null);
		dealTypeList.setSelector(R.drawable.selector_transparent);
		dealTypeList.setOnItemClickListener(this);

		// theme
		this.loadColorScheme();

		this.callFriendLayout = (LinearLayout) this.findViewById(R.id.layout_call_friend);
		this.atFriendLayout = (LinearLayout) this.findViewById(R.id.edit_at_friend);
		this.atFriendBtn = (ImageButton) this.findViewById(R.id.btn_at_friend);
		this.delCallBtn = (ImageButton) this.findViewById(R.id.btn_del_call);
		this.callFriendEdit = (EmojiconEditText) this.findViewById(R.id.tx_call_friend);
		callFriendEdit.setEmojiInputable(true);

		atFriendBtn.setOnClickListener(this);
		delCallBtn.setOnClickListener(this);
		callFriendEdit.setOnClickListener(this);
		atFriendLayout.setOnClickListener(this);

		this.uploadProgressBar = (WgUploadProgressBar) this.findViewById(R.id.pb_create_post_upload_pb);

		coverTitle = (TextView) this.findViewById(R.id.pb_create_secondhand_cover_title);
		imgsTitle = (TextView) this.findViewById(R.id.pb_create_secondhand_imgs_title);
		price0Block = (LinearLayout) this.findViewById(R.id.pb_create_sendhand_price0_block);
		price1Block = (LinearLayout) this.findViewById(R.id.pb_create_sendhand_price1_block);
		expectBlock = (LinearLayout) this.findViewById(R.id.pb_create_sendhand_expect_block);
		nameTitle = (TextView) this.findViewById(R.id.pb_create_sendhand_name_title);
		containTitle = (TextView) this.findViewById(R.id.pb_create_sendhand_contain_title);
		expectEdit = (EmojiconEditText) this.findViewById(R.id.pb_create_sendhand_expect);

		// Exchange mode relabels the form, hides both price blocks and shows the expected-item
		// field that OnActionBarClick then requires.
		if (appContext.getBlockType().equals("2")) {
			coverTitle.setText("大 头 照：");
			imgsTitle.setText("细 节 图：");
			nameTitle.setText("爱    称：");
			containTitle.setText("留 言 条：");
			nameEdit.setHint("请输入物品名称...");
			containEdit.setHint("送“物”离开，千里之外，留言期待，暖暖有爱...");
			price0Block.setVisibility(View.GONE);
			price1Block.setVisibility(View.GONE);
			expectBlock.setVisibility(View.VISIBLE);
			sellOffTypeBtn.setText("交换原因");
			// This writes into a shared static array, so any later reader of SELL_OFF_TYPES sees
			// the label set most recently. It runs before setItems, so this adapter shows it.
			AppConstants.SELL_OFF_TYPES[1] = "另有需求";
		} else {
			coverTitle.setText("商品封面：");
			imgsTitle.setText("商品细节：");
			nameTitle.setText("商品名称：");
			containTitle.setText("商品介绍：");
			nameEdit.setHint("请输入商品名称...");
			containEdit.setHint("请简单介绍一下商品...");
			price0Block.setVisibility(View.VISIBLE);
			price1Block.setVisibility(View.VISIBLE);
			expectBlock.setVisibility(View.GONE);
			sellOffTypeBtn.setText("变卖原因");
			AppConstants.SELL_OFF_TYPES[1] = "资金短缺";
		}
		// The adapters take colorScheme, so they are built after loadColorScheme has run above,
		// once the action bar, body and three buttons it paints are bound.
		sellOffTypeAdapter = new OptionListAdapter(this, colorScheme);
		oldTypeAdapter = new OptionListAdapter(this, colorScheme);
		dealTypeAdapter = new OptionListAdapter(this, colorScheme);
		sellOffTypeAdapter.setItems(AppConstants.SELL_OFF_TYPES);
		oldTypeAdapter.setItems(AppConstants.OLD_TYPES);
		dealTypeAdapter.setItems(AppConstants.DEAL_TYPES);
		sellOffTypeList.setAdapter(sellOffTypeAdapter);
		oldTypeList.setAdapter(oldTypeAdapter);
		dealTypeList.setAdapter(dealTypeAdapter);

		// Runs last because it writes into the views and adapters bound above.
		this.bindTitleAndFields();
	}

	private void openContactPicker() {
		Intent atFriendIntent = new Intent();
		atFriendIntent.setClass(this, ContactSelectActivity.class);
		// Mode 301 is passed to the picker; request code 106 is the one onActivityResult handles.
		atFriendIntent.putExtra(AppConstants.EXTRA_SELECT_MODE, 301);
		atFriendIntent.putExtra(AppConstants.EXTRA_SELECTED_IDS, atFriendIds);
		this.startActivityForResult(atFriendIntent, 106);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked list is matched by identity to choose which adapter records the position.
		ListView list = (ListView) parent;

		if (list == sellOffTypeList) {
			sellOffTypeAdapter.setSelected(position);
		} else if (list == oldTypeList) {
			oldTypeAdapter.setSelected(position);
		} else if (list == dealTypeList) {
			dealTypeAdapter.setSelected(position);
		}
	}

	/**
	 * Clears the @ selection; atFriendSelected is set false first, so the icon always ends up
	 * icon_at_n.
	 */
	final void resetAtFriend() {
		atFriendSelected = false;
		atFriendIds = "";
		atFriendBtn.setImageResource(atFriendSelected ? R.drawable.icon_at_p2 : R.drawable.icon_at_n);
		atFriendCount = 0;
		delCallBtn.setVisibility(View.GONE);
		callFriendEdit.setText("");
	}

	final void postSecondHand() {
		Gson gson = new Gson();
		String contextCallFriend = callFriendEdit.getWkText();
		String faceImgJson = "";
		// A single face image is sent as a Gson JSON array. Otherwise the original post's cover
		// string is reused if it has one, and "" is sent if not.
		if (editInfo.getFaceImg().size() == 1) {
			faceImgJson = gson.toJsonTree(editInfo.getFaceImg()).toString();
		} else if (!TextUtils.isEmpty(originalInfo.getCoverPic())) {
			faceImgJson = originalInfo.getCoverPic();
		}
		String secondPrice = secondPriceEdit.getText().toString();
		if (TextUtils.isEmpty(secondPrice)) {
			secondPrice = "";
		}
		if (appContext.getBlockType().equals("2")) {
			// In exchange mode the form has no price, so fixed values are written into the price
			// and unit fields and used as the second price; saveInfoAndFinish later parses
			// priceEdit, which needs a number here.
			priceEdit.setText("2");
			unitEdit.setText("元");
			secondPrice = "1";
		}
		// The option indexes go out as strings, with a fixed category and a fixed "0". The reply
		// reaches onResult, where flag 1332 is treated as a new post and 1334 as an edit.
		this.postRequester.saveSecondHand(originalInfo.getId(), null, faceImgJson, coverUrl, photoIds, priceEdit.getText().toString(), unitEdit.getText().toString(), secondPrice, "二手交易", nameEdit.getWkText(),
				containEdit.getWkText(), phoneEdit.getText().toString(), sellOffTypeAdapter.getSelected() + "", oldTypeAdapter.getSelected() + "", dealTypeAdapter.getSelected() + "", "0", atFriendIds, contextCallFriend,
				expectEdit.getWkText(), httpHelper);
	}

	final void uploadImagesThenPost() {
		// The cap in collectImageList limits the upload to at most four images.
		this.collectImageList();
		if (imgList.size() > 0) {
			uploadFiles.clear();
			uploadTotalSize = 0;
			for (int i = 0; i < imgList.size(); i++) {
				// Only images with a local path are uploaded; images that already came from the
				// server have none and are skipped.
				if (!TextUtils.isEmpty(imgList.get(i).getLocalFilePath())) {
					String filePath = this.imgList.get(i).getLocalFilePath();
					// Output files are named by position in imgList, so a local cover becomes
					// 0.jpg and the second detail photo 2.jpg; each run overwrites the same names.
					String outPath = AppConstants.IMAGE_CACHE_DIR + i + ".jpg";
					ImageCompressor.compress(filePath, outPath);
					File f = new File(outPath);
					uploadFiles.add(f);
					// The sizes are compressed byte counts; the += narrows each long length into
					// the int total.
					uploadTotalSize += f.length();
				}
			}
			// The total is positive only when some compressed file has content. Otherwise nothing
			// needs uploading and the post goes straight out.
			if (uploadTotalSize > 0) {
				this.hideProgress();
				this.uploadProgressBar.setVisibility(View.VISIBLE);
				this.uploadProgressBar.setTotleSize(uploadTotalSize);
				// SecondHandUploadCallback takes over after the upload, with the progress bar
				// sized to the byte total.
				this.uploadRequester.uploadImages(uploadFiles, true, null, new SecondHandUploadCallback(this));
			} else {
				this.postSecondHand();
			}
		} else {
			this.postSecondHand();
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_llo_left:
				onBackPressed();
				break;
			case R.id.action_bar_llo_right:
				if (this.isPosting) {
					ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
				} else if (editInfo.getFaceImg().size() == 0) {
					ToastUtil.show(this, "请选择商品封面");
				} else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
					ToastUtil.show(this, "请输入商品名称");
				} else {
					if (appContext.getBlockType().equals("2")) {
						if (TextUtils.isEmpty(expectEdit.getWkText())) {
							ToastUtil.show(this, "请输入期望交换的物品");
						} else {
							// Posting continues only from the dialog's OK listener, set in
							// initHomeWatcher.
							this.confirmDialog.showWithThemes(this.colorScheme, "确定无误并发布", 0, 0);
							InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					} else {
						if (TextUtils.isEmpty(priceEdit.getText().toString())) {
							ToastUtil.show(this, "十分抱歉，商品价格不能为空");
						} else if (TextUtils.isEmpty(unitEdit.getText().toString())) {
							ToastUtil.show(this, "十分抱歉，商品单位价格不能为空");
						} else if (TextUtils.isEmpty(secondPriceEdit.getText().toString())) {
							ToastUtil.show(this, "十分抱歉，商品二手价格不能为空");
						} else {
							this.confirmDialog.showWithThemes(this.colorScheme, "确定无误并发布", 0, 0);
							InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
				break;
		}
	}

	@Override
	public void onAction(int id, int type) {
		if (this.isPosting) {
			ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
		} else {
			WgInputImg image = (WgInputImg) this.findViewById(id);
			if (type == 0) {
				if (id == R.id.pb_create_secondhand_img0) {
					// The cover asks for one image with request code 0, which onTextAction treats
					// as a cover replacement.
					this.showMediaMenu(this.actionBar, 2, 1, 0);
				} else if (id == R.id.pb_create_secondhand_img1 || id == R.id.pb_create_secondhand_img2 || id == R.id.pb_create_secondhand_img3) {
					// Detail slots ask for the free places left: with one photo, 4 - 1 - 1 = 2
					// more, under request code 1.
					this.showMediaMenu(this.actionBar, 2, this.imgViewIds.length - this.editInfo.getPhotoList().size() - 1, 1);
				}
			} else if (type == 1) {
				if (id == R.id.pb_create_secondhand_img0) {
					// 第一张图片就是封面图片，删除时清空FaceImg
					this.editInfo.getFaceImg().get(0).getPhotoId();
					this.editInfo.getFaceImg().clear();
					// Deleting the cover only resets its own slot; the detail slots keep their
					// images.
					image.reset();
				} else {
					String deletePhotoId = "";
					if (id == R.id.pb_create_secondhand_img1) {
						deletePhotoId = this.editInfo.getPhotoList().get(0).getPhotoId();
						this.editInfo.getPhotoList().remove(0);
					} else if (id == R.id.pb_create_secondhand_img2) {
						deletePhotoId = this.editInfo.getPhotoList().get(1).getPhotoId();
						this.editInfo.getPhotoList().remove(1);
					} else if (id == R.id.pb_create_secondhand_img3) {
						deletePhotoId = this.editInfo.getPhotoList().get(2).getPhotoId();
						this.editInfo.getPhotoList().remove(2);
					}
					// Deleted server photo ids build a comma list for the post, such as "a", then
					// "a,b". Local photos have no id and add nothing.
					if (TextUtils.isEmpty(this.photoIds) && !TextUtils.isEmpty(deletePhotoId)) {
						this.photoIds = deletePhotoId;
					} else if (!TextUtils.isEmpty(deletePhotoId)) {
						this.photoIds += ",";
						this.photoIds += deletePhotoId;
					}
					this.refreshImageViews();
				}
			} else if (type == 2) {
				// The cover opens alone at index 0; a detail slot opens all detail photos,
				// starting at that slot's photo.
				List<Img> imgList = new ArrayList<Img>();
				int index = 0;
				if (id == R.id.pb_create_secondhand_img0) {
					if (this.editInfo.getFaceImg().size() == 1) {
						imgList.add(this.editInfo.getFaceImg().get(0));
					}
				} else {
					if (this.editInfo.getPhotoList() != null && this.editInfo.getPhotoList().size() > 0) {
						imgList.addAll(this.editInfo.getPhotoList());
					}
					if (id == R.id.pb_create_secondhand_img1) {
						index = 0;
					} else if (id == R.id.pb_create_secondhand_img2) {
						index = 1;
					} else if (id == R.id.pb_create_secondhand_img3) {
						index = 2;
					}
				}
				// view image
				this.openPageWithExtra(AlbumActivity.class, AppConstants.KEY_ALBUM_PARAMS, new Object[] { index, imgList, null });
			}
		}
	}

	@Override
	public void showMessageDelayed(String msg) {
		super.showMessageDelayed(msg);
		if (AppConstants.ACTION_PHOTOS_PICKED.equals(msg) && appContext.pickedPhotoPaths != null && appContext.pickedPhotoPaths.size() > 0) {
			for (int i = 0; i < appContext.pickedPhotoPaths.size(); i++) {
				Img photoLarge = new Img();
				photoLarge.setLocalFilePath(appContext.pickedPhotoPaths.get(i));
				this.editInfo.getPhotoList().add(photoLarge);
			}
			this.refreshImageViews();
		}
	}

	@Override
	public void onTextAction(String text, int id) {
		super.onTextAction(text, id);
		Img photoLarge = new Img();
		photoLarge.setLocalFilePath(text);
		// The cover is asked for with request code 0 and replaces the single face image; detail
		// photos (code 1) are appended.
		if (id == 0) {
			this.editInfo.getFaceImg().clear();
			this.editInfo.getFaceImg().add(photoLarge);
		} else {
			this.editInfo.getPhotoList().add(photoLarge);
		}
		this.refreshImageViews();
	}

	@Override
	public void onResult(String result, int flag, Object retainObj) {
		super.onResult(result, flag, retainObj);
		this.isPosting = false;
		this.hideProgress();
		ResultBaseNew baseNew = this.uploadRequester.parseResult(result);
		if (baseNew == null) {
			ToastUtil.show(this, this.appContext.getString(R.string.network_request_fail));
		} else if (baseNew.getCode().equals(this.appContext.getString(R.string.network_request_success_code))) {

			if (flag == 1332) {
				ToastUtil.show(this, "信息发布成功");
				this.editInfo.setId(this.uploadRequester.parseId(result));
			} else if (flag == 1334) {
				ToastUtil.show(this, "信息修改成功");
			}
			this.editInfo.setPhotoList(this.uploadRequester.parsePhotoList(result));
			this.saveInfoAndFinish();
		} else {
			ToastUtil.show(this, baseNew.getMsg());
		}
	}

	/**
	 * Copies the form into editInfo and closes the screen.
	 */
	private void saveInfoAndFinish() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();

		// The prices are kept in whole units, as the server keeps them: "12.5" gives 12. Text that is
		// no number, such as "" or "12元", throws. The second price is parsed only when non-blank.
		this.editInfo.setPrice((int) Double.parseDouble(priceEdit.getText().toString().trim()));
		this.editInfo.setPriceUnit(unitEdit.getText().toString());
		if (!TextUtils.isEmpty(secondPriceEdit.getText().toString().trim())) {
			this.editInfo.setSecondPrice((int) Double.parseDouble(secondPriceEdit.getText().toString().trim()));
		}
		this.editInfo.setSmark(containEdit.getText().toString().trim());
		this.editInfo.setPhone(phoneEdit.getText().toString().trim());
		this.editInfo.setProductName(nameEdit.getText().toString().trim());
		this.editInfo.setSellOffType(this.sellOffTypeAdapter.getSelected());
		this.editInfo.setOldType(this.oldTypeAdapter.getSelected());
		this.editInfo.setDealType(this.dealTypeAdapter.getSelected());
		this.editInfo.setUserVo(new UserProperty().init(this.appContext.getCurrentUser()));
		// No creation time marks a new post: it gets the current time, such as "2000-01-01
		// 12:00:00", the current user as creator, and is sent as ADDED.
		if (TextUtils.isEmpty(this.editInfo.getCreateTime())) {
			this.editInfo.setCreateTime(format.format(date));
			this.editInfo.setCreateUserName(this.appContext.getCurrentUser().getUserId());
			this.sendData(AppConstants.KEY_SECOND_HAND_ADDED, editInfo);
		} else {
			// An edit is broadcast as UPDATED only when the user's community id equals the post's,
			// compared as strings; the screen closes either way.
			if (this.appContext.getCommunityId(this.user).equals(this.editInfo.getCommunityId() + "")) {
				this.sendData(AppConstants.KEY_SECOND_HAND_UPDATED, editInfo);
			}
		}
		this.finish();
	}

	/**
	 * Draws imgList into the slots and resets the slots left over. With a cover and one photo,
	 * img0 and img1 are drawn and img2 and img3 reset. Without a cover, photos start at img1 and
	 * img0 is left as it is. Local files load through a "file:/" URI; server images go through
	 * imageLoadHelper at the slot's current width.
	 */
	public void refreshImageViews() {
		this.collectImageList();
		if (this.editInfo.getFaceImg().size() == 0) {
			WgInputImg oneImage = (WgInputImg) this.findViewById(this.imgViewIds[0]);
			for (int i = 0; i < imgList.size(); i++) {
				WgInputImg image = (WgInputImg) this.findViewById(this.imgViewIds[i + 1]);
				if (TextUtils.isEmpty(imgList.get(i).getUrlOrg())) {
					imageLoader.displayImage("file:/" + imgList.get(i).getLocalFilePath(), image.getIvBg(), imageOptions, imageLoadListener);
					image.setEmpty(false);
				} else {
					imageLoadHelper.displayImage(imgList.get(i), image.getIvBg().getWidth(), image.getIvBg(), imageOptions, imageLoadListener);
					image.setEmpty(false);
				}
			}
			for (int i = imgList.size(); i < imgViewIds.length - 1; i++) {
				WgInputImg image = (WgInputImg) this.findViewById(this.imgViewIds[i + 1]);
				image.reset();
			}
		} else {
			for (int i = 0; i < imgList.size(); i++) {
				WgInputImg image = (WgInputImg) this.findViewById(this.imgViewIds[i]);
				if (TextUtils.isEmpty(imgList.get(i).getUrlOrg())) {
					imageLoader.displayImage("file:/" + imgList.get(i).getLocalFilePath(), image.getIvBg(), imageOptions, imageLoadListener);
					image.setEmpty(false);
				} else {
					imageLoadHelper.displayImage(imgList.get(i), image.getIvBg().getWidth(), image.getIvBg(), imageOptions, imageLoadListener);
					image.setEmpty(false);
				}
			}
			for (int i = imgList.size(); i < imgViewIds.length; i++) {
				WgInputImg image = (WgInputImg) this.findViewById(this.imgViewIds[i]);
				image.reset();
			}
		}
	}

	/**
	 * Rebuilds imgList from the cover and the photos, keeping only the first four.
	 */
	private void collectImageList() {
		this.imgList.clear();
		if (this.editInfo.getFaceImg().size() > 0) {
			this.imgList.add(this.editInfo.getFaceImg().get(0));
		}
		for (int i = 0; i < this.editInfo.getPhotoList().size(); i++) {
			this.imgList.add(this.editInfo.getPhotoList().get(i));
		}

		if (this.imgList.size() > 4) {
			this.imgList = this.imgList.subList(0, 4);
		}
	}

	/**
	 * 应用主题颜色
	 */
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Action bar, body and the three option buttons take scheme entries 9, 3 and 0.
		this.actionBar.setBackgroundResource(this.colorScheme[9]);
		this.bodyLayout.setBgColor(this.colorScheme[3]);
		this.sellOffTypeBtn.setBackgroundResource(this.colorScheme[0]);
		this.oldTypeBtn.setBackgroundResource(this.colorScheme[0]);
		this.dealTypeBtn.setBackgroundResource(this.colorScheme[0]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// The confirm dialog that OnActionBarClick opens is created here, with ConfirmPostListener
		// handling OK.
		this.confirmDialog = new DlgOkCancel(this);
		this.confirmDialog.setOkListener(new ConfirmPostListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the contact picker's request code and ignores a result with no data. A
		// count of zero turns the icon off and hides the delete button.
		if (requestCode == 106 && data != null) {
			atFriendCount = data.getIntExtra(AppConstants.EXTRA_SELECTED_COUNT, 0);
			atFriendSelected = atFriendCount > 0;
			if (atFriendCount > 0) {
				callFriendEdit.requestFocus();
			}
			atFriendIds = data.getStringExtra(AppConstants.EXTRA_SELECTED_IDS);
			atFriendBtn.setImageResource(atFriendSelected ? R.drawable.icon_at_p2 : R.drawable.icon_at_n);
			delCallBtn.setVisibility(atFriendSelected ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// callFriendEdit and atFriendLayout also send clicks here, but only the @ button and the
		// delete button act.
		if (this.isPosting) {
			ToastUtil.show(this, "帖子正在发送中，请耐心等候...");
		} else if (v == atFriendBtn) {
			this.openContactPicker();
		} else if (v == delCallBtn) {
			DlgOkCancel mClearAlertDlg = new DlgOkCancel(this);
			mClearAlertDlg.setOkListener(new ClearAtFriendListener(this));
			// Asks before clearing the selected friends; ClearAtFriendListener handles the OK.
			mClearAlertDlg.showWithThemesPayload(this.colorScheme, "是否清空？", 302, 0, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed instead of rebuilt, so the form is built only from the
		// post handed over in dataMap.
		if (savedInstanceState != null) {
			this.finishSafely();
		} else {
			this.logTag = "PbSecondHandPostCreateActivity";
			originalInfo = (PbSecondHandInfos) this.appContext.dataMap.get(this.extraKey);
			try {
				// The clone keeps edits on a separate object from the one stored in dataMap.
				this.editInfo = (PbSecondHandInfos) this.originalInfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			this.setContentView(R.layout.activity_pb_create_second_hand);
			this.initViews();

			// The requesters are fetched after initViews, which does not use them.
			this.uploadRequester = ResponseParser.getInstance(this);
			this.postRequester = BbsRequestHelper.getInstance(this);
			FileUtils.initWkPath(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// img0 stays null when a restored instance closed early, so the slot bitmaps are released
		// only if initViews ran.
		if (img0 != null) {
			img0.getIvBg().setImageBitmap(null);
			img1.getIvBg().setImageBitmap(null);
			img2.getIvBg().setImageBitmap(null);
			img3.getIvBg().setImageBitmap(null);
		}
	}
}
