/*
 * A progress dialog in the NoShadowDialog style that shows wg_progress_layout. showAsync and
 * dismissAsync send a message to handlers on the main looper, so they can be called from other
 * threads. dismiss acts only while the dialog is showing, and logs any exception instead of
 * throwing it.
 */
package com.weltalor.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.weltalor.R;

public class WgProgressView extends Dialog {

	private Context context;
	private ImageView logoView ;
	private String TAG = "WgProgressView";
	
	public WgProgressView(Context context) {
		super(context,R.style.NoShadowDialog);
		this.context = context ;
        // The content is set only in onCreate, so the logo is looked up again there.
        logoView = (ImageView) findViewById(R.id.img_logo);
	}
	/**
	 * 异步销毁进度条
	 */
	public void dismissAsync(){
		// A dismissal is queued only if the dialog is showing when this is called.
		if(isShowing()){
			DismissHandler handler = new DismissHandler(this, context.getMainLooper());
			handler.sendEmptyMessage(0) ;
		}
	}
	
	@Override
	public void dismiss() {
		if(isShowing()){
			try{
				// An exception from the framework dismiss is logged rather than passed to the
				// caller.
				super.dismiss();
			}catch(Exception e){
				logMessage(e.toString()) ;
			}
		}
	}
	protected void logMessage(Object msg) {
		Log.i(TAG, TAG + "   " +msg);
		// The same message is written under a second tag as well.
		Log.i("Wukong", TAG + "    " +msg);
	}
	/**
	 * 异步显示进度条
	 */
	public void showAsync(){
		new ShowHandler(this, context.getMainLooper()).sendEmptyMessage(0) ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.wg_progress_layout);
        logoView = (ImageView) findViewById(R.id.img_logo);
	}

	
}
