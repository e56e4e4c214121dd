/*
 * Left-panel handle: a frame that shows the btn_left icon. It loads a slide-in and a slide-out
 * animation from resources, gives each a listener built with this view, and keeps an
 * OnLeftHandlerListener for slide callbacks.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;

/**
 * 左侧面板句柄
 */
public class WgLeftHandler extends FrameLayout {

	private Context context;

	private Animation slideInAnim;
	private Animation slideOutAnim;
	private ImageView icon;
	
	OnLeftHandlerListener listener;
	
	public WgLeftHandler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgLeftHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgLeftHandler(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
		icon = new ImageView(context);
		icon.setBackgroundResource(R.drawable.btn_left);
		addView(icon);
		
		// The animations are only loaded and given listeners here; they run when a caller starts
		// them on a view.
		slideInAnim = AnimationUtils.loadAnimation(context,
				R.anim.slip_in_from_left);
		slideInAnim.setAnimationListener(new SlideInListener(this) );
		slideOutAnim = AnimationUtils.loadAnimation(context,
				R.anim.slip_out_to_left);
		slideOutAnim.setAnimationListener(new SlideOutListener(this));

	}


	

	public interface OnLeftHandlerListener {
		void onSlideIn();
		void onSlideOut();
	}

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setOnWgLeftHandlerListener(
			OnLeftHandlerListener leftDrawerListener) {
		this.listener = leftDrawerListener;
	}

	
}
