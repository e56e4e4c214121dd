/*
 * Shows an existing application taken from appGlobal.transferMap under transferKey, with no
 * network load of its own. bindData chooses the title text, face picture and menu options from the
 * application status (0, 1 or 2) and fills the text and image views. It also builds imgList in the
 * order ID front, ID back, student front, student back. Tapping an image opens the album at that
 * image's index. onRequestSuccess treats a success reply with code 1084 as a cancelled application
 * and closes the page.
 */
package com.weltalor.page.WkCard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.dataaccess.CardApi;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.WkCardInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

public class WkCardApplyDetailActivity extends ActivityBase implements WgActionBar.OnActionBarListener{
	/** 以下(Wg)是自定义组件 */
	private WgActionBar actionBar; // (Wg)
	private WgLlo body; // (Wg)
	private TextView titleView, wkIdView, wkNameView, realNameView, schoolNameView,
				phoneView, addressView, idCardNumView;
	private ImageView faceView, idCardFrontView, idCardBackView, studentCardFrontView, studentCardBackView;
	/**
	 * Items are set by bindData from one of the three option arrays; a tap on any item only
	 * toggles the popup.
	 */
	private ActionMorePopup moreMenu;
	
	WkCardInfos cardInfos;
	CardApi cardApi;
	private String[] cancelOptions = {"取消申请", "联系悟空"};
	private String[] contactOnlyOptions = {"联系悟空"};
	private String[] reapplyOptions = {"重新申请", "联系悟空"};
	
	/**
	 * Filled once by bindData; positions 0 to 3 match the start index that onClick passes to the
	 * album.
	 */
	private List<Img> imgList = new ArrayList<Img>();

	/**
	 * 初始化视图
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_wk_card_apply_detail); // (Wg)
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setTvTitle("悟空卡申请");
		actionBar.setOnActionBarListener(this);
		
		body = (WgLlo) findViewById(R.id.wk_card_apply_detail_body); // (Wg)
		body.setCorner(0);
		
		titleView = (TextView) findViewById(R.id.wk_card_apply_detail_title);
		faceView = (ImageView) findViewById(R.id.wk_card_apply_detail_face);
		wkIdView = (TextView) findViewById(R.id.wk_card_apply_detail_wk_id);
		wkNameView = (TextView) findViewById(R.id.wk_card_apply_detail_wk_name);
		realNameView = (TextView) findViewById(R.id.wk_card_apply_detail_real_name);
		schoolNameView = (TextView) findViewById(R.id.wk_card_apply_detail_school_name);
		wkIdView = (TextView) findViewById(R.id.wk_card_apply_detail_wk_id);
		phoneView = (TextView) findViewById(R.id.wk_card_apply_detail_phone);
		addressView = (TextView) findViewById(R.id.wk_card_apply_detail_address);
		idCardNumView = (TextView) findViewById(R.id.wk_card_apply_detail_id_card_num);
		
		idCardFrontView = (ImageView) findViewById(R.id.wk_card_apply_detail_id_card_img_1);
		idCardBackView = (ImageView) findViewById(R.id.wk_card_apply_detail_id_card_img_2);
		studentCardFrontView = (ImageView) findViewById(R.id.wk_card_apply_detail_student_card_img_1);
		studentCardBackView = (ImageView) findViewById(R.id.wk_card_apply_detail_student_card_img_2);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(appGlobal.getScreenConfig().SQUARE_IMG_SIZE, appGlobal.getScreenConfig().SQUARE_IMG_SIZE);
		// The margin is 10 density-independent pixels scaled by screen density, for example 30 px
		// at density 3.
		lp2.rightMargin = (int) (10 * appGlobal.getScreenConfig().density);
		idCardFrontView.setLayoutParams(lp2);
		idCardBackView.setLayoutParams(lp2);
		studentCardFrontView.setLayoutParams(lp2);
		studentCardBackView.setLayoutParams(lp2);
		idCardFrontView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		idCardBackView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		studentCardFrontView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		studentCardBackView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The activity itself handles these clicks in onClick, which maps each view to its album
		// index.
		idCardFrontView.setOnClickListener(this);
		idCardBackView.setOnClickListener(this);
		studentCardFrontView.setOnClickListener(this);
		studentCardBackView.setOnClickListener(this);
		
		applySkin(); // 皮肤控制
		
		// Created after applySkin and before bindData, because bindData sets its items.
		moreMenu = new ActionMorePopup(this, actionBar, resources.getDimensionPixelSize(R.dimen.right_box_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		moreMenu.setOnItemClickListener(new ActionMorePopup.OnItemClickListener() {
			@Override
			public void onItemClick(PopupWindow pop, View view, int position) {
				moreMenu.toggle();
			}
		});
		moreMenu.setSkin(skinRes);
		
		bindData();
	}
	private void bindData(){
		// Status 0 offers cancelling, 1 offers only contact, and 2 offers reapplying; any other
		// status leaves the title, face and menu unset.
		if(cardInfos.getStatus() == 0){
			titleView.setText("小悟已经收到你的申请资料，请耐心等候。");
			faceView.setBackgroundResource(R.drawable.monkey19);
			moreMenu.setItems(cancelOptions);
		}else if(cardInfos.getStatus() == 1){
			titleView.setText("小悟已经把你的资料递交银行审核，请耐心等候银行工作人员联系。");
			faceView.setBackgroundResource(R.drawable.monkey20);
			moreMenu.setItems(contactOnlyOptions);
		}else if(cardInfos.getStatus() == 2){
			// A rejection shows the server's reason when one is present, otherwise a generic sorry
			// line.
			if(!TextUtils.isEmpty(cardInfos.getReason())) titleView.setText("十分抱歉，您的申请未审核通过：" + cardInfos.getReason() + "。");
			else titleView.setText("十分抱歉，您的申请未审核通过。");
			faceView.setBackgroundResource(R.drawable.monkey11);
			moreMenu.setItems(reapplyOptions);
		}
		wkIdView.setText(cardInfos.getUserId());
		wkNameView.setText(cardInfos.getNickName());
		realNameView.setText(cardInfos.getFirstName());
		schoolNameView.setText(cardInfos.getOrganization());
		phoneView.setText(cardInfos.getPhone());
		addressView.setText(cardInfos.getAddress());
		idCardNumView.setText(cardInfos.getCardId());
		imageLoadHelper.displayImg(cardInfos.getIdCardImg1(), appGlobal.getScreenConfig().SQUARE_IMG_SIZE, idCardFrontView, null, null);
		imageLoadHelper.displayImg(cardInfos.getIdCardImg2(), appGlobal.getScreenConfig().SQUARE_IMG_SIZE, idCardBackView, null, null);
		imageLoadHelper.displayImg(cardInfos.getStudentCardImg1(), appGlobal.getScreenConfig().SQUARE_IMG_SIZE, studentCardFrontView, null, null);
		imageLoadHelper.displayImg(cardInfos.getStudentCardImg2(), appGlobal.getScreenConfig().SQUARE_IMG_SIZE, studentCardBackView, null, null);
		// Appended in the same order as the four views so album positions line up with onClick's
		// start values.
		imgList.add(cardInfos.getIdCardImg1());
		imgList.add(cardInfos.getIdCardImg2());
		imgList.add(cardInfos.getStudentCardImg1());
		imgList.add(cardInfos.getStudentCardImg2());
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left: {
			onBackPressed();
			} break;
		case R.id.action_bar_llo_right:{
			moreMenu.toggle();
			} break;
		default:
			break;
		}
	}
	@Override
	public void onRequestSuccess(String json, int code, Object parser) {
		super.onRequestSuccess(json, code, parser);
		hideLoading();
		ResultBaseNew result = dataCache.parseResult(json);
		// A null parse gives the generic failure string, and a code other than the success code
		// shows the server message.
		if(result == null) ToastUtil.show(WkCardApplyDetailActivity.this,appGlobal.getString(R.string.network_request_fail));
		else if(!result.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) ToastUtil.show(WkCardApplyDetailActivity.this, result.getMsg());
		else if(result.getCode().equals(appGlobal.getString(R.string.network_request_success_code))){
			// 取消申请的请求
			if(code == 1084){
				ToastUtil.show(WkCardApplyDetailActivity.this, "取消申请成功");
				finish();
			}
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
		// The API instance is obtained here rather than in onCreate, so it depends on the base
		// class calling initHomeWatcher.
		cardApi = CardApi.getInstance(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A click from any other view falls through with start 0, opening the album at the first
		// image.
		int start = 0;
		if(v == idCardFrontView) start = 0;
		else if(v == idCardBackView) start = 1;
		else if(v == studentCardFrontView) start = 2;
		else if(v == studentCardBackView) start = 3;
		openActivity(AlbumActivity.class, AppConstants.REQUEST_CODE_ALBUM, start, imgList, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) closePage();
		else {
			// Needs a WkCardInfos placed in the transfer map by the caller; without one the page
			// closes before any view is built.
			cardInfos = (WkCardInfos) appGlobal.transferMap.get(transferKey);
			if(cardInfos == null) closePage();
			else{
				setContentView(R.layout.activity_wk_card_apply_detail);
				initViews();
			}
		}
	}
}
