/*
 * One entry in a list of likes. It inflates item_user_face into this relative layout, sizes the
 * face widget from a dimension resource, and exposes the face, a background image and a text line
 * for the caller to fill.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;

// 点赞列表单个赞
public class ItemPraise extends RelativeLayout {

	private Context context;
	
	private WgFaceItem face;
	private ImageView bgCover;
	
	private TextView textView;
	
	public ItemPraise(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ItemPraise(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.context = context;
	    initView();
	}

	public ItemPraise(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 this.context = context;
		 initView();
	}
	
	private void initView() {
		  // The new_60px dimension is converted to whole pixels for the current screen before it
		  // is passed to the face widget.
		  int bgSize = context.getResources().getDimensionPixelSize(R.dimen.new_60px);
		  
		  LayoutInflater.from(context).inflate(R.layout.item_user_face,this);
		  face = (WgFaceItem) findViewById(R.id.item_user_face);
		  face.setFaceSize(1,bgSize);
		  
		  bgCover = (ImageView) findViewById(R.id.item_face_bg);
		  
		  textView = (TextView) findViewById(R.id.item_show_text);
		
	}
	
	

	public WgFaceItem getFace() {
		return face;
	}

	/**
	 * Returns the image whose id is item_face_bg.
	 */
	public ImageView getvCover() {
		return bgCover;
	}
	
	public void setText(String text){
		// The text is shown as given.
		textView.setText(text);
	}
}
