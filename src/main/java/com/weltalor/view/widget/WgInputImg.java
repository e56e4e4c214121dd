/*
 * Image input slot that switches between an empty state, with a centred add icon, and a filled
 * state, with a top-right delete button. Taps reach the owner through OnInputImgListener together
 * with this widget's own view id. The delete button reports DELETE, and a tap on the image reports
 * ADD while the add icon is visible and LOOK otherwise. So setAddVisible, or any of its alias
 * setters, must be kept in step with whether an image is shown.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.weltalor.R;

/**
 * 添加图片
 */
public class WgInputImg extends FrameLayout implements View.OnClickListener{

	private ImageView ivBg;
	private ImageButton btnAdd;
	private ImageButton btnDelete;
	private Context context;
	private FrameLayout.LayoutParams deleteParams;
	private FrameLayout.LayoutParams ivParams;
	private FrameLayout.LayoutParams addParams;
	
	private final int addBtnId = 23345;
	private final int deleteBtnId = 23346;
	private final int ivBgId = 23347;
	
	private OnInputImgListener listener;
	
	public WgInputImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();	
	}

	public WgInputImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgInputImg(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
		ivBg = new ImageView(context);
		ivBg.setBackgroundResource(R.drawable.input_box);
		ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivBg.setId(ivBgId);
		ivBg.setOnClickListener(this);
		// This second call replaces the input_box background set above, so a new slot starts with
		// the add-image selector; reset restores input_box instead.
		ivBg.setBackgroundResource(R.drawable.selector_btn_add_img);
		addView(ivBg);
		
		btnAdd = new ImageButton(context);
		btnAdd.setId(addBtnId);
		// 50 by 50 is in raw pixels, not dp, so the button's size on screen changes with screen
		// density.
		addParams = new FrameLayout.LayoutParams(50, 50);
		addParams.gravity = Gravity.CENTER;
		btnAdd.setLayoutParams(addParams);
		btnAdd.setBackgroundColor(0);
		btnAdd.setImageResource(R.drawable.btn_add);
		// Because the add icon is not clickable, it does not consume taps, and they fall through
		// to ivBg beneath it, which chooses between ADD and LOOK.
		btnAdd.setClickable(false);
		addView(btnAdd);
		
		btnDelete = new ImageButton(context);
		btnDelete.setId(deleteBtnId);
		deleteParams = new FrameLayout.LayoutParams(50, 50);
		deleteParams.gravity = Gravity.RIGHT | Gravity.TOP;
		btnDelete.setLayoutParams(deleteParams);
		btnDelete.setBackgroundColor(0);
		btnDelete.setImageResource(R.drawable.btn_delete);
		btnDelete.setOnClickListener(this);
		addView(btnDelete);
		
		setAddVisible(true);
	}
	
	public void reset(){
		ivBg.setImageBitmap(null);
		ivBg.setBackgroundResource(R.drawable.input_box);
		setAddVisible(true);
	}
	
	public void setImageSize(int width, int height){
		ivParams = new FrameLayout.LayoutParams(width, height);
		ivBg.setLayoutParams(ivParams);
	}
	
	/**
	 * The add and delete buttons are shown one at a time: exactly one of the two is VISIBLE after
	 * each call.
	 */
	public void setAddVisible(boolean visible){
		btnAdd.setVisibility(visible ? VISIBLE:GONE);
		btnDelete.setVisibility(visible ? GONE:VISIBLE);
	}

	/*
	 * 各页面所用的其他名字
	 */
	public void setImgSize(int width, int height){
		setImageSize(width, height);
	}

	public void setAddIconVisible(boolean visible){
		setAddVisible(visible);
	}

	public void showAddView(boolean visible){
		setAddVisible(visible);
	}

	/** true：回到添加状态（显示添加按钮）；false：已有图片（显示删除按钮） */
	public void setEmpty(boolean empty){
		setAddVisible(empty);
	}

	public void clear(){
		reset();
	}

	public void setAddMode(boolean addMode){
		setAddVisible(addMode);
	}

	/** Drops the shown bitmap (when the page closes). */
	public void release(){
		ivBg.setImageBitmap(null);
	}

	public ImageView getIvBg(){
		return ivBg;
	}
	
	@Override
	public void onClick(View v) {
		if(v== btnDelete){
			if(listener != null) listener.onAction(getId(),OnInputImgListener.DELETE);
		}else if(v == ivBg){
			// The add icon's visibility is what marks the slot as empty. For example, after
			// setAddVisible(false) a tap on the image reports LOOK.
			if(btnAdd.getVisibility() == VISIBLE ){
				if(listener != null) listener.onAction(getId(),OnInputImgListener.ADD);
			}else{
				if(listener != null) listener.onAction(getId(),OnInputImgListener.LOOK);
			}
		}
	}
	
	public interface OnInputImgListener{
		static final int ADD = 0;
		static final int DELETE = 1; 
		static final int LOOK = 2;
		void onAction(int id,int action);
	}
	
	/**
	 * OnInputImgListener under the names the screens implement: each default hands the call on to
	 * the next name of the same shape (id of the image view, ADD, DELETE or LOOK).
	 */
	public interface WgInputImgListener extends OnInputImgListener {
		/**
		 * The defaults form a chain: onAction, then onInputImgAction, onInputImgClick,
		 * onBbsSelectChoice and onImgAction. An implementer overrides the name it uses, and
		 * overriding an earlier link cuts off the later ones. With no override, the call ends in
		 * the empty onImgAction.
		 */
		default void onAction(int id, int action) {
			onInputImgAction(id, action);
		}

		default void onInputImgAction(int id, int action) {
			onInputImgClick(id, action);
		}

		default void onInputImgClick(int id, int action) {
			onBbsSelectChoice(id, action);
		}

		default void onBbsSelectChoice(int id, int action) {
			onImgAction(id, action);
		}

		default void onImgAction(int id, int action) {
		}
	}

	public interface OnWgInputImgListener extends WgInputImgListener {
	}

	public interface InputImgListener extends WgInputImgListener {
	}

	public void setWgInputImgListener(OnInputImgListener listener){
		this.listener = listener;
	}
	
}
