/*
 * Lays out the cover image and up to three detail thumbnails for a notice-board item, and opens
 * the album when one is tapped. setmInfos sizes the cover to the full usable width while keeping
 * the image's aspect ratio. For a preview item it reads the size from the local file, otherwise
 * from the stored original size. setNbDetailImgs sizes the three thumbnail slots and shows as many
 * as the count given. Taps are ignored for preview items. Otherwise the view's tag and the list
 * set by setmImgInfos are passed to the album through the application's data map.
 */
package com.weltalor.page.noticeBoard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.ImgInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.imgprocess.ImageSizeUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class PageNbCover extends LinearLayout implements View.OnClickListener {

	private String tag = "PageNbCover";


	/**
	 * Screen width less 10dp, computed in initViews. For example, a 1080px screen at density 3
	 * gives 1080 - 30 = 1050.
	 */
	private int imageMaxWidth = 0;
	private int imageSize = 0;
	/**
	 * 封面区域视图
	 */
	public ImageView coverImage;
	/**
	 * 详情图片容器
	 */
	public LinearLayout detailImagesBlock;
	/**
	 * 详情中的图片，多个
	 */
	public ImageView detailImage0, detailImage1, detailImage2;
	/**
	 * 刷新
	 */
	public PullToRefreshView refreshView;

	/**
	 * 详情中的图片控件ID,多个
	 */
	public int[] detailImageIds = { R.id.nb_detai_iv_0, R.id.nb_detai_iv_1, R.id.nb_detai_iv_2 };
	/**
	 * 图片列表数据
	 */
	private List<ImgInfos> imgInfos = new ArrayList<ImgInfos>();
	/**
	 * 上下文
	 */
	private Context context;
	private AppContext appContext;
	private LayoutInflater inflater;
	private NbInfos nbInfos;

	public PageNbCover(Context context) {
		super(context);
		this.context = context;

		initViews();
	}

	public PageNbCover(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();
	}

	private void initViews() {
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.page_nb_cover, this);
		coverImage = (ImageView) findViewById(R.id.nb_cover_iv_main);
		coverImage.setOnClickListener(this);
		detailImagesBlock = (LinearLayout) findViewById(R.id.nb_cover_detail_imgs);
		detailImage0 = (ImageView) findViewById(R.id.nb_detai_iv_0);
		detailImage1 = (ImageView) findViewById(R.id.nb_detai_iv_1);
		detailImage2 = (ImageView) findViewById(R.id.nb_detai_iv_2);
		detailImage0.setOnClickListener(this);
		detailImage1.setOnClickListener(this);
		detailImage2.setOnClickListener(this);
		// The tags are the start indexes handed to the album in onClick: the cover is 0 and the
		// three detail images are 1 to 3.
		coverImage.setTag(0);
		detailImage0.setTag(1);
		detailImage1.setTag(2);
		detailImage2.setTag(3);
		imageMaxWidth = (int) (appContext.getScreenInfo().scrW - 10 * appContext.getScreenInfo().density);
		refreshView = (PullToRefreshView) findViewById(R.id.nb_cover_body);
		refreshView.setPullEnabled(true, false);

	}

	/**
	 * 启动界面，并想其中带入一个参数，用来根据这个参数来获取事先存在AppContext中的对象
	 * 
	 * @param clazz
	 * @param uuid
	 * @param dataObj
	 */
	protected void startActivityWithData(Class<?> clazz, String uuid, Object dataObj) {

		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra(AppConstants.EXTRA_DATA_KEY, uuid);
		// The object travels through the shared dataMap, and only its key goes in the intent.
		// Another call with the same key replaces the stored entry before the new screen reads it.
		appContext.dataMap.put(uuid, dataObj);
		context.startActivity(intent);
	}

	public List<ImgInfos> getmImgInfos() {
		return imgInfos;
	}

	@Override
	public void onClick(View v) {
		// Preview items have no stored images to browse, so taps do nothing. This needs setmInfos
		// to have run first.
		if(nbInfos.isPreview()){
			return;
		}
		if (v==coverImage || v==detailImage0 || v==detailImage1 || v==detailImage2) {
			startActivityWithData(AlbumActivity.class, AppConstants.DATA_KEY_COMMON, new Object[] { (Integer) v.getTag(), null, imgInfos });
		}
	}

	public void setNbDetailImgs(int length) {

		// Three square slots share the usable width less two 5dp gaps. With a usable width of 1050
		// at density 3, each side is (1050 - 30) / 3 = 340px.
		int imageMaxWidth = (int) ((this.imageMaxWidth - 10 * appContext.getScreenInfo().density) / 3);
		ViewGroup.LayoutParams imageParams = detailImage0.getLayoutParams();
		imageParams.width = imageMaxWidth;
		imageParams.height = imageMaxWidth;
		detailImage0.setLayoutParams(imageParams);
		detailImage1.setLayoutParams(imageParams);
		detailImage2.setLayoutParams(imageParams);

		// A count of 0 hides the whole thumbnail row. Otherwise the count is expected to be at
		// most 3, one per slot id.
		if (length == 0) {
			detailImagesBlock.setVisibility(View.GONE);
		} else {
			detailImagesBlock.setVisibility(View.VISIBLE);
			// All three slots are set INVISIBLE first so they keep their space, then the first
			// length slots are shown. With length 2, the third slot is left blank.
			for (int i = 0; i < detailImageIds.length; i++) {
				ImageView iv = (ImageView) findViewById(detailImageIds[i]);
				iv.setVisibility(View.INVISIBLE);
			}

			for (int i = 0; i < length; i++) {
				ImageView iv = (ImageView) findViewById(detailImageIds[i]);
				iv.setVisibility(View.VISIBLE);
			}

		}

	}

	public void setmImgInfos(List<ImgInfos> imgInfos) {
		this.imgInfos = imgInfos;
	}

	public void setmInfos(NbInfos nbInfos) {
		this.nbInfos = nbInfos;
		int width;
		int height;
		// A preview reads its size from the local file because the server-side original size is
		// not yet available.
		if(nbInfos.isPreview()){
			int[] size = ImageSizeUtil.getImageSize(nbInfos.getFaceImg().getLocalFilePath());
			width = size[0];
			height = size[1];
		}else{
			width = nbInfos.getFaceImg().getOrg_w();
			height = nbInfos.getFaceImg().getOrg_h();
		}
			
		// A zero size would divide by zero, so the cover keeps its layout size in that case.
		if (width != 0 && height != 0) {
			int imageWidth = imageMaxWidth;
			// The height is scaled to the fixed width. An 800x600 image at width 1050 gets 600 *
			// 1050 / 800 = 787px, truncated.
			int imageHeight = height * imageMaxWidth / width;
			ViewGroup.LayoutParams imageParams = coverImage.getLayoutParams();
			imageParams.width = imageWidth;
			imageParams.height = imageHeight;
			coverImage.setLayoutParams(imageParams);
 			ImgInfos temp = new ImgInfos();
			temp.setUrl_org(nbInfos.getFaceImg().getUrlOrg());
		}
	}
}
