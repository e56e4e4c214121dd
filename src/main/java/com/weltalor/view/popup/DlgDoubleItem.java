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
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgLlo;

/**
 * Title:  双象选择的dialog
 */
public class DlgDoubleItem implements View.OnClickListener{
	/**
	 * Two-choice dialog that reports which side was tapped along with the stored index.
	 */
	private Context context;
	private AppContext appContext;
	private Dialog dialog;
	private View contentView;
	private ItemClickListener listener;
	private WgLlo body;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView leftText;
	private TextView rightText;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private Animation animation;
	
	/**
	 * Returned unchanged to the listener and stays 0 unless changed.
	 */
	private int index;
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;


	
	public DlgDoubleItem(Context context){
		this.context = context;
		appContext=(AppContext)this.context.getApplicationContext();
		 dialog = new AlertDialog.Builder(context).create();
		 dialog.setCanceledOnTouchOutside(true);
		 contentView = LayoutInflater.from(context).inflate(R.layout.dlg_double_item, null);
		 body = (WgLlo) contentView.findViewById(R.id.dlg_double_item_body);
		 leftIcon = (ImageView)contentView.findViewById(R.id.dialog_popup_iv_left);
		 rightIcon = (ImageView)contentView.findViewById(R.id.dialog_popup_iv_right);
		 leftText = (TextView)contentView.findViewById(R.id.dialog_popup_tv_left);
		 rightText = (TextView)contentView.findViewById(R.id.dialog_popup_tv_right);
		 // Kept as fields because onClick matches the tapped view by identity against them.
		 leftLayout = (LinearLayout) contentView.findViewById(R.id.dialog_popup_llo_left);
		 rightLayout = (LinearLayout)contentView.findViewById(R.id.dialog_popup_llo_right);
		 leftLayout.setOnClickListener(this);
		 rightLayout.setOnClickListener(this);
		 animation = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
	}
	
	@Override
	public void onClick(View view) {
		if(listener!=null){
			//左点击
			if(view == leftLayout)listener.onItemClick(index, 0);
			else if(view == rightLayout){
				//右点击
				listener.onItemClick(index, 1);
			}
		}
		// Always dismisses, with or without a listener.
		dialog.dismiss();
	}
	
	/**
	 * item点击事件监听
	 *
	 */
	public interface ItemClickListener{
		/**左侧0   右侧是1
		 * @param index
		 * @param side
		 */
		public void onItemClick(int index, int side);
	}
}
