/*
 * Full-screen guide popup showing dlg_guide with a text area and cancel and next buttons. Button
 * clicks go to a GuideListener's onCancel or onNext. setOnGuideListener wraps a one-method
 * OnGuideListener into a GuideListener whose two callbacks both call onComplete. The buttons do
 * not dismiss the popup themselves; it closes through close(), an outside touch, or whatever the
 * listener does. A second setOnDismissListener overload adapts a DialogInterface.OnDismissListener
 * to the popup's own dismiss callback.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;

/**
 * Title:  引导界面
 */
public class DlgGuide extends PopupWindow implements View.OnClickListener{
	private String tag = "DlgGuide";
	private Context context;
	private AppContext appContext;
	private View contentView;
	private LinearLayout body;
	private TextView text;
	private TextView cancelButton;
	private TextView nextButton;
	
	/**
	 * Stays null until setOnGuideListener runs; until then clicks on either button do nothing.
	 */
	private GuideListener listener;
	
	private Animation fadeIn;
	
	public DlgGuide(Context context){
		this.context = context;
		appContext=(AppContext)context.getApplicationContext();
		
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        
        contentView =  LayoutInflater.from(context).inflate(R.layout.dlg_guide, null);
        body = (LinearLayout) contentView.findViewById(R.id.dlg_guide_body);
        text = (TextView) contentView.findViewById(R.id.dlg_guide_text);
        cancelButton = (TextView) contentView.findViewById(R.id.dlg_guide_btn_cancel);
        cancelButton.setOnClickListener(this);
        nextButton = (TextView) contentView.findViewById(R.id.dlg_guide_btn_next);
        nextButton.setOnClickListener(this);
        setContentView(contentView);
        setFocusable(true);
        // update() applies the focus change to the popup.
        update();
        //必须设置，否则setOutsideTouchable 属性无效
        setBackgroundDrawable(new BitmapDrawable()); 
        setOutsideTouchable(true);
        fadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        // The fade is stretched to 500 ms, whatever the resource duration.
        fadeIn.setDuration(500);
        setAnimationStyle(R.style.DlgMenu);
	}
	

	@Override
	public void onClick(View view) {
		// Neither branch dismisses the popup, so the listener or the caller must close it.
		if(view == cancelButton){
			if(listener!=null)listener.onCancel();
		}else if(view == nextButton){
			if(listener!=null)listener.onNext();
		}
	}
	
	/** The guide has one page: either button completes it. */
	public interface OnGuideListener {
		void onComplete();
	}

	/**
	 * Replaces any earlier listener. guideListener must be non-null, or a button click throws a
	 * NullPointerException.
	 */
	public void setOnGuideListener(final OnGuideListener guideListener) {
		this.listener = new GuideListener() {
			@Override
			public void onCancel() {
				guideListener.onComplete();
			}

			@Override
			public void onNext() {
				guideListener.onComplete();
			}
		};
	}

	public void close() {
		// Same as dismiss(), so any dismiss listener that is set fires.
		dismiss();
	}

	/** 引导关闭时通知（对话框形式的监听，不带对话框对象） */
	public void setOnDismissListener(final DialogInterface.OnDismissListener dismissListener) {
		// Overload resolution picks PopupWindow's own setOnDismissListener here, because the
		// argument is a PopupWindow.OnDismissListener, so the call does not recurse.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// There is no DialogInterface to pass, so receivers get null and must not use it.
				dismissListener.onDismiss(null);
			}
		});
	}

	/**
	 * 引导界面按钮点击事件监听器
	 *
	 */
	public interface GuideListener{
		/**
		 * 结束引导
		 */
		public void onCancel();
		/**
		 * 进行下一步引导
		 */
		public void onNext();
	}
	
}
