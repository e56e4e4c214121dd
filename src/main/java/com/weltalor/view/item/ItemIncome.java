/*
 * Builds one row of an income ranking list entirely in code: a 1-pixel dashed divider above a
 * horizontal row of three centred texts for rank, amount and nickname. initViews builds this tree
 * and every constructor calls it, so the text fields exist before setIncomeInfo, setTexts or
 * setStyle are used. setIncomeInfo feeds setTexts, and setStyle restyles all three texts at once.
 */
package com.weltalor.view.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.IncomeInfo;

import wk.frame.app.ImageUtil;

/**
 * 
 * 收益排行表单项目界面
 */
public class ItemIncome extends LinearLayout {
    /** 上下文对象 */
    private Context context;
    /** 内容区域布局 */
    private LinearLayout contentRow;
    /** 分割线 */
    private View divider;
    /** 名次文本*/
    private TextView positionText;
    /** 收益额文本*/
	private TextView moneyText;
	/** 昵称文本*/
	private TextView nickNameText;
	/**收益排行信息*/
	private IncomeInfo incomeInfo;
	/**
	 * 设置收益排行信息
	 * @param info 收益排行信息对象引用
	 */
	public void setIncomeInfo(IncomeInfo info){
		incomeInfo=info;
		// The rank is an int turned into text by string concatenation, so 3 becomes "3".
		setTexts(""+info.getPosition(), info.getIncomeMoney(), info.getNickName());
	}
	/**
	 * 设置分割线是否显示
	 * @param isShow 是否显示分割线
	 */
	public void setDividerVisible(boolean isShow){
		// GONE also removes the divider's 1-pixel height from the layout, so rows without a
		// divider sit flush.
		divider.setVisibility(isShow?View.VISIBLE:View.GONE);
	}

	/** 初始化各个控件 */
	@SuppressLint("NewApi")
	public void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		contentRow = new LinearLayout(context);
		divider = new View(context);
		divider.setBackgroundResource(R.drawable.dashed);
		divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The divider is added first, so it is drawn above the content row in this vertical
		// layout.
		addView(divider);
		addView(contentRow);
		// The divider fills the width at 1 pixel high, and the row's height comes from the
		// new_72px dimension.
		ImageUtil.setViewSize(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		ImageUtil.setViewSize(contentRow, ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.new_72px));
		contentRow.setOrientation(LinearLayout.HORIZONTAL);
		contentRow.setGravity(Gravity.CENTER);
		positionText = new TextView(context);
		moneyText = new TextView(context);
		nickNameText = new TextView(context);
		contentRow.addView(positionText);
		contentRow.addView(moneyText);
		contentRow.addView(nickNameText);
		// One params object is shared by the three texts. Width 0 with weight 1 splits the row
		// evenly, so a 300px row gives each text 100px.
		LayoutParams params=new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		positionText.setLayoutParams(params);
		moneyText.setLayoutParams(params);
		nickNameText.setLayoutParams(params);
		positionText.setGravity(Gravity.CENTER);
		moneyText.setGravity(Gravity.CENTER);
		nickNameText.setGravity(Gravity.CENTER);
		// Applies the default text style; callers can later override it through setStyle.
		setStyle(R.style.TEXT_BLACK_24PX_54A);
	}
    /**设置文本样式*/
    public void setStyle(int style){
    	// Uses the context-taking setTextAppearance overload on each of the three texts, so all
    	// three always share one style.
    	positionText.setTextAppearance(context, style);
    	moneyText.setTextAppearance(context, style);
    	nickNameText.setTextAppearance(context, style);
    }
    /**设置三个文本的内容*/
    public void setTexts(String position,String money,String nickName){
    	positionText.setText(position);
    	moneyText.setText(money);
    	nickNameText.setText(nickName);
    }
	/**
	 * The context is stored before initViews because initViews creates every child view with it.
	 */
	public ItemIncome(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	@SuppressLint("NewApi")
	public ItemIncome(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressLint("NewApi")
	public ItemIncome(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	@SuppressLint("NewApi")
	public ItemIncome(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initViews();
	}

}
