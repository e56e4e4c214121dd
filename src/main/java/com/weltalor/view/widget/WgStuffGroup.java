/*
 * Shows an item's pictures and its handling status. One URL fills a single large image; otherwise
 * up to four URLs load into a row of small images, each through the shared ImageLoader with
 * rounded corners and memory and disk caching. setStatus turns a status code into its label text,
 * and setGoodsStatus sets any text directly. Every constructor calls initViews first, which sets
 * up the face views, their FIT_XY scaling and the display options.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合控件，模拟物品，包含：头像，状态，需求数量
 */
public class WgStuffGroup extends FrameLayout{
	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	
	private LinearLayout faceGroup;
	private ImageView face0Iv;
	private ImageView face1Iv;
	private ImageView face2Iv;
	private ImageView face3Iv;
	private ImageView onlyOneIv;
	
	private TextView goodsCountTv;
	private TextView goodsStatusTv;//处理状态
	
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	/**
	 * Holds the last list passed in, not a copy; faceCount is its size at the time of that call.
	 */
	private List<String> faceUrls=new ArrayList<String>();
	private int faceCount;
	/**
	 * Slots in display order, so entry i of the URL list goes to faceViews entry i.
	 */
	private List<ImageView> faceViews=new ArrayList<ImageView>();
	
	public WgStuffGroup(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public WgStuffGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgStuffGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflater = LayoutInflater.from(context);
		resources=this.getResources();
		inflater.inflate(R.layout.item_stuff_group, this); 
		
		faceGroup=(LinearLayout)findViewById(R.id.stuff_group_face);
		face0Iv=(ImageView)findViewById(R.id.stuff_group_face_0);
		face1Iv=(ImageView)findViewById(R.id.stuff_group_face_1);
		face2Iv=(ImageView)findViewById(R.id.stuff_group_face_2);
		face3Iv=(ImageView)findViewById(R.id.stuff_group_face_3);
		onlyOneIv=(ImageView)findViewById(R.id.stuff_group_only_one);
		
		onlyOneIv.setScaleType(ImageView.ScaleType.FIT_XY);
		face0Iv.setScaleType(ImageView.ScaleType.FIT_XY);
		face1Iv.setScaleType(ImageView.ScaleType.FIT_XY);
		face2Iv.setScaleType(ImageView.ScaleType.FIT_XY);
		face3Iv.setScaleType(ImageView.ScaleType.FIT_XY);

		faceViews.add(face0Iv);
		faceViews.add(face1Iv);
		faceViews.add(face2Iv);
		faceViews.add(face3Iv);
		
		goodsCountTv=(TextView)findViewById(R.id.goods_count);
		goodsStatusTv=(TextView)findViewById(R.id.goods_status);

		//初始化imageLoader
        imageLoader=ImageLoader.getInstance();
        // The corner radius comes from the wg_corner integer resource and applies to every image
        // this group loads.
        displayOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_loading)
		.showImageForEmptyUri(R.drawable.bg_loading_empty)
		.showImageOnFail(R.drawable.bg_loading_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(getResources().getInteger(R.integer.wg_corner)))
		.build();
	}
	
	//*************************get,set功能*********************//

	public TextView getGoodsCountTv() {
		return goodsCountTv;
	}	

	/**
	 * Only replaces the stored reference and does not swap the view inside the layout, so later
	 * getGoodsCountTv calls return the view passed in.
	 */
	public void setGoodsCountTv(TextView goodsCountTv) {
		this.goodsCountTv = goodsCountTv;
	}

	public ImageView getIv0() {
		return face0Iv;
	}
	public ImageView getIv1() {
		return face1Iv;
	}
	public ImageView getIv2() {
		return face2Iv;
	}
	public ImageView getIv3() {
		return face3Iv;
	}

	/**
	 * 设置物品图片链接
	 * @param goodsFaces
	 */
	public void setGoodsFaceList(List<String> goodsFaces){
		faceUrls=goodsFaces;
		// At most four URLs fit; a fifth has no slot and is not shown.
		faceCount=faceUrls.size();
		
		// With exactly one URL the single view takes it, and the four slots are cleared so images
		// from an earlier call do not stay in them.
		if(1==faceCount){

			faceGroup.setVisibility(View.GONE);
			onlyOneIv.setVisibility(View.VISIBLE);
			onlyOneIv.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(goodsFaces.get(0), onlyOneIv, displayOptions);
			for(int i=0;i<faceViews.size();i++){
				faceViews.get(i).setImageBitmap(null);
			}
		}else {
			// Zero URLs, or two or more, use the row. For 3 URLs slots 0 to 2 load and slot 3 is
			// cleared; for an empty list all four are cleared.
			faceGroup.setVisibility(View.VISIBLE);
			onlyOneIv.setVisibility(View.GONE);

			for(int i=0;i<faceCount && i<faceViews.size();i++){
				faceViews.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(goodsFaces.get(i), faceViews.get(i), displayOptions);
			}
			for(int i=faceCount;i<faceViews.size();i++){
				faceViews.get(i).setImageBitmap(null);
			}
			// Clears the single view's image left from an earlier one-URL call.
			onlyOneIv.setImageBitmap(null);
		}
	}

	public void setGoodsStatus(String aGoodsStatusStr){
		goodsStatusTv.setText(aGoodsStatusStr);
	}
	
	public void setStatus(int status){
		// Codes 0 to 4 map to fixed labels; any other code leaves the current text unchanged.
		switch (status) {
		case 0:
			setGoodsStatus("未处理");
			break;
		case 1:
			setGoodsStatus("已接受");
			break;
		case 2:
			setGoodsStatus("已拒绝");
			break;
		case 3:
			setGoodsStatus("已完成");
			break;
		case 4:
			setGoodsStatus("已超时");
			break;
		default:

			break;
		}
	}	
}
