/*
 * A horizontal progress bar made of one indicator child, the full size of the frame, shifted left
 * so that only the progress percentage shows. The width is captured on the first layout that
 * reports a non-zero width, and positions are computed from it. setProgress either moves the
 * indicator at once, or records the change and posts a DelayedAnimRunnable 500 ms later.
 * animateProgress slides the indicator by the recorded change. setStyle sets the size and colours
 * and needs layout params to be present.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 进度条指示控件组件
 * 
 */
public class WgProgressIndex extends FrameLayout implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private Context context;

    private int totalWidth = 0;
    /**
     * The last non-zero progress set; the next change is measured from it.
     */
    private int lastProgress = 0;
    private int progressDelta = 0 ;
    
    private View indicator ;

    private int indicatorColor ;
    
    public WgProgressIndex(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WgProgressIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WgProgressIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
    	
    	indicator = new View(context);
    	// Added without params, the indicator takes FrameLayout's default match-parent size, so it
    	// is as wide as the bar.
    	addView(indicator);
    	
    	// Parks the indicator far off-screen before the width is known.
    	indicator.setX(-10000f);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    final void animateProgress(){
        // Moves by delta × width / 100 in integer maths over 1000 ms: a width of 300 and a delta
        // of 25 give 75 px.
        indicator.animate().translationXBy(progressDelta* totalWidth/100).translationYBy(0).setDuration(1000).start();
    }
    
    /**
     * 设置进度条
     * 	@param progress 进度条百分比
     * 	@param flag 0:延时后带动画效果，其他无动画效果
     */
    public void setProgress(int progress,int flag){
    	// Progress 0 resets the baseline to 0, slides the indicator out and makes it transparent.
    	if(progress == 0){
    		this.lastProgress = 0 ;
    		indicator.setX(-totalWidth); //隐藏到左边
    		indicator.setBackgroundColor(0x00000000);
    		return ;
    	}
    	indicator.setBackgroundColor(indicatorColor);
    	// The delta must be taken before lastProgress is replaced, since the delayed animation
    	// uses only the delta.
    	progressDelta = progress - lastProgress ; 
    	lastProgress = progress ;
    	if(flag == 0){
			postDelayed(new DelayedAnimRunnable(this), 500L);
    	}else{
            // With width 300 and progress 40, x = 120 − 300 = −180, leaving 120 px visible.
            indicator.setX(progress* totalWidth/100- totalWidth);
    	}
    }

    public void setStyle(int width ,int height,int bgColor,int indicatorColor){
    	this.indicatorColor = indicatorColor ;
    	// getLayoutParams must be non-null, so call this after the view has layout params.
    	ViewGroup.LayoutParams params = this.getLayoutParams() ;
    	params.width = width ;
    	params.height = height ;
    	setLayoutParams(params);
    	setBackgroundColor(bgColor);
    	indicator.setBackgroundColor(indicatorColor);
    }
    
	@Override
	public void onGlobalLayout() {
		// The width is 0 until the first layout. The listener is removed once a non-zero width is
		// read, so later resizes are not picked up.
		if(totalWidth == 0){
			this.totalWidth  = getWidth() ;
			indicator.setX(-totalWidth); //隐藏到左边
			if(totalWidth != 0) getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

}
