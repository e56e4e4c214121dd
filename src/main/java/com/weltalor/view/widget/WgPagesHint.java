/*
 * Inflates a hint layout into this frame and offers setters for its main hint line and its
 * page-index text, both of which take ready-made strings.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltalor.R;

public class WgPagesHint extends FrameLayout {
	
	private LayoutInflater inflater;
	private TextView hintText;
	private TextView hintSubText;
	private TextView indexText;
	
	private Context context;
	public WgPagesHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	public WgPagesHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public WgPagesHint(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * The text views are looked up once, after inflation. The setters write to them directly, so
	 * wg_pages_hint must contain these ids.
	 */
	private void initView(){
		inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wg_pages_hint, this);
        hintText = (TextView) findViewById(R.id.wg_pages_hint_0);
        hintSubText = (TextView) findViewById(R.id.wg_pages_hint_1);
        indexText = (TextView) findViewById(R.id.wg_pages_hint_index);
	}
	
	public void setHintText(String hint){
		hintText.setText(hint);
	}
	public void setPageIndex(String index){
		indexText.setText(index);
	}
}
