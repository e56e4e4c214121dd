/*
 * Inflates an input row with an emoji-capable edit box and a send text view, and exposes each
 * under two public names that point to the same object, so either pair can be used.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.view.emoji.EmojiconEditText;

/**
 * 简单加入表情的输入框
 */
public class WgSimpleInputBar extends LinearLayout implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	
	public EmojiconEditText inputBox;
	public TextView sendTv;
	/** 同 inputBox、sendTv（部分页面所用的名字） */
	public EmojiconEditText inputEdit;
	public TextView sendButton;
	
	public WgSimpleInputBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public WgSimpleInputBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public WgSimpleInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_simple_input, this);
		

		inputBox=(EmojiconEditText)findViewById(R.id.wg_simple_input_box);
		sendTv=(TextView)findViewById(R.id.wg_simple_input_send);
		sendTv.setOnClickListener(this);
		inputEdit = inputBox;
		sendButton = sendTv;
	}

	/**
	 * Does nothing; a caller that sets its own click listener on sendTv or sendButton replaces
	 * this one and handles the send itself.
	 */
	@Override
	public void onClick(View v) {
	}

	
}
