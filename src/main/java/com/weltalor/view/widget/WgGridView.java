/*
 * A grid view that paints its own rounded-rectangle background in bgColor behind the grid content.
 * init sets the normal background to transparent so only this rectangle shows. The corner radius
 * comes from the wg_corner integer resource, from setCorner, or, in round mode, from half the
 * current height on each global layout. Size changes are forwarded to an optional
 * OnWgSizeChangedListener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.weltalor.R;

public class WgGridView extends GridView implements ViewTreeObserver.OnGlobalLayoutListener {

	private String tag = "WgGridView";

	private Paint paint;

	/**
	 * -99 means no color, and onDraw paints no background while it holds. A color whose int value
	 * is -99 therefore cannot be used.
	 */
	private int bgColor = -99;
	private int width = -1;
	private int height = -1;
	
	private int corner = 0; //圆角
	
	private boolean round = false;  //是否绘制为圆形
	
	private OnWgSizeChangedListener sizeListener;
	
	public WgGridView(Context context) {
		super(context);
		init();
	}

	public WgGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.WuKong);
		// Index 0 of the WuKong styleable supplies the color, with -99 when it is absent.
		bgColor = t.getColor(0, -99);
		t.recycle();

		init();
	}

	public WgGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setBackgroundColor(0); 
		paint = new Paint();
		paint.setAntiAlias(true);
		corner = getResources().getInteger(R.integer.wg_corner);
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(bgColor != -99){
			paint.setColor(bgColor);
			width = getWidth();
			height = getHeight();
			
			canvas.save();
			// Drawn before super.onDraw, so the grid's content appears on top of the rounded
			// rectangle.
			canvas.drawRoundRect(new RectF(0, 0,width,height), corner, corner, paint);  
			canvas.restore();	
		}
		super.onDraw(canvas);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the listener first keeps a reattached view from being registered twice.
		this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDetachedFromWindow();
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	public void setCorner(int corner) {
		this.corner = corner;
		invalidate();
	}

	@Override
	public void onGlobalLayout() {
		if(round){
			// Half the height gives fully rounded ends; for example, a 60 px tall grid gets corner
			// 30.
			corner = getHeight() / 2;
			invalidate();
		}
	}

    public void setRound(boolean isR) {
		this.round = isR;
		//重新布置 以显示效果
		requestLayout(); 
	}
    
    public void setOnWgSizeChangedListener(OnWgSizeChangedListener onWgSizeChangedListener){
    	this.sizeListener = onWgSizeChangedListener;
    }
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeListener != null){
			sizeListener.onWgSizeChanged(w, h, oldw, oldh);
		}
	}

	public  interface OnWgSizeChangedListener{
    	public abstract void onWgSizeChanged(int w, int h, int oldw, int oldh);
   }
}
