/*
 * Two-choice dialog that inflates dlg_double_item and finds the icon and text on each side. Both
 * side containers forward their clicks to onClick. onClick hands the clicked view to a
 * ButtonClickListener, if one is set, and then always dismisses the dialog. The slide-in animation
 * is loaded once in the constructor.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgLlo;

/**
 * Title:  双象选择的dialog
 */
public class DlgDoubleBtn implements View.OnClickListener{
	private Context context;
	private AppContext appContext;
	private Dialog dialog;
	private View contentView;
	private WgLlo body;
	
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView leftText;
	private TextView rightText;
	
	/**
	 * Null-checked in onClick, so a click with no listener just closes the dialog.
	 */
	private ButtonClickListener listener;
	
	private Animation animation;
	
	public DlgDoubleBtn(Context context){
		this.context = context;
		appContext=(AppContext)this.context.getApplicationContext();
		 dialog = new AlertDialog.Builder(context).create();
		 dialog.setCanceledOnTouchOutside(true);
		 contentView =  LayoutInflater.from(context).inflate(R.layout.dlg_double_item, null);
		 body = (WgLlo) contentView.findViewById(R.id.dlg_double_item_body);
		 leftIcon = (ImageView)contentView.findViewById(R.id.dialog_popup_iv_left);
		 rightIcon = (ImageView)contentView.findViewById(R.id.dialog_popup_iv_right);
		 leftText = (TextView)contentView.findViewById(R.id.dialog_popup_tv_left);
		 rightText = (TextView)contentView.findViewById(R.id.dialog_popup_tv_right);
		 LinearLayout llo_left = (LinearLayout)contentView.findViewById(R.id.dialog_popup_llo_left);
		 LinearLayout llo_right = (LinearLayout)contentView.findViewById(R.id.dialog_popup_llo_right);
		 // Only the two side containers are clickable, so onClick receives one of these two
		 // LinearLayouts.
		 llo_left.setOnClickListener(this);
		 llo_right.setOnClickListener(this);
		 animation = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
	}
	
	@Override
	public void onClick(View v) {
		// The listener runs before dismiss and receives the container itself; callers tell the
		// sides apart by its id.
		if(listener!=null)listener.onButtonClick(v);
		dialog.dismiss();
	}

 
	/**按钮点击事件监听
	 *
	 */
	public interface ButtonClickListener{
		/**
		 * v is the clicked side container.
		 */
		public void onButtonClick(View v);
	}
}
