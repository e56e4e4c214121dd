/*
 * A header view that inflates item_poster into itself and gives callers the poster's face, name
 * and type child views. Each constructor runs init, so the children exist however the view is
 * created, and the setters write text straight into them.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.view.emoji.EmojiconTextView;

public class WgPoster extends LinearLayout {
    
    private Context context ;
    
    private LayoutInflater inflater ;

    private LinearLayout posterBody ;
    private WgFace posterFace ;
    private EmojiconTextView posterName ;
    private TextView posterType ;
    
	public WgPoster(Context context) {
		super(context);
		this.context = context ;
		init() ;
	}
	public WgPoster(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context ;
		init() ;
	}
	public WgPoster(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context = context ;
		init() ;
	}
	private void init(){
		inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's children to this LinearLayout,
		// which is why the findViewById calls below can find them.
		inflater.inflate(R.layout.item_poster, this);
		posterFace = (WgFace) findViewById(R.id.poster_face);
		posterBody = (LinearLayout) findViewById(R.id.poster_body);
		posterName = (EmojiconTextView) findViewById(R.id.poster_name);
		posterType = (TextView) findViewById(R.id.poster_type);
	}

	public WgFace getPosterFace() {
		return posterFace;
	}


	public TextView getPosterName() {
		return posterName;
	}

	/**
	 * Sets the text of the name view, which is an EmojiconTextView.
	 */
	public void setPosterName(String posterName) {
		this.posterName.setText(posterName);
	}
	
	public void setPosterType(String posterType) {
		this.posterType.setText(posterType);
	}



}
