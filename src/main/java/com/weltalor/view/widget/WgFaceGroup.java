/*
 * Inflates the item_face_group layout into this FrameLayout and looks up four ImageViews by id.
 * Each view is exposed through its own getter so callers can fill the slots. All three
 * constructors run the same initView, so the views exist as soon as construction returns. The
 * class itself sets no images or sizes.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;

public class WgFaceGroup extends FrameLayout {
	private Context context;
	private Resources resources;
	private LayoutInflater inflater;
	private ImageView iv0;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;

	public WgFaceGroup(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WgFaceGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgFaceGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(context);
		resources = getResources();
		// Children are attached directly to this view, which is why findViewById on this view
		// finds them.
		inflater.inflate(R.layout.item_face_group, this);
		
		iv0 = 	(ImageView)findViewById(R.id.iv0);
		iv1 = 	(ImageView)findViewById(R.id.iv1);
		iv2 = 	(ImageView)findViewById(R.id.iv2);
		iv3 = 	(ImageView)findViewById(R.id.iv3);
	}
	
	public ImageView getIv0() {
		return iv0;
	}

	public ImageView getIv1() {
		return iv1;
	}
	
	public ImageView getIv2() {
		return iv2;
	}
	
	public ImageView getIv3() {
		return iv3;
	}

}
