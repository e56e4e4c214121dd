/*
 * A praise row inflated from item_forum_praise. A tap on the row opens PraiseListActivity, handing
 * it the number stored by setPraiseId through the app context's extras map. Every constructor runs
 * init, which inflates the layout and registers the row as its own click listener. setReplayBody
 * and setSingLine only change the body text view.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.PraiseListActivity;
import com.weltalor.view.emoji.EmojiconTextView;

/**
 * 赞部分组件
 * 
 */
public class WgPraiseItem extends LinearLayout implements View.OnClickListener {
    
    private Context context ;
    
    private LayoutInflater inflater ;
    private AppContext appContext ;
    private EmojiconTextView body ;
    /**
     * Set by setPraiseId and sent to PraiseListActivity; it stays 0 until setPraiseId is called.
     */
    private int praiseNum ;
    
	public WgPraiseItem(Context context) {
		super(context);
		this.context = context ;
		init() ;
	}
	public WgPraiseItem(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context ;
		init() ;
	}
	public WgPraiseItem(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context = context ;
		init() ;
	}
	private void init(){
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context) ;
		inflater.inflate(R.layout.item_forum_praise, this);
		this.setOnClickListener(this);
		body = (EmojiconTextView) findViewById(R.id.praise_item_body);
	}


    /**
     * The intent carries only the key; the value is held in appContext.extras under that key.
     */
    protected void startActivityWithExtra(Class<?> clazz, String key, Object value) {
        Intent in = new Intent();
        in.setClass(context, clazz); 
        in.putExtra(AppConstants.INTENT_EXTRA_KEY, key);
        appContext.extras.put(key, value);
        context.startActivity(in);
    }
    
    @Override
    public void onClick(View v) {
        if(v == this){
        	//打开赞列表
        	startActivityWithExtra(PraiseListActivity.class, AppConstants.KEY_PRAISE_ID, this.praiseNum);
        }
    }
    
	public void setPraiseId(int praiseId) {
		this.praiseNum = praiseId;
	}
	public void setReplayBody(String replayBody) {
		body.setText(replayBody);
	}
	/**
	 * With true, the body becomes one line and is cut with an ellipsis at its end. With false, it
	 * becomes multi-line, but any ellipsize set earlier is kept.
	 */
	public void setSingLine(boolean flag){
	    body.setSingleLine(flag);
	    if(flag){
	        body.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	    }
	}
}
