/*
 * Inflates the wg_hint_network__status layout, a body with an image and a text, into this
 * FrameLayout. setHint writes a message into the text view. showHint switches the whole widget
 * between VISIBLE and GONE, and GONE also frees its space in the parent layout.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

public class WgHintNetWorkStatus extends FrameLayout {

	private String tag = "WgHintNetWorkStatus";
	private Context context ;
	private LayoutInflater inflater;

	private LinearLayout body;
	private ImageView img;
	private TextView text;
	
	
	public WgHintNetWorkStatus(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
    public WgHintNetWorkStatus(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      this.context = context;
      initView();
    }
    
    public WgHintNetWorkStatus(Context context, AttributeSet attrs, int defStyle)
    {
      super(context, attrs, defStyle);
      this.context = context;
      initView();
    }
    
    private void initView(){
    	inflater = LayoutInflater.from(context);
        // The inflated children attach to this view, so the lookups below search this view's
        // subtree.
        inflater.inflate(R.layout.wg_hint_network__status, this);
        body = (LinearLayout)findViewById(R.id.hint_network_status_body);
        img = (ImageView)findViewById(R.id.hint_network_status_img);
        text = (TextView)findViewById(R.id.hint_network_status_text);
        
    }
    
    /** Shown while the network is down, hidden otherwise. */
    public void showHint(boolean show){
    	setVisibility(show ? VISIBLE : GONE);
    }

    public void setHint(String hint){
    	text.setText(hint);
    }
}
