/*
 * Shows one tag chip for either a label or a card category, built by inflating item_category into
 * this RelativeLayout and binding its title text and delete icon through the annotation helper.
 * Either setter reads edit, visible and status flags from its bean to drive the delete icon, the
 * chip's own visibility and the title's colour and frame. A global layout listener re-centres the
 * title after each layout pass. That listener is added when the view is built, added again on
 * attach and removed on detach.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.CategoryInfo;
import com.weltalor.bean.LableInfo;
import com.weltalor.global.App;

import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;

/**
 * 
 * 分类标签视图
 */
public class CategoryTagView extends RelativeLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {
	/** 上下文对象 */
	private Context context;
	/** app */
	private App app;

	/** 左侧标题 */
	@BindView(id = R.id.item_category_text)
	private TextView titleText;

	/** 右侧删除标识 */
	@BindView(id = R.id.item_category_del)
	private ImageView deleteIcon;

	/** 标签信息 */
	private LableInfo lableInfo;
	/** 卡片分类信息 */
	private CategoryInfo categoryInfo;

	/**
	 * 设置卡片标签信息
	 * 
	 * @param info
	 */
	public void setLableInfo(LableInfo info) {
		// Needs the views bound in initViews, so only call it after construction. Status 1 picks
		// orange text and frame, and any other status picks the deep gray pair. A hidden tag uses
		// GONE, so it takes no space in its parent.
		lableInfo = info;
		deleteIcon.setVisibility(lableInfo.isEdit() ? View.VISIBLE
				: View.GONE);
		setVisibility(lableInfo.isVisiable() ? View.VISIBLE
				: View.GONE);
		titleText.setText(lableInfo.getTagName());
		titleText
				.setTextColor(lableInfo.getStatus() == 1 ? 0xFFF55D45
						: 0x89000000);
		titleText
				.setBackgroundResource(lableInfo.getStatus() == 1 ? R.drawable.hard_round_frame_orange
						: R.drawable.hard_round_frame_deep_gray);
	}
	/**
	 * 设置卡片分类信息
	 * @param info
	 */
	public void setCategoryInfo(CategoryInfo info){
		// Mirrors setLableInfo for a category bean, with the same status-1 colour rule and the
		// same GONE handling, but takes its text from the category name.
		categoryInfo=info;
		deleteIcon.setVisibility(categoryInfo.isEdit() ? View.VISIBLE
				: View.GONE);
		setVisibility(categoryInfo.isVisiable() ? View.VISIBLE
				: View.GONE);
		titleText.setText(categoryInfo.getCategoryName());
		titleText
				.setTextColor(categoryInfo.getStatus() == 1 ? 0xFFF55D45
						: 0x89000000);
		titleText
				.setBackgroundResource(categoryInfo.getStatus() == 1 ? R.drawable.hard_round_frame_orange
						: R.drawable.hard_round_frame_deep_gray);
		
	}

	/** 初始化控件 */
	private void initViews() {
		app = (App) context.getApplicationContext();
		// Passing this with attachToRoot true makes the layout's children direct children of this
		// view, so the binder below can find the annotated ids.
		LayoutInflater.from(context).inflate(R.layout.item_category, this, true);
		AnnotateUtil.initBindWidget(this);
		// Stays registered while the view is attached, so onGlobalLayout runs on every layout pass
		// of the tree.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public CategoryTagView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CategoryTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CategoryTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public CategoryTagView(Context context, AttributeSet attrs, int defStyle,
			int styleRes) {
		super(context, attrs, defStyle, styleRes);
		this.context = context;
		initViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before adding keeps a single registration on the observer used while attached,
		// since initViews has already added this listener once.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Runs before super so that no layout callback reaches the view once it leaves the window.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalLayout() {
		// Centres the title from both measured widths with integer division. For example, a width
		// of 301 and a title of 120 give x = 90, rounded down.
		titleText.setX((getWidth() - titleText.getWidth()) / 2);
	}

}
