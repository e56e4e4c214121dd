/*
 * Body of the left panel: it inflates wg_left_funs_block into itself and exposes the inner frame
 * through getContainer for callers to fill. Clicks on the two button layouts become onFunClick
 * calls on the listener, with 0 for the left button and 1 for the right.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltalor.R;

/**
 * 左侧面板方丈主体
 */
public class WgLeftFunsBlock extends LinearLayout implements View.OnClickListener {

	private LinearLayout btnsContainer;
	private LinearLayout leftBtn;
	private LinearLayout rightBtn;
	private OnFunsBlockListener listener;
	private FrameLayout container;
	
	private Context context;
	
	public WgLeftFunsBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgLeftFunsBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgLeftFunsBlock(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
		
		// Inflated with this as the root, so the ids below are looked up among its children; a
		// missing id leaves null, which fails at setOnClickListener.
		LayoutInflater.from(context).inflate(R.layout.wg_left_funs_block, this);
		
		container = (FrameLayout) findViewById(R.id.wg_left_funs_container);
		btnsContainer = (LinearLayout) findViewById(R.id.wg_left_funs_btns_container);
		 
		leftBtn = (LinearLayout) findViewById(R.id.wg_left_funs_btn_left);
		leftBtn.setOnClickListener(this);

		rightBtn = (LinearLayout) findViewById(R.id.wg_left_funs_btn_right);
		rightBtn.setOnClickListener(this);
	}

	public FrameLayout getContainer(){
		return container;
	}
	
	@Override
	public void onClick(View v) {
		if(v == leftBtn){
			// Clicks are dropped without notice while no listener is set.
			if(listener != null) listener.onFunClick(0);
		}else if(v == rightBtn){
			if(listener != null) listener.onFunClick(1);
		}
	}
	
	
	public interface OnFunsBlockListener{
		void onFunClick(int which);
	}
	public void setOnWgLeftFunsBlockListener(OnFunsBlockListener listener){
		this.listener = listener;
	}

}
