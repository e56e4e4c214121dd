/*
 * A two-sided toggle that inflates a layout with a left and a right label; a click anywhere on the
 * widget flips which label carries the highlight background. setContent stores the background
 * resource that setHintLeft applies to the selected side, sets the labels, and selects the left
 * side. Each click calls setHintLeft with the flipped state and then reports that state to the
 * OnSwitchListener, if one is registered.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 左右两项切换按钮
 * 
 */
public class WgSwitcherBtn extends LinearLayout implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	private Context context;
	private LayoutInflater inflater;
	/** 记录控件自身的宽度及高度 **/
	private int width = -1;
	private int height = -1;

	private TextView leftTv;

	private TextView rightTv;
	/**
	 * True while the left label is the highlighted side; onClick and setHintLeft both write it.
	 */
	private boolean hintLeft = false; // 置左
	private OnSwitchListener listener;
	/**
	 * Background applied to the selected label; it stays -1 until setContent stores one.
	 */
	private int bgResource = -1;

	public WgSwitcherBtn(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public WgSwitcherBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgSwitcherBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_switcher_btn, this);
		leftTv = (TextView) findViewById(R.id.switch_btn_tv_left);
		rightTv = (TextView) findViewById(R.id.switch_btn_tv_right);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		// The click listener sits on the whole layout, so a tap is handled at widget level and the
		// labels only show the state.
		setOnClickListener(this);
	}

	/**
	 * 设置左右标签文字及字号, 并默认置左
	 * 
	 * @param dkColor
	 *            选中一侧的背景资源
	 */
	public void setContent(int myColor, int dkColor, String leftLabel,
			String rightLabel, int textSize) {
		bgResource = dkColor;
		setBackgroundResource(R.drawable.bg_switcher_btn);
		leftTv.setText(leftLabel);
		leftTv.setTextSize(textSize);
		rightTv.setText(rightLabel);
		rightTv.setTextSize(textSize);
		setHintLeft(true);
	}

	public boolean getHintLeft() {
		return hintLeft;
	}

	@Override
	public void onClick(View v) {
		// The state flips whichever side was tapped: with left selected, any tap selects right and
		// the listener receives false.
		hintLeft = !hintLeft;
		setHintLeft(hintLeft);
		if (listener != null)
			listener.onToggle(hintLeft);
	}

	@Override
	public void onGlobalLayout() {
		// width stays -1 until the first layout pass, so this block runs once, and the listener is
		// removed at its end.
		if (width == -1) {
			width = this.getWidth();
			height = this.getHeight();
			LinearLayout.LayoutParams params = new LayoutParams(width / 2 - 5,
					height / 2 - 5);
			Button leftBtn = new Button(context);
			leftBtn.setText("记住");
			leftBtn.setLayoutParams(params);
			Button rightBtn = new Button(context);
			rightBtn.setText("不记");
			rightBtn.setLayoutParams(params);
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}

	}

	public interface OnSwitchListener {
		abstract void onToggle(boolean on);
	}

	public void setHintLeft(boolean on) {
		hintLeft = on;
		if (hintLeft) {
			leftTv.setBackgroundResource(bgResource);
			// Colour 0 is fully transparent, so this clears the highlight from the unselected
			// side.
			rightTv.setBackgroundColor(0);
		} else {
			rightTv.setBackgroundResource(bgResource);
			leftTv.setBackgroundColor(0);
		}
	}

	public void setWgSwitcherBtnListener(OnSwitchListener listener) {
		this.listener = listener;
	}

}
