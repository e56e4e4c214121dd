/*
 * Pops up a drop-down below an anchor view with one to four text rows. It reports the tapped row's
 * index, together with a request code and a parameter object stored at show time, to a single
 * OnOptionSelectedListener. Four rows and three separators are inflated once; showOptions fills or
 * hides them by option count and tags each visible row with its index into the options array. The
 * other listener types are wrapped into an OnOptionSelectedListener, so each setter replaces any
 * earlier listener. A tap notifies the listener first and then dismisses the popup.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltalor.R;

public class DlgOption extends PopupWindow implements View.OnClickListener{
	//监听器
	public interface OnOptionSelectedListener {
		public abstract void onSelect(int requestCode, int option, Object pm);
	}
	private OnOptionSelectedListener listener; //监听器
	//数据
	private String tag = "DlgOption";
	private View anchorView;
	private int requestCode;  
	private Object pm;
	private String[] options = new String[0];
	
    private Animation fadeIn;
	//布局相关
	private Context context; 
	private LinearLayout contentLayout;
	private TextView option0View;
	private View split0View;
	private TextView option1View;
	private View split1View;
	private TextView option2View;
	private View split2View;
	private TextView option3View;
	
	public DlgOption(Context context){
		super();
		this.context = context;
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_option, null);
		option0View = (TextView) contentLayout.findViewById(R.id.dlg_option_0);
		split0View = contentLayout.findViewById(R.id.dlg_option_split_0);
		option0View.setOnClickListener(this);
		option1View = (TextView) contentLayout.findViewById(R.id.dlg_option_1);
		split1View = contentLayout.findViewById(R.id.dlg_option_split_1);
		option1View.setOnClickListener(this);
		option2View = (TextView) contentLayout.findViewById(R.id.dlg_option_2);
		split2View = contentLayout.findViewById(R.id.dlg_option_split_2);
		option2View.setOnClickListener(this);
		option3View = (TextView) contentLayout.findViewById(R.id.dlg_option_3);
		option3View.setOnClickListener(this);
		this.setContentView(contentLayout);
		// Being focusable, together with the background drawable and outside-touchable set below,
		// lets a touch outside the popup or the back key dismiss it.
		this.setFocusable(true); 
		this.update();
		this.setBackgroundDrawable(new BitmapDrawable()); 
		this.setOutsideTouchable(true);
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        this.setAnimationStyle(R.style.DlgMenu); 
	}
	public void showOptions(int requestCode, View anchorView, String[] options, Object pm){
		// These values are read again when a row is tapped, so a tap reports the latest
		// showOptions call.
		this.options = options;
		this.anchorView = anchorView;
		this.requestCode = requestCode;
		this.pm = pm;
		if(options.length == 1){
			option0View.setText(options[0]);
			option0View.setTag(0);
			option0View.setVisibility(View.VISIBLE);
			split0View.setVisibility(View.GONE);
			option1View.setVisibility(View.GONE);
			split1View.setVisibility(View.GONE);
			option2View.setVisibility(View.GONE);
			split2View.setVisibility(View.GONE);
			option3View.setVisibility(View.GONE);
		}else if(options.length == 2){
			option0View.setText(options[0]);
			option3View.setText(options[1]);
			option0View.setTag(0);
			option3View.setTag(1);
			option0View.setVisibility(View.VISIBLE);
			split0View.setVisibility(View.VISIBLE);
			option1View.setVisibility(View.GONE);
			split1View.setVisibility(View.GONE);
			option2View.setVisibility(View.GONE);
			split2View.setVisibility(View.GONE);
			option3View.setVisibility(View.VISIBLE);
		}else if(options.length == 3){
			option0View.setText(options[0]);
			option1View.setText(options[1]);
			option3View.setText(options[2]);
			option0View.setTag(0);
			option1View.setTag(1);
			option3View.setTag(2);
			option0View.setVisibility(View.VISIBLE);
			split0View.setVisibility(View.VISIBLE);
			option1View.setVisibility(View.VISIBLE);
			split1View.setVisibility(View.VISIBLE);
			option2View.setVisibility(View.GONE);
			split2View.setVisibility(View.GONE);
			option3View.setVisibility(View.VISIBLE);
		} else if (options.length == 4) {
			option0View.setText(options[0]);
			option1View.setText(options[1]);
			option2View.setText(options[2]);
			option3View.setText(options[3]);
			option0View.setTag(0);
			option1View.setTag(1);
			option2View.setTag(2);
			option3View.setTag(3);
			option0View.setVisibility(View.VISIBLE);
			split0View.setVisibility(View.VISIBLE);
			option1View.setVisibility(View.VISIBLE);
			split1View.setVisibility(View.VISIBLE);
			option2View.setVisibility(View.VISIBLE);
			split2View.setVisibility(View.VISIBLE);
			option3View.setVisibility(View.VISIBLE);
		}
		// The x offset starts the popup at the anchor's horizontal centre, directly below the
		// anchor; for example, a 240 px wide anchor gives an offset of 120 px.
		this.showAsDropDown(this.anchorView, this.anchorView.getWidth() / 2, 0);
	}
	public void setListener(OnOptionSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 点中第 position 项，连同这次显示的选项文字
	 */
	public interface OnDialogItemClickListener {
		void onDialogItemClick(int position, String[] items);
	}

	/**
	 * 点中的项，连同锚点、显示时的请求码和载荷
	 */
	public interface OnOptionChangeListener {
		void onOptionChange(View view, int resultCode, int position, Object objReqParam);
	}

	/**
	 * The wrapper reads the options field when a row is tapped, so the array passed is the one
	 * from the latest showOptions.
	 */
	public void setListener(final OnDialogItemClickListener itemListener) {
		setListener(new OnOptionSelectedListener() {
			@Override
			public void onSelect(int requestCode, int option, Object pm) {
				itemListener.onDialogItemClick(option, options);
			}
		});
	}

	/** 点中的项的序号 */
	public interface OnOptionListener {
		void onOption(int commendCode);
	}

	public void setListener(final OnOptionListener optionListener) {
		setListener(new OnOptionSelectedListener() {
			@Override
			public void onSelect(int requestCode, int option, Object pm) {
				optionListener.onOption(option);
			}
		});
	}

	/**
	 * The listener's resultCode parameter receives the stored requestCode, and anchorView is read
	 * at tap time.
	 */
	public void setOnOptionChangeListener(final OnOptionChangeListener changeListener) {
		setListener(new OnOptionSelectedListener() {
			@Override
			public void onSelect(int requestCode, int option, Object pm) {
				changeListener.onOptionChange(anchorView, requestCode, option, pm);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(this.listener != null){
			// Unboxes the row's Integer tag, which showOptions set on each row it made visible for
			// that option count.
			this.listener.onSelect(requestCode, (Integer)v.getTag(), pm);
		}
		this.dismiss();
	}
}
