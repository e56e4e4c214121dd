/*
 * Builds a settings row from a layout: a title, a switch widget that stays hidden until
 * setShowSwitch(true), and a right-hand arrow icon, configured from XML attributes or through
 * setters. Each click flips the open flag and reports it to the OnSettingBarListener, which
 * setOnWgSettingBarListener registers together with the row's click handling. The open look is a
 * background taken from the theme array: setOpen applies it and setTheme applies it again.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;

/**
 * 封装设置模块的标题栏，包含：标题、箭头or拨片
 */
public class WgSettingBar extends WgLlo implements View.OnClickListener {
	@SuppressWarnings("unused")
	private String tag = WgSettingBar.class.getSimpleName();

	public interface OnSettingBarListener {
		void onSwitched(boolean isOn, int ID);
	}

	private Context context;
	private LayoutInflater inflater;
	private TextView titleTv;// 标题文字
	private ImageView rightIv;// 右边图标
	private WgSwitcherBtn switcherBtn;// 拨片按钮

	private OnSettingBarListener listener;// 监听器

	private Resources resources;// 资源文件
	private Paint paint;
	@SuppressWarnings("unused")
	private int fillColor = -99;
	@SuppressWarnings("unused")
	private int fillDefault = -1;
	@SuppressWarnings("unused")
	private int sizeDefault = -1;

	// //////////////////////设置属性////////////////////

	@SuppressWarnings("unused")
	private boolean open = false;// 开启，控制拨片
	private String hintLeft;
	private String hintRight;
	private int wgTextColor;

	private int iconType = 0;// 0为向下箭头

	private String text;
	private int textSize;

	private int[] theme = AppConstants.DEFAULT_THEME;

	public WgSettingBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public WgSettingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Values are read by their position in the WuKong styleable array, so changing the order
		// of that declaration changes what each index returns. They are copied into fields before
		// the array is recycled.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.WuKong);

		fillColor = a
				.getColor(0, fillColor);// 填充颜色

		text = a.getString(6);
		iconType = a.getInt(9, 0);// 0为向下箭头
		// -1 marks an unset size, so only a real pixel size from the attributes overrides the size
		// set in the layout.
		textSize = a.getDimensionPixelSize(7, -1);
		hintLeft = a.getString(1);
		hintRight = a.getString(2);
		a.recycle();

		initViews();
		invalidate();

		if (textSize != -1) {
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		setWgText(text);

		updateRightIcon();
	}

	public WgSettingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initViews();
	}

	private void initViews() {
		resources = this.getResources();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_setting_bar, this);

		setBackgroundColor(Color.TRANSPARENT);

		paint = new Paint();
		paint.setAntiAlias(true);
		titleTv = (TextView) findViewById(R.id.setting_bar_tv_title);
		switcherBtn = (WgSwitcherBtn) findViewById(R.id.setting_bar_wg_switch);
		rightIv = (ImageView) findViewById(R.id.setting_bar_iv_right);

		// showSwitch has no initializer, and no constructor sets it before this call, so every
		// constructor takes the GONE path here; the switch appears only through
		// setShowSwitch(true).
		if (showSwitch) {
			switcherBtn.setVisibility(View.VISIBLE);

			switcherBtn.setContent(R.drawable.bg_switcher_btn,
					R.drawable.btn_blue, hintLeft, hintRight, 16);

		} else {
			switcherBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * @function:更新箭头
	 * 
	 */
	public void updateRightIcon() {
		// Type 0 picks the down arrow and any other value picks the right arrow; the view is then
		// set GONE in every case.
		rightIv.setBackgroundResource((iconType == 0) ? R.drawable.selector_btn_down
				: R.drawable.selector_btn_right);
		rightIv.setVisibility(View.GONE);
	}

	// ///////////////////////////拨舵模式/////////////////////////

	private boolean showSwitch;

	// //////////////////点击事件/////////
	@Override
	public void onClick(View arg0) {
		// Flips the stored flag without calling setOpen, so a click does not change the
		// background.
		open = !open;
		listener.onSwitched(open, this.getId());
	}

	// //////////////////////////设置接口////////////////

	public void setOnWgSettingBarListener(OnSettingBarListener listener) {
		this.listener = listener;
		this.setOnClickListener(this);
	}

	public void setOpen(boolean open) {
		// The parameter shadows the open field, so the field keeps its value; theme needs at least
		// two entries.
		if (open) {
			this.setBackgroundResource(theme[1]);
		} else {
			this.setBackgroundResource(theme[0]);
		}
	}

	/**
	 * @function:是否显示拨舵
	 * @param showSwitch
	 * 
	 */
	public void setShowSwitch(boolean showSwitch) {
		this.showSwitch = showSwitch;

		if (showSwitch) {
			switcherBtn.setVisibility(View.VISIBLE);

			switcherBtn.setContent(R.drawable.bg_switcher_btn,
					R.drawable.btn_blue, hintLeft, hintRight, 16);
		} else {
			switcherBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * @function:设置拨舵状态
	 * @param isOn
	 * 
	 */
	public void setSwitcherHintLeft(boolean isOn) {
		switcherBtn.setHintLeft(isOn);
	}

	public void setTextColor(int color) {
		titleTv.setTextColor(color);
	}

	public void setTheme(int[] themes) {
		theme = themes;
		setOpen(open);
	}

	public void setWgText(String wgText) {
		text = wgText;
		titleTv.setText(text);
	}

	public void setWgTextColor(int wgTextColor) {
		this.wgTextColor = wgTextColor;
		titleTv.setTextColor(wgTextColor);
	}

	public void setWgTextSize(int wgTextSize) {
		textSize = wgTextSize;
		// TextView.setTextSize(float) reads the value in sp, while the constructor applies the
		// attribute size in pixels.
		titleTv.setTextSize(textSize);
	}

}
