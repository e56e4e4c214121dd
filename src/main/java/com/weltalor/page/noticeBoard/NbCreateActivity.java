/*
 * Collects a notice draft (title, content, address, optional start and end times, a type, an
 * open-sign choice, a cover image, up to three photos, a linked board, and @-mentioned contacts)
 * in one shared NbInfos object and submits it. onCreate takes the draft from the app cache or
 * starts a new one, then initViews binds the widgets. Clicks, picker results and app events then
 * update both the draft and the views. The right action-bar button runs fillNbInfos, then
 * checkInput, then a confirm dialog. requestCreate sends the draft through publishNotice, and
 * onRequestResult closes the screen once request 1437 succeeds.
 */
package com.weltalor.page.noticeBoard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltalor.R;
import com.weltalor.dataaccess.ActionRequester;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgTimeSelect;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSingleSeleterBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the action-bar, image-slot and single-select listener, so one instance
 * receives every callback from these widgets.
 */
public class NbCreateActivity  extends    ActivityBase
	implements WgActionBar.OnActionBarListener,WgInputImg.WgInputImgListener,WgSingleSeleterBtn.OnWgSingleSeleterBtnListener
{

	private WgActionBar actionBar;
	/**
	 * faceImgInput is the cover slot (nb_create_img0); the three photo slots match photoImgIds in
	 * order.
	 */
	private WgInputImg faceImgInput,photoImgInput1,photoImgInput2,photoImgInput3;
	 private EmojiconEditText titleEdit,addrEdit, contentEdit,signWayEdit;
	 ImageView startTimeClearView,endTimeClearView;
	 TextView startTimeView,endTimeView;
	 /**被关联的班课或社区*/
	 private EmojiconTextView bbsNameView;
	 /** 关闭已关联班课或社区*/
	 private ImageButton bbsClearBtn;
	 /**社区标签*/
	 private WgSingleSeleterBtn typeSelecter; 
	 /**报名选择*/
	 private WgSingleSeleterBtn openSignSelecter;
	 /**
	  * Draft being edited; every handler writes into it, and requestCreate reads from it.
	  */
	 NbInfos nbInfos;
	 private DlgOkCancel okCancelDlg; 
	 private DlgTimeSelect timeSelectDlg;
	 private ActionRequester apiService;
	 private DisplayImageOptions imageOptions;
	 private BbsInfos bbsInfos;				//所选择关联的班课或者社区
	 private WgLlo bodyLayout;		
	 /**
	  * Used both when starting the board picker and when routing its result in onActivityResult.
	  */
	 private final int bbsRequestCode = 323;
	 private LinearLayout callFriendLayout;//提问同学选择
		private LinearLayout atFriendLayout;
		private ImageButton atFriendBtn,delCallBtn;
		private EmojiconEditText callFriendEdit;
		/**
		 * Filled from the contact picker's result and passed back to it on the next launch;
		 * resetAt sets it to "".
		 */
		private String callUserIds;
	 /**
	  * The selected index plus 11 becomes the type code in fillNbInfos, e.g. index 0 gives 11 and
	  * index 5 gives 16.
	  */
	 private String typeNames[] = new String[]{"讲座","文娱","体育","公益","社会","其他"};
	 /**
	  * The selected index is stored as-is as isOpen, so the first item gives 0 and the second
	  * gives 1.
	  */
	 private String openSignNames[] = new String[]{"是","否"};
	 /**
	  * refreshPhotos maps photo list position i to photoImgIds[i], so the photo list must hold no
	  * more entries than this array.
	  */
	 private int photoImgIds[]  = new int[]{R.id.nb_create_img1,R.id.nb_create_img2,R.id.nb_create_img3};
	 private int atCount=0;//被@的好友数量
	 private boolean atSelected=false;//是否有@好友
	 
	List<File> imageFiles = new ArrayList<File>();
	/**
	 * uploadImages appends each photo's local path here before starting the upload task.
	 */
	List<String> imagePaths = new ArrayList<String>();

	/**
	 * A non-null argument shows the board name from the bbsInfos field and copies its id, name and
	 * type into the draft. Null resets those to 0 or "" and hides the clear button.
	 */
	private void refreshBbs(BbsInfos bbsInfog) {
		if(bbsInfog!=null){
			bbsNameView.setText("同步到" + bbsInfos.getBbsName());
			nbInfos.setBbsId(bbsInfos.getId());
			nbInfos.setBbsName(bbsInfos.getBbsName());
			nbInfos.setBbsType(bbsInfos.getBbsType());
			bbsClearBtn.setVisibility(View.VISIBLE);
		}else{
			bbsNameView.setText("点击添加");
			nbInfos.setBbsId(0);
			nbInfos.setBbsName("");
			nbInfos.setBbsType(0);
			bbsClearBtn.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 跳转至选择提醒同学，链接后会在onActivityResult中响应
	 */
	private void startContactSelect() {
		Intent intent = new Intent();
		intent.setClass(NbCreateActivity.this, ContactSelectActivity.class);
		// Request code 106 is the one the matching branch in onActivityResult checks.
		intent.putExtra(AppConstants.EXTRA_SELECT_TYPE, 301);
		intent.putExtra(AppConstants.EXTRA_USER_IDS, callUserIds);
		startActivityForResult(intent, 106);
	}

	/** 清除@的同学*/
	final void resetAt() {
		atSelected =false;
		callUserIds ="";
		atFriendBtn.setImageResource(!atSelected ? R.drawable.icon_at_n : R.drawable.icon_at_p2);
		atCount = 0;
		delCallBtn.setVisibility(View.GONE);
		callFriendEdit.setText("");
	}

	final void submit() {
		// Shows the loading indicator before SubmitTask starts, with this activity passed to the
		// task.
		showLoading();
		new SubmitTask(this).execute();

	}

	final void uploadImages() {
		// Reads local paths only; photos that carry only a remote URL still add their local path
		// value.
		for (int i = 0; i < nbInfos.getPhotosImg().size(); i++) {
			imagePaths.add(nbInfos.getPhotosImg().get(i).getLocalFilePath());
		}
		new UploadImagesTask(this).execute();
	}

	/**
	 * Copies widget state into the draft. It must run before checkInput, which reads the times
	 * from the draft and not from the views.
	 */
	private void fillNbInfos() {
		nbInfos.setType(typeSelecter.getCurrentSelected() + 11);
		nbInfos.setIsOpen(openSignSelecter.getCurrentSelected()); // 公开选项
		nbInfos.setTitle(titleEdit.getWkText());
		nbInfos.setAddress(addrEdit.getWkText());

		if (!TextUtils.isEmpty(startTimeView.getText().toString())) {
			// Adds seconds to the minute-level text, e.g. "…10:30" becomes "…10:30:00"; empty text
			// is stored as "".
			nbInfos.setStartTime(startTimeView.getText().toString() + ":00");// 需返回一个标准时间格式
		} else {
			nbInfos.setStartTime("");
		}
		if (!TextUtils.isEmpty(endTimeView.getText().toString())) {
			nbInfos.setEndTime(endTimeView.getText().toString() + ":00");// 需返回一个标准时间格式
		} else {
			nbInfos.setEndTime("");
		}
		nbInfos.setSmark(contentEdit.getWkText());
		
		nbInfos.setCallSmark(callFriendEdit.getWkText());
		nbInfos.setCallUserIds(callUserIds);
	}

	/** 提交创建 */
	final void requestCreate() {
		// Cover and photos go as JSON strings made by Gson, numbers go as strings via + "", and
		// unused parameters are null. The reply arrives through requestListener.
		Gson gson = new Gson();
		apiService.publishNotice(gson.toJsonTree(nbInfos.getCoverImg()).toString(),
		gson.toJsonTree(nbInfos.getPhotosImg()).toString(),
				nbInfos.getType() + "", nbInfos.getTitle(),
				nbInfos.getStartTime(), nbInfos.getEndTime(),
				nbInfos.getAddress(), nbInfos.getIsOpen() + "", null, null,
				null, nbInfos.getSmark(), null, null, null, null, null, null,
				nbInfos.getBbsName(), nbInfos.getBbsId() + "",
				nbInfos.getBbsType() + "", nbInfos.getCallUserIds(),
				nbInfos.getCallSmark(), requestListener);
	}

	/**
	 * Checks run in order, and the first one that fails shows a toast and returns false. Title and
	 * content are read from the edits. If both times are empty, the check passes.
	 */
	private boolean checkInput() {

		boolean b = false;
		if (TextUtils.isEmpty(titleEdit.getText().toString())) {
			ToastUtil.show(this, "请填写公告的标题");
		} else if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			ToastUtil.show(this, "请填写公告详情");
		} else if (!TextUtils.isEmpty(nbInfos.getStartTime())
				&& TextUtils.isEmpty(nbInfos.getEndTime())) {
			ToastUtil.show(this, "请填写活动结束时间");
		} else if (TextUtils.isEmpty(nbInfos.getStartTime())
				&& !TextUtils.isEmpty(nbInfos.getEndTime())) {
			ToastUtil.show(this, "请填写活动开始时间");
		} else if (!TextUtils.isEmpty(nbInfos.getStartTime())
				&& !TextUtils.isEmpty(nbInfos.getEndTime())) {

			Date d1, d2, now;
			d1 = DateUtil.str2Date(nbInfos.getStartTime());
			d2 = DateUtil.str2Date(nbInfos.getEndTime());
			now = new Date();
			// Either time string that DateUtil cannot parse gives null and rejects the input.
			if (d1 == null || d2 == null) {
				ToastUtil.show(this, "活动开始结束时间设置有误");
			} else {
				log("   "+(d1.getTime()-now.getTime())+"   30758400000");
				if (d1.before(now)) {
					ToastUtil.show(this, "开始时间不可早于当前时间");
				} else if (d2.before(d1)) {
					ToastUtil.show(this, "结束时间不可早于开始时间");
				} else if (d1.getTime() - now.getTime() > 365L * 24 * 3600 * 1000) {
					ToastUtil.show(this, "活动开始时间请设置在一年以内");
				} else {
					b = true;
				}
			}

		} else {
			b = true;
		}

		return b;
	}
	  private void initViews() {
		// Every image slot is drawn with rounded corners of radius wg_corner.
		imageOptions = new DisplayImageOptions.Builder().displayer( new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(getResInteger(R.integer.wg_corner)) ).build(); 

		actionBar = (WgActionBar) findViewById(R.id.action_bar_nb_create);	
		 
		actionBar.setTvLeft("返回");		
		actionBar.setTvTitle("发布公告");	
		actionBar.setTvRight("提交");		
		actionBar.setOnActionBarListener(this);
		
		bodyLayout = (WgLlo) findViewById(R.id.nb_create_body);
		bodyLayout.setCorner(0);
		
		faceImgInput  = (WgInputImg) findViewById(R.id.nb_create_img0);
		photoImgInput1 = (WgInputImg) findViewById(R.id.nb_create_img1);
		photoImgInput2 = (WgInputImg) findViewById(R.id.nb_create_img2);
		photoImgInput3 = (WgInputImg) findViewById(R.id.nb_create_img3);
		faceImgInput.setWgInputImgListener(this);
		photoImgInput1.setWgInputImgListener(this);
		photoImgInput2.setWgInputImgListener(this);
		photoImgInput3.setWgInputImgListener(this);

		// All four slots share one LayoutParams object, so each is a square of SQUARE_IMG_SIZE
		// minus six GAP_IMG.
		ViewGroup.LayoutParams lp = faceImgInput.getLayoutParams();
		lp.width = app.getDimens().SQUARE_IMG_SIZE- app.getDimens().GAP_IMG * 6;
		lp.height = app.getDimens().SQUARE_IMG_SIZE- app.getDimens().GAP_IMG * 6;
		faceImgInput.setLayoutParams(lp);
		photoImgInput1.setLayoutParams(lp);
		photoImgInput2.setLayoutParams(lp);
		photoImgInput3.setLayoutParams(lp);
		
		typeSelecter = (WgSingleSeleterBtn) findViewById(R.id.nb_create_type);
		typeSelecter.setItems(Arrays.asList(typeNames), 3);
		// The defaults mean that an untouched form submits type 11 and isOpen 0.
		typeSelecter.setCurrentSelected(0);
		typeSelecter.setOnWgSingleSeleterBtnListener(this);
		openSignSelecter = (WgSingleSeleterBtn) findViewById(R.id.nb_create_open_sign);
		openSignSelecter.setItems(Arrays.asList(openSignNames), 3);
		openSignSelecter.setCurrentSelected(0);
		openSignSelecter.setOnWgSingleSeleterBtnListener(this);
		
		titleEdit = (EmojiconEditText) findViewById(R.id.nb_create_title);
		startTimeView = (TextView) findViewById(R.id.nb_create_start_time);
		startTimeView.setOnClickListener(this);
		endTimeView = (TextView) findViewById(R.id.nb_create_end_time);
		endTimeView.setOnClickListener(this);
		addrEdit = (EmojiconEditText) findViewById(R.id.nb_create_addr);
		// The address field accepts no emoji input.
		addrEdit.setEmojiInputable(false);
		contentEdit = (EmojiconEditText) findViewById(R.id.nb_create_contain);
		signWayEdit = (EmojiconEditText) findViewById(R.id.nb_create_sign_way);
		startTimeClearView = (ImageView) findViewById(R.id.nb_create_start_time_del);
		startTimeClearView.setOnClickListener(this);
		endTimeClearView = (ImageView) findViewById(R.id.nb_create_end_time_del);
		endTimeClearView.setOnClickListener(this);
		bbsNameView = (EmojiconTextView)findViewById(R.id.btn_add_bbs);
		bbsClearBtn = (ImageButton)findViewById(R.id.btn_del_bbs);
		bbsNameView.setOnClickListener(this);
		bbsClearBtn.setOnClickListener(this);

		callFriendLayout = (LinearLayout)findViewById(R.id.layout_call_friend);
		atFriendLayout = (LinearLayout)findViewById(R.id.edit_at_friend);
		atFriendBtn = (ImageButton)findViewById(R.id.btn_at_friend);
		delCallBtn = (ImageButton)findViewById(R.id.btn_del_call);
		callFriendEdit = (EmojiconEditText)findViewById(R.id.tx_call_friend);
		atFriendBtn.setOnClickListener(this);
		delCallBtn.setOnClickListener(this);

		// The edit and its container both forward clicks to onClick, which has no branch for them
		// here.
		callFriendEdit.setOnClickListener(this);
		atFriendLayout.setOnClickListener(this);
		callFriendLayout.setVisibility(View.VISIBLE);
		
		// Must come after actionBar and bodyLayout are assigned, because loadColorScheme
		// dereferences both.
		loadColorScheme();
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeRes[9]);
		bodyLayout.setBgColor(themeRes[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();	
		okCancelDlg = new DlgOkCancel(this);
		okCancelDlg.setListener(new SubmitConfirmListener(this));
		timeSelectDlg = new DlgTimeSelect(this);
		timeSelectDlg.setListener(new TimeSelectListener(this));
		
		apiService = ActionRequester.getInstance(NbCreateActivity.this );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// With saved state, only onRecreate runs, and no layout or draft is set up here.
		if(savedInstanceState != null ){
			onRecreate();
			return;
		}		 
		// Uses the cached draft under cacheKey if one exists, otherwise an empty NbInfos.
		nbInfos = (NbInfos) app.nbInfoCache.get(cacheKey);
		 if(nbInfos == null)
			 nbInfos = new NbInfos();
		
		pageName = "NbCreateActivity";
		setContentView(R.layout.activity_nb_create); 
		 
		initViews(); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 203 closes this screen whatever the request code was.
		if(resultCode == 203){
			finish();
		}else if(requestCode==bbsRequestCode&&data!=null){
			bbsInfos = (BbsInfos)data.getSerializableExtra("bbs");
			refreshBbs(bbsInfos);
		} else if (requestCode == 106 && data != null) {
			// A zero count leaves atSelected as it was, while the returned ids still replace
			// callUserIds.
			atCount = data.getIntExtra(AppConstants.EXTRA_SELECT_COUNT, 0);
			if (atCount > 0) {
				atSelected = true;
				callFriendEdit.requestFocus();
			}
			// 返回被@的好友UserId字串
			callUserIds = data.getStringExtra(AppConstants.EXTRA_USER_IDS);
			atFriendBtn
					.setImageResource(!atSelected ? R.drawable.icon_at_n
							: R.drawable.icon_at_p2);
			// 显示清除按钮
			delCallBtn.setVisibility(atSelected ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onSingleSelected(int viewId, int position) {
	}

	@Override
	public void onEvent(String event) {
		super.onEvent(event);
		// Appends one Img per selected path, then redraws all photo slots. An empty or null
		// selection changes nothing.
		if(AppConstants.EVENT_PHOTOS_SELECTED.equals( event )) {			 
			 if(app.selectedImagePaths != null && app.selectedImagePaths.size()>0){
				 for(int i=0;i<app.selectedImagePaths.size();i++){
					 Img img = new Img();
					 img.setLocalFilePath(app.selectedImagePaths.get(i));
					 nbInfos.getPhotosImg().add(img);
				 } 
				 refreshPhotos(nbInfos.getPhotosImg());
			 }
		}else if(AppConstants.EVENT_NB_CREATED.equals( event )){ 
				finish();
		}
	}

	@Override
	public void onImageSelected(String path, int requestCode) {
		super.onImageSelected(path, requestCode);
		if(requestCode == R.id.nb_create_img0){
			nbInfos.getFaceImg().setLocalFilePath(path);
		} else {
			Img img = new Img();
			img.setLocalFilePath(path);
			nbInfos.getPhotosImg().add(img);
			refreshPhotos(nbInfos.getPhotosImg());
			return;
		}
		WgInputImg imgView = (WgInputImg) findViewById(requestCode); 
		// Colour 0 makes the slot background transparent before the image loads.
		imgView.getIvBg().setBackgroundColor(0);
		imageLoader.displayImage("file://" + path, imgView.getIvBg(), imageOptions, imageLoadingListener);  
		imgView.setEmpty(false);
	}

 
	@Override
	public void onRequestResult(String result, int requestCode, Object param) {
		super.onRequestResult(result, requestCode, param);
		
		ResultBaseNew resultBase = jsonUtil.parseResultBase(result);
		// A response that cannot be parsed shows the generic network-failure string, and a
		// non-success code shows the server's message.
		if (resultBase == null) {
			ToastUtil.show(this, app
					.getString(R.string.network_request_fail));
			return;
		}
		if (!resultBase.getCode().equals(
				app.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
			return;
		}
		if (!resultBase.getCode().equals(
				app.getString(R.string.network_request_success_code))) {
			return;
		}
		// Only request 1437 is handled: it shows a pending-review toast, posts EVENT_NB_CREATED
		// and finishes.
		if (requestCode == 1437) { 
			ToastUtil.show(this, "提交成功，请等候审核！");		
			postEvent(AppConstants.EVENT_NB_CREATED,"");
			finish();
		}
		   
	}

	/**
	 * Shows each photo from its urlMid if present, or else from its local file. Slots past the
	 * list size are reset, e.g. two photos fill slots 1 and 2 and reset slot 3.
	 */
	public void refreshPhotos(List<Img> photos) {

		for (int i = 0; i < photos.size(); i++) {
			WgInputImg imgView = (WgInputImg) findViewById(photoImgIds[i]);
			if (TextUtils.isEmpty(photos.get(i).getUrlMid())) {
				imageLoader.displayImage("file://" + photos.get(i).getLocalFilePath(),
						imgView.getIvBg(), imageOptions, imageLoadingListener);
				imgView.setEmpty(false);
			} else {
				imageLoader.displayImage(photos.get(i).getUrlMid(), imgView.getIvBg(),
						imageOptions, imageLoadingListener);
				imgView.setEmpty(false);
			}
		}
		for (int i = photos.size(); i < photoImgIds.length; i++) {
			WgInputImg imgView = (WgInputImg) findViewById(photoImgIds[i]);
			imgView.reset();
		}

	}
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:// 点击左上导航
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:// 点击右上导航为提交
			// fillNbInfos runs before checkInput, and the confirm dialog opens only when
			// validation passes.
			fillNbInfos();
			if (checkInput()) {
				okCancelDlg.showWithThemes(
						themeRes,
						"确定无误并提交？",
						0,
						0);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onInputImgAction(int viewId, int op) {
		WgInputImg imgView = (WgInputImg) findViewById(viewId);
		if (op == 0) {//选择照片
			if (viewId == R.id.nb_create_img0) {
				// The cover allows one image, while photo slots allow the remaining capacity, e.g.
				// with one photo present, two more can be picked.
				pickImages(actionBar, 2,
						1,
						viewId);
			} else if (viewId == R.id.nb_create_img1
					|| viewId == R.id.nb_create_img2
					|| viewId == R.id.nb_create_img3) {
				// 判断剩余可选图片数
				pickImages(actionBar,
						2,
						photoImgIds.length - nbInfos.getPhotosImg().size(), viewId);
			}
		} else if (op == 1) {
			if (viewId == R.id.nb_create_img0) {
				nbInfos.setFaceImg(null);
				imgView.reset();
			} else {
				if (viewId == R.id.nb_create_img1) {
					// Each slot removes its own list index, and refreshPhotos then shifts the rest
					// left. Deleting slot 1 of three moves photos 2 and 3 into slots 1 and 2 and
					// resets slot 3.
					nbInfos.getPhotosImg().remove(0);
				} else if (viewId == R.id.nb_create_img2) {
					nbInfos.getPhotosImg().remove(1);
				} else if (viewId == R.id.nb_create_img3) {
					nbInfos.getPhotosImg().remove(2);
				}
				refreshPhotos(nbInfos.getPhotosImg());
			}
		} else if (op == 2) { 
			// The cover previews a list of at most one image at index 0. Photo slots preview the
			// whole photo list starting at the tapped slot's index.
			ArrayList<Img> photos = new ArrayList<Img>();
			int index = 0;
			if (viewId == R.id.nb_create_img0) {
				if (nbInfos.getFaceImg() != null) {
					photos.add(nbInfos.getFaceImg());
				}
			} else {
				if (nbInfos.getPhotosImg() != null && nbInfos.getPhotosImg().size() > 0) {
					photos.addAll(nbInfos.getPhotosImg());
				}
				if (viewId == R.id.nb_create_img1) {
					index = 0;
				} else if (viewId == R.id.nb_create_img2) {
					index = 1;
				} else if (viewId == R.id.nb_create_img3) {
					index = 2;
				}
			}
			openActivity(AlbumActivity.class,
					AppConstants.EXTRA_ALBUM_PARAMS,
					new Object[]{index, photos, null});
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
 
		if(v==startTimeView){
			// The clicked view's id goes to the time dialog together with the request.
			timeSelectDlg.show(true, true, v.getId());
		}else if(v==endTimeView){
			// The end time cannot be chosen until the start time has text.
			if(TextUtils.isEmpty(startTimeView.getText().toString())){
				ToastUtil.show(this, "请先选择开始时间");
			}else{
				timeSelectDlg.show(true, true, v.getId());
			}
		}else if(v==startTimeClearView){
			startTimeClearView.setVisibility(View.INVISIBLE);
			// Blank text here becomes an empty time in fillNbInfos, which checkInput treats as
			// unset.
			startTimeView.setText("");
		}else if(v==endTimeClearView){
			endTimeClearView.setVisibility(View.INVISIBLE);
			endTimeView.setText("");
		}else if (v == bbsNameView){ 
			 // The board picker's reply comes back through onActivityResult under bbsRequestCode.
			 Intent intent = new Intent();
			 intent.setClass(this, NbBbsSelectActivity.class);            			 
			 startActivityForResult(intent,bbsRequestCode);
		}else if (v == bbsClearBtn){ 
			refreshBbs(null);
		}else if (v == atFriendBtn) {
			
			startContactSelect();
		}else if(v == delCallBtn){
			//清除@好友
			DlgOkCancel dlg = new DlgOkCancel(this);
	        dlg.setListener(new ClearCallListener(this));
	        dlg.showWithThemesPayload(themeRes, "是否清空？", 302,0,null);
		}
	}
}
