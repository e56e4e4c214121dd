/*
 * Full-screen PopupWindow whose whole content is an empty FrameLayout overlay. A click on the
 * overlay dismisses the popup. The window is focusable and dismisses on outside touches, which
 * needs the background drawable set here, and it uses the DlgMenu animation style. A fade-in
 * animation stretched to 500 ms is also loaded.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.weltalor.R;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DlgForCircleChange extends PopupWindow implements View.OnClickListener {
	private String tag = "DlgForCircleChange";
	private Context context;
	private AppContext appContext;
	
	private OverlayView overlay;

	/**
	 * Because this final field has a constant initializer, it is a compile-time constant and can
	 * serve as the case label in onClick.
	 */
	private final int overlayId = 10001;//遮罩层id
	
	private List<String> items = new ArrayList<String>();
	private int selectedIndex = 0;
	private int pendingIndex = -1;
	
	private Animation animation;

	public DlgForCircleChange(Context context) {
		this.context = context;
		appContext = (AppContext)this.context.getApplicationContext();

        // Filling the window in both directions lets the overlay take every touch inside the
        // popup.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        
        //遮罩层，点击将关闭弹出框
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		overlay = new OverlayView(this.context);
		overlay.setId(overlayId);
		overlay.setLayoutParams(flp);
		overlay.setOnClickListener(this);
        setContentView(overlay);
        setFocusable(true);
        // update() applies the focus change to the popup.
        update();
        //必须设置，否则setOutsideTouchable 属性无效
        setBackgroundDrawable(new BitmapDrawable()); 
        setOutsideTouchable(true);
        animation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        // The fade is stretched to 500 ms, whatever the resource duration.
        animation.setDuration(500);
        setAnimationStyle(R.style.DlgMenu);
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the overlay is registered for clicks, so this case is the only path that closes the
		// popup from inside.
		case overlayId:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 实现点击屏幕区域关闭弹出框
	 */
	private class OverlayView extends FrameLayout{

		/**
		 * No extra behaviour; it exists only to give the overlay its own class.
		 */
		public OverlayView(Context context) {
			super(context);
		}
		
	}
}
