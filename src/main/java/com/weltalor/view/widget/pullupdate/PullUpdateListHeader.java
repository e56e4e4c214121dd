/*
 * Header row for WgPullUpdateList: an inner layout with arrow, hint, progress bar and time,
 * wrapped in a container whose height the list changes as the user pulls. The container starts at
 * height 0 and is aligned to the bottom, so growing it reveals the inner layout from its bottom
 * edge upward. setState swaps arrow and progress bar and turns the arrow with two 180 ms
 * rotations. It acts only when the state actually changes.
 */
package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 定义 下拉刷新的头布局
 * 
 *
 */
public class PullUpdateListHeader extends LinearLayout {
	private LinearLayout container;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintView;
	/**
	 * Current state: 0 normal, 1 past the refresh height, 2 refreshing. It starts at 0.
	 */
	private int state = 0; //头部底高度 下拉状态
	private Animation rotateUpAnimation;
	
	private Animation rotateDownAnimation;
	/**
	 * Duration in milliseconds of both arrow rotations.
	 */
	private final int rotateDuration = 180;
	
	
	public PullUpdateListHeader(Context context) {
		super(context);
		init(context);
	}

	public PullUpdateListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		
		
		//用一个装着控件的LinearLayout包装了容器LinearLayout,用于控制容器的高度
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.wg_pull_update_listview_header, null);//头布局
		addView(container, lp); //把头布局增加到当前 LinearLayout 子布局中  底部 后期增加到 listview header的底部，
		// Bottom gravity keeps the inner layout anchored to the container's bottom as the
		// container's height changes.
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// 设置箭头动画
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		
		// fillAfter keeps the arrow in its rotated direction after the animation ends instead of
		// snapping back.
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}
	
	/**
	 * 获取刷新控件布局的高度
	 * @return
	 */
	public int getVisiableHeight() {
		// This is the height last requested through the layout params, so it is current before layout runs.
		return ((LayoutParams) container.getLayoutParams()).height;
	}

	/**
	 * 得到当前状态 来达到动画的 正反
	 * @param state  
	 * 0 普通
	 * 1 超过默认高度
	 * 2 刷新数据
	 */
	public void setState(int state) {
		// Repeating the current state returns early, so the arrow animation does not restart on
		// every move event while the height stays on one side of the threshold.
		if (state == this.state) {
			return;
		}
		
		if (state == 2) { //刷新数据
			arrowImage.clearAnimation();  //停止图片动画
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {  //两个只选一个  要么是图片 要么是progressbar
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case 0:// 默认
			// Coming from 1, the arrow rotates back down. Coming from 2, the animation is only
			// cleared, because the arrow was hidden while refreshing.
			if (this.state == 1) {  // 到失效高度
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == 2) {  //刷新数据
				arrowImage.clearAnimation();                        //停止动画
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:// 准备好 
			if (this.state != 1) {
				// Clearing first makes the upward rotation start from the arrow's plain
				// orientation.
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2: // 刷新
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;

		default:
		}
		this.state = state;
	}


	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, so dragging back past the top collapses the header fully.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

}
