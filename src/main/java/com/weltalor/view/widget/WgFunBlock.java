/*
 * Inflates the wg_fun_block layout into this FrameLayout. It keeps references to the content
 * frame, the handle button and two linear blocks. Only the content frame is exposed, through
 * getContainer, for callers to add views into. All constructors share initView.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.global.AppContext;

public class WgFunBlock extends FrameLayout{
	private AppContext appContext;
	private Context context;
	
	private FrameLayout container;
	private ImageButton handler;
	
	private LinearLayout btnBlock;
	private LinearLayout contanerBlock;
	
	public WgFunBlock(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WgFunBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public WgFunBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();	
	}

	private void initView(){
		// The cast requires the application object to be an AppContext. Any other Application
		// class throws ClassCastException during construction.
		appContext = (AppContext)context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.wg_fun_block, this);
		
		contanerBlock = (LinearLayout)findViewById(R.id.wg_funs_contaner_block);
		
		container = (FrameLayout)findViewById(R.id.wg_funs_contaner);
		
		handler = (ImageButton)findViewById(R.id.wg_funs_contaner_handler);
		
		btnBlock = (LinearLayout)findViewById(R.id.wg_funs_btn_block);
	
	}

	public FrameLayout getContainer() {
		return container;
	}


}
