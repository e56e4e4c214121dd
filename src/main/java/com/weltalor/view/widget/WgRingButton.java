/*
 * Stacks a ring, an image and a text label from the wg_ring_button layout and keeps the ring and
 * label the same colour. The stroke width, colour and label come from the RingButton attributes
 * when the view is inflated from XML. setStroke, setColor and setContent change them afterwards.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;

public class WgRingButton extends FrameLayout {

	private final Context context;

	private final LayoutInflater inflater;

	private WgRingView ringView;

	private TextView contentView;

	private ImageView faceView;

	private int strokeWidth = 0;

	private int color = 0;

	private String content = "";

	public WgRingButton(Context context) {
		this(context, null);
	}

	public WgRingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_ring_button, this);
		faceView = (ImageView) findViewById(R.id.face);
		ringView = (WgRingView) findViewById(R.id.circle);
		contentView = (TextView) findViewById(R.id.content);
		// Attributes are read by index within RingButton. Index 0 is the stroke width, an integer
		// defaulting to 0; index 1 is the colour, defaulting to white; index 2 is the label, null
		// when absent.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RingButton);
		strokeWidth = ta.getInteger(0, 0);
		color = ta.getColor(1, Color.WHITE);
		content = ta.getString(2);
		ta.recycle();
		setStroke(strokeWidth);
		setColor(color);
		setContent(content);
	}

	public ImageView getImageView() {
		return faceView;
	}

	public void setColor(int color) {
		ringView.setColor(color);
		contentView.setTextColor(color);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	/**
	 * The width is passed to WgRingView, which only stores it, so the new width shows at the
	 * ring's next draw.
	 */
	public void setStroke(int strokeWidth) {
		ringView.setStrokeWidth(strokeWidth);
	}
}
