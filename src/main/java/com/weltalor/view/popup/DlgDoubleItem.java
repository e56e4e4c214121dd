/*
 * Two-choice dialog built on dlg_double_item. show fills both sides, colours the body from the
 * theme, opens the dialog and plays the slide-in animation. A click is mapped to side 0 (left) or
 * 1 (right) and reported to up to three kinds of listener, each stored by its own setListener
 * overload. The index given to show is stored and handed back to the listeners. Every click ends
 * by dismissing the dialog, whether or not a listener is set.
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
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgLlo;

/**
 * Title:  双象选择的dialog
 */
public class DlgDoubleItem implements View.OnClickListener{
	private Context context;
	private AppContext appContext;
	private Dialog dialog;
	private View contentView;
	private ItemClickListener listener;
	private OnDoubleItemListener doubleItemListener;
	private ItemPickListener itemPickListener;
	private WgLlo body;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView leftText;
	private TextView rightText;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private Animation animation;
	
	/**
	 * Set by each show call and kept until the next one, so it always belongs to the dialog
	 * currently open.
	 */
	private int index;
	/**
	 * Used until setTheme replaces it; only show reads it.
	 */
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
		 leftLayout = (LinearLayout) contentView.findViewById(R.id.dialog_popup_llo_left);
		 rightLayout = (LinearLayout)contentView.findViewById(R.id.dialog_popup_llo_right);
		 leftLayout.setOnClickListener(this);
		 rightLayout.setOnClickListener(this);
		 animation = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
	}
	
	/**
	 * Each overload replaces only its own field, so all three listener kinds can be set at once
	 * and all fire on one click.
	 */
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void setListener(OnDoubleItemListener listener) {
		this.doubleItemListener = listener;
	}

	public void setListener(ItemPickListener listener) {
		this.itemPickListener = listener;
	}

	/** 下标 3 为对话框的底色 */
	public void setTheme(int[] themeColors) {
		this.themeColors = themeColors;
	}

	/**
	 * setThemeColors and applyTheme only delegate to setTheme; the colours take effect at the next
	 * show.
	 */
	public void setThemeColors(int[] themeColors) {
		setTheme(themeColors);
	}

	public void applyTheme(int[] themeColors) {
		setTheme(themeColors);
	}

	/**
	 * index 原样交回监听者；两侧的图标和文字（文字为 null 时保留布局里的）。
	 */
	public void show(int index, int leftIconRes, int rightIconRes, String leftLabel, String rightLabel) {
		this.index = index;
		leftIcon.setImageResource(leftIconRes);
		rightIcon.setImageResource(rightIconRes);
		if (leftLabel != null) {
			leftText.setText(leftLabel);
		}
		if (rightLabel != null) {
			rightText.setText(rightLabel);
		}
		// The theme is read on every show, so a theme changed between shows is used the next time.
		body.setBgColor(themeColors[3]);
		dialog.show();
		// An AlertDialog builds its own content when first shown, so the view is set afterwards.
		dialog.getWindow().setContentView(contentView);
		// The animation restarts on every show.
		contentView.startAnimation(animation);
	}

	@Override
	public void onClick(View view) {
		// For example, a click on rightLayout gives side 1. Any other view gives -1, which skips
		// all callbacks but still dismisses the dialog.
		int side = view == leftLayout ? 0 : view == rightLayout ? 1 : -1;
		if (side == 0 && doubleItemListener != null) {
			doubleItemListener.onLeftTvClick();
		} else if (side == 1 && doubleItemListener != null) {
			doubleItemListener.onRightTvClick();
		}
		// The label passed is whatever is on screen, which is the layout's own text if show was
		// given null. index is boxed into an Integer for valuePass.
		if (side >= 0 && itemPickListener != null) {
			itemPickListener.onItemPick(side, (side == 0 ? leftText : rightText).getText().toString(), index);
		}
		// Callbacks run in a fixed order: the left/right listener, then the pick listener, then
		// this one, and the dialog is dismissed last.
		if(listener!=null){
			//左点击
			if(view == leftLayout)listener.onItemClick(index, 0);
			else if(view == rightLayout){
				//右点击
				listener.onItemClick(index, 1);
			}
		}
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

	/** 点了左侧或右侧 */
	public interface OnDoubleItemListener {
		void onLeftTvClick();

		void onRightTvClick();
	}

	/** which：左 0、右 1；item 为该侧的文字；valuePass 为 show 时给的 index */
	public interface ItemPickListener {
		void onItemPick(int which, String item, Object valuePass);
	}
}
