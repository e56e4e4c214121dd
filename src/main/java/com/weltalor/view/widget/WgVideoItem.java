/*
 * Video list entry inflated from a layout: a thumbnail, a title and a duration line.
 * setImageLoader and setOptionsFace must be called before setmInfos, which hands the face image
 * address to the loader and fills in the text.
 */
package com.weltalor.view.widget;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.VideoInfos;
import com.weltalor.global.AppContext;

public class WgVideoItem extends RelativeLayout implements View.OnClickListener {
	private AppContext appContext;
	private VideoInfos infos;

	private FrameLayout faceBlock;
	private ImageView faceView, playButton;
	private TextView titleView, durationView;

	/**
	 * The loader and its display options are both set from outside; the widget does not create its
	 * own.
	 */
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	private String tag = "WgVideoItem";
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private Context context;

	public WgVideoItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgVideoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgVideoItem(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.item_video, this);
		// Five density-independent pixels on each side; at density 2 that is 10 px.
		this.setPadding((int) (5 * appContext.getBaseInfos().density), (int) (5 * appContext.getBaseInfos().density),
				(int) (5 * appContext.getBaseInfos().density), (int) (5 * appContext.getBaseInfos().density));

		faceView = (ImageView) findViewById(R.id.post_item_func_face);
		playButton = (ImageView) findViewById(R.id.post_item_func_play);
		faceBlock = (FrameLayout) findViewById(R.id.post_item_func_face_block);
		faceBlock.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.post_item_func_info0);
		durationView = (TextView) findViewById(R.id.post_item_func_info1);
	}

	@Override
	public void onClick(View arg0) {
	}

	public void setImageLoader(com.nostra13.universalimageloader.core.ImageLoader mImageLoader) {
		this.imageLoader = mImageLoader;
	}

	public void setOptionsFace(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.displayOptions = options;
	}

	public void setmInfos(VideoInfos mInfo) {
		this.infos = mInfo;

		titleView.setSingleLine(true);
		durationView.setSingleLine(true);

		// The three blocks are made visible on each call, so a caller that hid them earlier gets
		// them back here.
		faceBlock.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		durationView.setVisibility(View.VISIBLE);

		// The face image's original URL goes through LoadImgUtils.getImgUrl with the square image
		// size before loading; the null listener means there are no load callbacks.
		imageLoader.displayImage(LoadImgUtils.getImgUrl(infos.getFaceImg().getUrlOrg(), appContext.getBaseInfos().SQUARE_IMG_SIZE, 0), faceView,
				displayOptions, null);

		titleView.setText(infos.getVideoTag());
		// The duration is shown as a count of seconds: 12 gives "播放时长：12秒".
		durationView.setText("播放时长：" + infos.getVideoDuration() + "秒");

	}

}
