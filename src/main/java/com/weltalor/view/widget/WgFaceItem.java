/*
 * Draws a face with a colored ring by stacking three ImageViews in a FrameLayout: an outer disc,
 * an inner disc and the face image on top. setFaceSize and setFaceStyle both lead into drawFace.
 * drawFace sizes the views, fills two newly created bitmaps with the outer and inner colors, and
 * hands them to ImageUtils for rounding. The outer and inner layers stay empty until one of these
 * methods is called.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.ImageUtils;

public class WgFaceItem extends FrameLayout {

	private Context context;

	private ImageView outerView;
	private ImageView middleView;
	private ImageView face;

	private int whiteColor;
	private int greyColor;
	
	
	public WgFaceItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public WgFaceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgFaceItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		outerView = new ImageView(context);
		middleView = new ImageView(context);
		face = new ImageView(context);
		
		whiteColor = getResources().getColor(R.color.white);
		greyColor = getResources().getColor(R.color.new_bg_grey);
		
		// The order of addView calls sets the drawing order: the face is drawn last, over the
		// inner and outer layers.
		addView(outerView); 	 
		addView(middleView); 
		addView(face);
	}

// new_bg_grey <- 外圈颜色；white <- 内圈颜色。
	public void setFaceSize(int width,int square){
		drawFace(width, square , greyColor, whiteColor);  
	}

// 外圈用new_bg_grey，内圈颜色由参数决定
	public void setFaceStyle(int width,int square,int color){
		drawFace(width, square , greyColor ,  color);  
	}

// 具体操作
	public void drawFace(int strokeW,int square,int outColor,int innerColor){
		ToastUtil.setWgHeight(outerView,square,square);  //设置宽度，高度是一样的。

    // 设置参数，注意FrameLayout的参数类型：LayoutParams(int width, int height, int gravity)
		LayoutParams param = new LayoutParams(square, square , Gravity.CENTER);
		outerView.setLayoutParams(param);

    // 内圈尺寸为外圈减去两倍描边宽度
		LayoutParams inparam = new LayoutParams(square - strokeW*2, square - strokeW*2 , Gravity.CENTER);
		middleView.setLayoutParams(inparam);
		// The face reuses the inner params, so the photo fits inside the ring.
		face.setLayoutParams(inparam);  		
		Bitmap tp = Bitmap.createBitmap(square, square, Config.ARGB_8888); // 自定义一个图层。
		Canvas cavOut = new Canvas(tp); 
		
    // 画布填充主色调
		cavOut.drawColor(outColor); // 画布填色
		cavOut.save();
		// 给图片设置属性
		outerView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(tp,square)); 

		// 内圈颜色
		Bitmap tpIn = Bitmap.createBitmap(square, square, Config.ARGB_8888);
		Canvas cavIn = new Canvas(tpIn);
		cavIn.drawColor(innerColor);
		cavIn.save();
		// 给内层的部分设置属性
		middleView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(tpIn,
				square - strokeW * 2));
	}
	
	public ImageView getFace(){
		return face;
	}
}
