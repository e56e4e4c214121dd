/*
 * Builds an image tile in code: an inner frame holding a full-size background image, a top-left
 * tag image, a top-right delete image and a bottom info band with two text lines and a divider.
 * Everything except the background starts hidden. The inner frame fills this view until
 * setContentSize, or any of its three aliases, gives it a fixed centred size. Clicks on the tag or
 * the delete image go to onClick, which passes the whole tile to the OnImageClickListener; the
 * caller tells tiles apart by the index stored with setIndex.
 */
package com.weltalor.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;

/**
 * 重量级自定义控件，里面包含： 
 * 0、本身是一个图片
 * 1、包含一个删除按钮，点击事件将会向外暴露 
 * 3、包含一个简单的文字容器 
 */
@SuppressLint({ "ViewConstructor", "ViewConstructor" })
public class WgStuffImg extends FrameLayout implements View.OnClickListener {
	
	private Context context;
	private AppContext appContext;
	
	// 方法接口
	public interface OnImageClickListener {
		void onImageClick(WgStuffImg img);
	}

	@SuppressWarnings("unused")
	private int style = 0;

	@SuppressWarnings("unused")
	private int requestCode = 321;

	// Set only by setIndex and not derived here, so it means whatever position the caller assigns.
	private int index;// 第几个
	private FrameLayout contentLayout;
	private FrameLayout.LayoutParams contentParams;

	private ImageView bgIv;// 背景图片
	private ImageView tagIv;
	private ImageView deleteIv;// 删除图片
	private WgLlo infoGroup;// 文字信息
	@SuppressWarnings("unused")
	private TextView info0Tv;
	@SuppressWarnings("unused")
	private ImageView lineIv;
	@SuppressWarnings("unused")
	private TextView info1Tv;


	private OnImageClickListener listener;

	public WgStuffImg(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public WgStuffImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
	}


	public WgStuffImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}


	/***********************初始化函数**********************************/
	private void initViews() {
		appContext=(AppContext) context.getApplicationContext();
		
		contentLayout = new FrameLayout(context);
		// Added without layout params, so FrameLayout's default makes it match this view's size
		// until setContentSize runs.
		this.addView(contentLayout);

		// 背景图片
		bgIv = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		bgIv.setLayoutParams(params);
		bgIv.setScaleType(ImageView.ScaleType.FIT_XY);
		contentLayout.addView(bgIv);

		// 标签小图片
		tagIv = new ImageView(context);
		tagIv.setBackgroundResource(R.drawable.btn_delete);
		// Shares onClick with the delete image, so the listener cannot tell which of the two was
		// tapped.
		tagIv.setOnClickListener(this);
		FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		tagParams.gravity = Gravity.LEFT | Gravity.TOP;
		tagIv.setLayoutParams(tagParams);
		tagIv.setVisibility(View.GONE);
		contentLayout.addView(tagIv);

		// 删除按钮
		deleteIv = new ImageView(context);
		deleteIv.setBackgroundResource(R.drawable.btn_delete);
		deleteIv.setOnClickListener(this);
		FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		deleteParams.gravity = Gravity.RIGHT | Gravity.TOP;
		// The gap is doubled on both the top and the right, which moves the delete image in from
		// the corner.
		deleteParams.topMargin=appContext.getBaseInfos().GAP_IMG*2;
		deleteParams.rightMargin=appContext.getBaseInfos().GAP_IMG*2;
		deleteIv.setLayoutParams(deleteParams);
		deleteIv.setVisibility(View.GONE);
		contentLayout.addView(deleteIv);

		// 文字信息
		infoGroup = new WgLlo(context);
		FrameLayout.LayoutParams infoGroupParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		infoGroupParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		infoGroup.setLayoutParams(infoGroupParams);
		infoGroup.setOrientation(LinearLayout.VERTICAL);

		// 第一行文字及分隔线
		FrameLayout twinsLo = new FrameLayout(context);
		info0Tv = new TextView(context);
		info0Tv.setGravity(Gravity.CENTER);
		info0Tv.setTextSize(appContext.getBaseInfos().TEXT_SIZE_TINY);
		info0Tv.setTextColor(Color.WHITE);
		twinsLo.addView(info0Tv);
		
		// The divider is 2 pixels tall and spans the width minus 20 pixels of margin on each side,
		// centred over the first text line in the same frame.
		FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 2);
		lineParams.setMargins(20, 0, 20, 0);
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
				20, 0);
		lineParams.gravity = Gravity.CENTER;
		lineIv = new ImageView(context);
		lineIv.setBackgroundColor(Color.argb(0xBB, 0xFF, 0, 0));
		lineIv.setLayoutParams(lineParams);
		twinsLo.addView(lineIv);
		
		info1Tv = new TextView(context);
		info1Tv.setGravity(Gravity.CENTER);
		info1Tv.setTextSize(appContext.getBaseInfos().TEXT_SIZE_TINY);
		info1Tv.setTextColor(Color.WHITE);

		// The first line and its divider share one frame, so the line overlays the text; the
		// second line sits below them in the vertical group.
		infoGroup.addView(twinsLo);
		infoGroup.addView(info1Tv);
		
		infoGroup.setBgColor(getResources().getColor(R.color.txt_background));
		
		infoGroup.setVisibility(View.GONE);
		
		contentLayout.addView(infoGroup);
		
		// Hides the divider at the start; this call needs lineIv, which is created above.
		setLineShow(false);

	}

	/**
	 * 设置内容尺寸
	 * 
	 * @param contentWidth
	 * @param contentHeight
	 */
	public void setContentSize(int contentWidth, int contentHeight) {
		// Gravity.CENTER keeps the resized content centred inside this view when the content is
		// smaller.
		contentParams = new FrameLayout.LayoutParams(contentWidth,
				contentHeight, Gravity.CENTER);
		contentLayout.setLayoutParams(contentParams);
	}

	/** 同 setContentSize（各页面所用的名字） */
	public void setSize(int contentWidth, int contentHeight) {
		setContentSize(contentWidth, contentHeight);
	}

	public void setImgSize(int contentWidth, int contentHeight) {
		setContentSize(contentWidth, contentHeight);
	}

	public void setImageSize(int contentWidth, int contentHeight) {
		setContentSize(contentWidth, contentHeight);
	}

	public int getIndex() {
		return index;
	}

	public ImageView getIvBg() {
		return bgIv;
	}

	public ImageView getIvRt() {
		return deleteIv;
	}

	public ImageView getIvTag() {
		return tagIv;
	}

	public TextView getTvInfo0() {
		return info0Tv;
	}

	public TextView getTvInfo1() {
		return info1Tv;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is set are ignored.
		if (null != listener)
			listener.onImageClick(this);
	}

	/***********************设置属性函数**********************************/

	public void setIndex(int aIndex) {
		this.index = aIndex;
	}

	
	/**
	 * @function:删除按钮是否显示
	 * @param isShow
	 * @return void
	 */
	public void setIvDeleteShow(boolean isShow){
		deleteIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}	

	public void setLineShow(boolean isShow){
		lineIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}	

	public void setLloInfosShow(boolean isShow) {
		// Shows or hides the whole bottom band: both text lines and the divider together.
		infoGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setOnWgStuffImgListener(OnImageClickListener listener) {
		this.listener = listener;

	}

}
