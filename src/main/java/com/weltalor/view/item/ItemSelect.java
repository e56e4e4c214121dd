/*
 * Gives the checkbox-item base class its own layout: initViews inflates wg_item_select_checkbox
 * into this view and assigns the inherited checkBox field from it. setOnCheckedChangeListener
 * forwards to that inner box, so the listener receives the inner CompoundButton.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weltalor.R;
import com.weltalor.global.App;

public class ItemSelect extends wk.frame.view.widget.CheckBoxItem {


	/** 上下文 */
	private Context context;

	/** app 对象 */
	private App app;



	/**
	 * 初始化控件
	 */
	private void initViews() {
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.wg_item_select_checkbox,
				this, true);
		// This assignment must run in every constructor before any call that uses checkBox.
		checkBox = (CheckBox) findViewById(R.id.wg_item_checkbox);
	}

	public ItemSelect(Context context, AttributeSet attrs, int defStyle,
			int styleRes) {
		super(context, attrs, defStyle, styleRes);
		this.context = context;
		initViews();
	}

	public ItemSelect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public ItemSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ItemSelect(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l){
		checkBox.setOnCheckedChangeListener(l);
	}

}
