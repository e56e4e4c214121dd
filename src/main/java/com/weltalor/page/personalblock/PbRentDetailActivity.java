/*
 * Shows one rental listing, either a whole-home rent or a shared rent, taken from the shared data
 * map. It binds the listing's address, area, price, poster, description and up to four photos into
 * the layout. onCreate reads the listing stored under dataKey, fixes whether the signed-in user
 * owns it and builds the views. It then either binds at once or fetches the full record by id
 * through onHeaderRefresh. The fetched record comes back through onRequestResult or onDataLoaded,
 * and both end in bindRentInfo. onRequestResult also handles delete, reply and collect results,
 * and onLayoutReady creates the dialogs those actions show.
 */
package com.weltalor.page.personalblock;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.BbsDataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.WgPoster;
import com.weltalor.view.widget.WgReplyInputBar;
import com.weltalor.view.widget.WgStuffImg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for every clickable view it sets up, and its onClick
 * overrides the one from ActivityBase, which it calls first.
 */
public class PbRentDetailActivity extends ActivityBase implements WgActionBar.OnActionBarListener,
		WgReplyInputBar.OnReplyInputBarListener, PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView refreshView;// 可刷新的父类容器
	private ScrollView scrollView;
	private WgActionBar actionBar;// 顶栏
	private Button replyBtn;
	private WgReplyInputBar replyInputBar;
	private ImageButton imBtn, callBtn;
	private TextView modifyBtn, deleteBtn;
	private WgStuffImg stuffImg;
	private TextView titleText;
	private WgMarqueeBtn nameBtn;
	private TextView infoText0, infoText1, infoText2;
	private EmojiconTextView descText, descText2;
	private LinearLayout imgsBlock;
	private ImageView img0, img1, img2, img3;
	private WgPoster poster;
	private ActionMorePopup actionPopup;
	private DlgNotice noticeDlg;
	private DlgOkCancel okCancelDlg;

	/**
	 * Index i of imgList is shown in imgIds[i], so the order must match img0..img3 and their tags
	 * 0..3; at most four images can appear.
	 */
	private int[] imgIds = { R.id.view_pb_post_detail_img0, R.id.view_pb_post_detail_img1,
			R.id.view_pb_post_detail_img2, R.id.view_pb_post_detail_img3 };

	private ResultParser httpManager;
	BbsDataManager rentManager;

	/**
	 * Set only by onHeaderRefresh; every branch of onRequestResult clears it and completes the
	 * pull header at most once per request.
	 */
	private boolean refreshing;
	/**
	 * Decided once in onCreate and not recomputed when a refreshed record arrives.
	 */
	boolean isOwner;

	/**
	 * Holds the first face image followed by all photos; a cell's tag is its index here, which the
	 * album uses as its start position.
	 */
	private List<Img> imgList = new ArrayList<Img>();
	PbRentInfos rentInfo;

	private com.nostra13.universalimageloader.core.DisplayImageOptions faceOptions;
	private com.nostra13.universalimageloader.core.DisplayImageOptions posterOptions;
	private RoundedImageListener imageListener;

	private IntentMsgInfos msgInfos;

	/**
	 * Both menus are changed in place by refreshMenu; guestMenu[1] switches between collect and
	 * uncollect.
	 */
	private String[] ownerMenu = { "收藏帖子" };
	private String[] guestMenu = { "查看回应", "收藏帖子" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {// 状态恢复
			restoreState();
		} else {
			pageTag = "PbRentDetailActivity";
			rentInfo = (PbRentInfos) appGlobal.dataMap.get(dataKey);
			// isOwner is fixed here from the poster's getUserId() and the signed-in user's
			// getUserId(). It decides the menu, the reply button text and whether call/chat or
			// modify/delete are shown. Without a UserVo the page uses the guest view.
			if (null != rentInfo.getUserVo() && rentInfo.getUserVo().getUserId().equals(appGlobal.getCurrentUser().getUserId())) {
				isOwner = true;
			} else {
				isOwner = false;
			}
			// The layout is set only after isOwner is known, because initViews picks the reply
			// button text from it.
			setContentView(R.layout.activity_pb_view_post_detail);
			rentManager = BbsDataManager.getInstance(this);
			httpManager = ResultParser.getInstance(this);
			initViews();
			// A non-empty address is taken to mean the record is complete; otherwise the detail is
			// fetched by id while the body stays hidden.
			if (!TextUtils.isEmpty(rentInfo.getAddress())) {
				bindRentInfo();
			} else {
				onHeaderRefresh(refreshView);
			}

		}
	}

	/**
	 * 根据是否自己的帖子来变更菜单选项
	 */
	private void refreshMenu() {
		actionPopup.setThemeRes(themeRes);
		if (isOwner) {
			// The owner's single item is always overwritten to the view-replies label, replacing
			// the collect label it starts with.
			ownerMenu[0] = "查看回应";
			actionPopup.setItems(ownerMenu);
		} else {
			// Called again after the collect and uncollect results, so the second guest item
			// follows rentInfo.isCollected().
			if (rentInfo.isCollected()) {
				guestMenu[1] = "取消收藏";
			} else {
				guestMenu[1] = "收藏帖子";
			}
			actionPopup.setItems(guestMenu);
		}
	}

	private void initViews() {
		// Used for the header image and the four gallery cells: no memory cache, disk cache on,
		// corners rounded by the wg_corner radius.
		faceOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(false).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(getIntegerRes(R.integer.wg_corner))).build();

		// Used for the poster face together with imageListener, which crops the loaded bitmap to a
		// square before rounding it.
		posterOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(getIntegerRes(R.integer.round_img_0))).build();
		imageListener = new RoundedImageListener();

		actionBar = (WgActionBar) findViewById(R.id.action_bar_view_pb_post_detail);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.view_pb_post_detail_body);
		refreshView.setOnHeaderRefreshListener(this);
		// Pulling is off in both directions; onHeaderRefresh is still called directly from
		// onCreate to load the detail.
		refreshView.setRefreshEnable(false, false);
		refreshView.setCorner(0);

		scrollView = (ScrollView) findViewById(R.id.view_pb_post_detail_scv);
		// Hidden until bindRentInfo shows it, so empty fields are not shown while the detail
		// loads.
		scrollView.setVisibility(View.GONE);

		stuffImg = (WgStuffImg) findViewById(R.id.view_pb_post_detail_face);
		stuffImg.setOnClickListener(this);
		stuffImg.setImgSize(appGlobal.getSizeConfig().SQUARE_IMG_SIZE, appGlobal.getSizeConfig().SQUARE_IMG_SIZE);
		stuffImg.getIvBg().setScaleType(ImageView.ScaleType.FIT_XY);
		titleText = (TextView) findViewById(R.id.view_pb_post_detail_title);
		nameBtn = (WgMarqueeBtn) findViewById(R.id.view_pb_post_detail_name);
		infoText0 = (TextView) findViewById(R.id.view_pb_post_detail_info0);
		infoText1 = (TextView) findViewById(R.id.view_pb_post_detail_info1);
		infoText2 = (TextView) findViewById(R.id.view_pb_post_detail_info2);
		callBtn = (ImageButton) findViewById(R.id.view_pb_post_detail_btn_call);
		callBtn.setOnClickListener(this);
		imBtn = (ImageButton) findViewById(R.id.view_pb_post_detail_btn_im);
		imBtn.setOnClickListener(this);
		modifyBtn = (TextView) findViewById(R.id.view_pb_post_detail_btn_modify);
		modifyBtn.setOnClickListener(this);
		deleteBtn = (TextView) findViewById(R.id.view_pb_post_detail_btn_detele);
		deleteBtn.setOnClickListener(this);
		descText = (EmojiconTextView) findViewById(R.id.view_pb_post_detail_desc);
		descText2 = (EmojiconTextView) findViewById(R.id.view_pb_post_detail_desc2);
		imgsBlock = (LinearLayout) findViewById(R.id.view_pb_post_detail_imgs_block);
		img0 = (ImageView) findViewById(R.id.view_pb_post_detail_img0);
		img1 = (ImageView) findViewById(R.id.view_pb_post_detail_img1);
		img2 = (ImageView) findViewById(R.id.view_pb_post_detail_img2);
		img3 = (ImageView) findViewById(R.id.view_pb_post_detail_img3);
		img0.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		// These tags become the start index handed to AlbumActivity in onClick.
		img0.setTag(0);
		img1.setTag(1);
		img2.setTag(2);
		img3.setTag(3);
		poster = (WgPoster) findViewById(R.id.view_pb_post_detail_poster);
		poster.setOnClickListener(this);
		replyBtn = (Button) findViewById(R.id.view_pb_post_detail_reply);
		replyBtn.setOnClickListener(this);
		// Hidden here and not shown again anywhere in this class, though its text is still chosen
		// by isOwner below.
		replyBtn.setVisibility(View.GONE);
		replyInputBar = (WgReplyInputBar) findViewById(R.id.view_pb_post_detail_reply_input_box);
		replyInputBar.setTextOnly(true);
		replyInputBar.setShowAtFriendBtn(false);
		replyInputBar.setOnWgReplyInputBarListener(this);
		if (isOwner) {
			replyBtn.setText("查看回应");
		} else {
			replyBtn.setText("回  应");
		}
		actionPopup = new ActionMorePopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		actionPopup.setOnItemClickListener(new PbRentMenuListener(this));
		loadColorScheme();
		// Fills the popup from isOwner and rentInfo, so rentInfo must already be set.
		refreshMenu();
	}

	private void refreshImages() {
		if (null != rentInfo.getUserVo() && null != rentInfo.getUserVo().getUserFace()) {
			imageLoadHelper.displayImg(rentInfo.getUserVo().getUserFace(), appGlobal.getSizeConfig().SQUARE_IMG_SIZE,
					stuffImg.getIvBg(), faceOptions, null);
		}
		// With six images only indexes 0..3 are drawn; the inner check skips the rest.
		for (int i = 0; i < imgList.size(); i++) {
			if (i < imgIds.length) {
				ImageView _imgView = (ImageView) findViewById(imgIds[i]);
				_imgView.setVisibility(View.VISIBLE);
				imageLoadHelper.displayImg(imgList.get(i), appGlobal.getSizeConfig().SQUARE_IMG_SIZE, _imgView, faceOptions,
						null);
			}
		}
		// Clears cells left over from an earlier bind. With one image, cells 1..3 become
		// INVISIBLE, keeping their space, and lose their bitmap.
		for (int i = imgList.size(); i < imgIds.length; i++) {
			if (i < imgIds.length) {
				ImageView _imgView = (ImageView) findViewById(imgIds[i]);
				_imgView.setVisibility(View.INVISIBLE);
				_imgView.setImageBitmap(null);// 清除已有图像
			}
		}
	}

	private void bindRentInfo() {
		// Writes every field of rentInfo into the views and decides which actions are visible for
		// an owner or a guest. It ends by rebuilding imgList and redrawing the cells.
		scrollView.setVisibility(View.VISIBLE);
		titleText.setText("地址：  ");
		nameBtn.setText(rentInfo.getAddress());
		infoText0.setVisibility(View.VISIBLE);
		infoText0.setText("面积：  " + rentInfo.getArea() + " 平方");
		infoText1.setVisibility(View.VISIBLE);
		// Renovation and family types are 1-based: a value of 1 reads element 0, and 0 or a value
		// past the array length throws ArrayIndexOutOfBoundsException.
		infoText1.setText(AppConstants.RENOVATION_TYPES[rentInfo.getRenovationType() - 1] + "：  "
				+ AppConstants.FAMILY_TYPES[rentInfo.getSingleFamilyType() - 1]);
		infoText2.setVisibility(View.VISIBLE);
		stuffImg.setLloInfosShow(true);
		stuffImg.getTvInfo0().setText(rentInfo.getPrice() + "/" + rentInfo.getUnit());
		// Type 0 is a whole-home rent showing the poster's identity (also 1-based); any other type
		// is a shared rent showing how many people live there.
		if (rentInfo.getType() == 0) {
			stuffImg.getTvInfo1().setText("出租");
			actionBar.setTvTitle("房屋出租");
			infoText2.setText("贴主：  " + AppConstants.IDENTITY_TYPES[rentInfo.getIdentityType() - 1]);
		} else {
			stuffImg.getTvInfo1().setText("合租");
			actionBar.setTvTitle("房屋合租");
			infoText2.setText("现住：  " + rentInfo.getNumber() + "人");
		}
		if (isOwner) {
			callBtn.setVisibility(View.GONE);
			imBtn.setVisibility(View.GONE);
			modifyBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			callBtn.setVisibility(View.VISIBLE);
			imBtn.setVisibility(View.VISIBLE);
			modifyBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the chat button in place when there is no phone
			// number.
			if (TextUtils.isEmpty(rentInfo.getPhone()))
				callBtn.setVisibility(View.INVISIBLE);
			else
				callBtn.setVisibility(View.VISIBLE);
		}
		descText.setText(rentInfo.getSmark());
		descText2.setVisibility(View.VISIBLE);
		descText2.setText("发表于： " + DateUtil.friendly_time(rentInfo.getCreateTIme()));
		// The poster row needs both a UserVo and its user id; otherwise it is removed from the
		// layout.
		if (null != rentInfo.getUserVo() && null != rentInfo.getUserVo().getUserId()) {
			poster.setPosterName(rentInfo.getUserVo().getUserName());
			poster.setPosterType(rentInfo.getUserVo().getCommunityDescription());
			poster.getPosterFace().setMale(rentInfo.getUserVo().getGender());
			imageLoader.displayImage(rentInfo.getUserVo().getUserFace().getUrlMid(), poster.getPosterFace().getFace_iv(),
					posterOptions, imageListener);
		} else {
			poster.setVisibility(View.GONE);
		}
		// Rebuilt on every bind. One face image and two photos give three cells, in that order.
		imgList.clear();
		if (rentInfo.getFaceImg().size() > 0)
			imgList.add(rentInfo.getFaceImg().get(0));
		if (rentInfo.getPhotoList().size() > 0)
			imgList.addAll(rentInfo.getPhotoList());
		refreshImages();
	}

	/**
	 * 接收异步回掉状态改变
	 */
	@Override
	public void onDataLoaded(String class_name) {
		super.onDataLoaded(class_name);
		// Only the PB_RENT_DETAIL key is handled; a null entry leaves the current display
		// unchanged.
		if (AppConstants.PB_RENT_DETAIL.equals(class_name)) {
			rentInfo = (PbRentInfos) appGlobal.dataMap.get(class_name);
			if (rentInfo != null) {
				bindRentInfo();
			}
		}
	}

	/**
	 * 接收接口返回状态改变
	 */
	@Override
	public void onRequestResult(String tag, int request_code, Object result_data) {
		super.onRequestResult(tag, request_code, result_data);
		// Looks up the parsed response by request tag; null is treated as a network failure.
		ResultBaseNew resultBase = httpManager.parseResult(tag);
		if (null == resultBase) {
			ToastUtil.show(this, appGlobal.getString(R.string.network_request_fail));
			// Failed requests close the header with false only when a refresh had started them.
			if (refreshing) {
				refreshing = false;
				refreshView.onHeaderRefreshComplete(false);
			}
		} else if (!resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
			if (refreshing) {
				refreshing = false;
				refreshView.onHeaderRefreshComplete(false);
			}
		} else if (resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				refreshView.onHeaderRefreshComplete(true);
			}
			// The request code selects the action: 1329 is delete, 1331 the detail load, 1326 a
			// reply, 1338 collect and 1339 uncollect. A successful delete sends PB_RENT_DELETED
			// with the listing and closes the page.
			if (request_code == 1329) {// 删除帖子
				ToastUtil.show(this, appGlobal.getString(R.string.del_bbs_success));
				notifyDataChanged(AppConstants.PB_RENT_DELETED, rentInfo);
				finish();
			} else if (request_code == 1331) {
				// The detail body is parsed again from the same tag into a fresh PbRentInfos,
				// which replaces rentInfo only when parsing succeeds.
				PbRentInfos _info = rentManager.parseRentInfo(tag);
				if (null != _info) {
					rentInfo = _info;
					bindRentInfo();
				} else {
					ToastUtil.show(this, "帖子数据有问题，请联系示例客服");
				}
			} else if (request_code == 1326) {
				// The input is cleared only on success, so text from a failed reply stays in the
				// bar.
				replyInputBar.inputEt.setText("");
				HideKeyboard(replyInputBar.inputEt);
				replyInputBar.extraPanel.setVisibility(View.GONE);
				ToastUtil.show(this, "回应成功");
			} else if (request_code == 1338) {
				noticeDlg.show(themeRes, "温馨提示", "收藏成功");
				rentInfo.setCollected(true);
				refreshMenu();
				// Stores the updated listing in appGlobal under COLLECT_CHANGED after the flag and
				// menu are updated.
				appGlobal.setData(AppConstants.COLLECT_CHANGED, rentInfo);
			} else if (request_code == 1339) {
				noticeDlg.show(themeRes, "温馨提示", "取消收藏成功");
				rentInfo.setCollected(false);
				refreshMenu();
				appGlobal.setData(AppConstants.COLLECT_CHANGED, rentInfo);
			}
		}
	}

	/**
	 * WgActionBar点击接口
	 */
	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			actionPopup.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新的回调
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Set before the request so that whichever result arrives closes the header.
		refreshing = true;
		// The numeric id is sent as a string built by concatenation.
		rentManager.loadRentDetail("" + rentInfo.getId(), requestListener);
	}

	/**
	 * WgReplyInputBar的回调
	 */
	@Override
	public void onReplySubmit(String content) {
		rentManager.replyRent("" + rentInfo.getId(), content, requestListener);
		HideKeyboard(replyInputBar.inputEt);
	}

	@Override
	public void onInputDismiss() {
		HideKeyboard(replyInputBar.inputEt);
	}

	@Override
	public void onReplyDraftChanged(String user_id, String draft) {
	}

	@Override
	public void onEmptyAction() {
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// themeRes entries 9, 3 and 2 supply the action bar, body and button backgrounds.
		actionBar.setBackgroundResource(themeRes[9]);
		refreshView.setBgColor(themeRes[3]);
		callBtn.setBackgroundResource(themeRes[2]);
		imBtn.setBackgroundResource(themeRes[2]);
		replyBtn.setBackgroundResource(themeRes[2]);
	}

	@Override
	protected void onLayoutReady() {
		super.onLayoutReady();
		msgInfos = new IntentMsgInfos();
		msgInfos.setmImgs(imgList);
		// Four square cells share the width minus three gaps; a 700 px block with a 10 px gap
		// gives (700 − 30) / 4 = 167 px per cell.
		int img_width = (imgsBlock.getWidth() - appGlobal.getSizeConfig().GAP_IMG * 3) / 4;
		// img0's LayoutParams object is reused and set on all four cells, so they always have the
		// same size.
		ViewGroup.LayoutParams params = img0.getLayoutParams();
		params.width = img_width;
		params.height = img_width;
		img0.setLayoutParams(params);
		img1.setLayoutParams(params);
		img2.setLayoutParams(params);
		img3.setLayoutParams(params);
		img0.setScaleType(ImageView.ScaleType.FIT_XY);
		img1.setScaleType(ImageView.ScaleType.FIT_XY);
		img2.setScaleType(ImageView.ScaleType.FIT_XY);
		img3.setScaleType(ImageView.ScaleType.FIT_XY);
		// The dialogs exist only from this point on. The delete button and the collect results
		// call them, so those paths assume layout has finished.
		okCancelDlg = new DlgOkCancel(this);
		okCancelDlg.setOnConfirmListener(new PbRentDeleteListener(this));
		noticeDlg = new DlgNotice(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == poster) {
			openPage(NameCardActivity.class, AppConstants.INTENT_NAME_CARD, rentInfo.getUserVo());
		} else if (view == modifyBtn) {
			openPage(PbRentCreateActivity.class, AppConstants.INTENT_PB_RENT_MODIFY, rentInfo);
		} else if (view == deleteBtn) {
			okCancelDlg.showWithThemes(themeRes, "确定删除该帖子？", 0, 0);
		} else if (view == replyBtn) {
			if (isOwner) {
				openPage(PbRentReplyListActivity.class, AppConstants.INTENT_PB_RENT_REPLY_LIST, rentInfo);
			} else {
				openPage(PbRentReplyActivity.class, AppConstants.INTENT_PB_RENT_REPLY, rentInfo);
			}
		} else if (view == imBtn) {
			openPage(WkChatActivity.class, AppConstants.INTENT_CHAT_USER, rentInfo.getUserVo());
		} else if (view == img0 || view == img1 || view == img2 || view == img3) {// 图片查看
			// The album gets the tapped cell's index, the image list and an empty third slot.
			Object[] _objs = new Object[] { (Integer) view.getTag(), imgList, null };
			openPage(AlbumActivity.class, AppConstants.INTENT_VIEW_DETAIL, _objs);
		} else if (view == callBtn) {
			appGlobal.callPhone(rentInfo.getPhone());
		} else if (view == stuffImg) {
			openPage(NameCardActivity.class, AppConstants.INTENT_VIEW_DETAIL, rentInfo.getUserVo());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stuffImg is null when onCreate took the restore path and skipped initViews, so the other
		// views are left alone then.
		if (stuffImg != null) {
			stuffImg.getIvBg().setImageBitmap(null);
			img0.setImageBitmap(null);
			img1.setImageBitmap(null);
			img2.setImageBitmap(null);
			img3.setImageBitmap(null);
			imgList.clear();
		}
	}

	// 内部类
	private class RoundedImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// 对图片进行裁剪成正方形后显示
				ImageView _imageView = (ImageView) view;
				// A landscape bitmap keeps a centred square: for 400×300, x = 200 − 150 = 50,
				// giving a 300×300 crop. A portrait one keeps its top square.
				if (loadedImage.getWidth() > loadedImage.getHeight()) {
					loadedImage = Bitmap.createBitmap(loadedImage, loadedImage.getWidth() / 2 - loadedImage.getHeight()
							/ 2, 0, loadedImage.getHeight(), loadedImage.getHeight());
				} else if (loadedImage.getWidth() < loadedImage.getHeight()) {
					loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(),
							loadedImage.getWidth());
				}

				// The square is then drawn with corners rounded by the same wg_corner radius as
				// faceOptions.
				_imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(loadedImage,
						PbRentDetailActivity.this.getIntegerRes(R.integer.wg_corner)));
			}
		}
	}

}
