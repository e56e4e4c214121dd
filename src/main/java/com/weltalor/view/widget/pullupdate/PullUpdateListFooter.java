/*
 * Footer row for WgPullUpdateList: an inflated layout whose content view holds a hint text and a
 * progress indicator. The list lengthens the footer by raising the content view's bottom margin
 * while the user drags up. It calls setState to switch between the normal hint, the ready hint and
 * the progress indicator. hideContent and showContent collapse or restore the content when
 * load-more is turned off or on.
 */
package com.weltalor.view.widget.pullupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 刷新底部布局
 * 
 */
public class PullUpdateListFooter extends LinearLayout {

	private View contentView;
	private View progressBar;
	private TextView hintView;
	private Context context;
	public PullUpdateListFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullUpdateListFooter(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context=context;
		// The layout is inflated with a null parent and then added, so the layout params set on
		// the next line take the place of any from the XML root.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(
				R.layout.wg_pull_update_listview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}




	/**
	 * Height 0 collapses the content while the footer view itself stays in the list.
	 */
	public void hideContent() {
		LayoutParams layoutParams = (LayoutParams) contentView
				.getLayoutParams();
		layoutParams.height = 0;
		contentView.setLayoutParams(layoutParams);
	}

	public void showContent() {
		LayoutParams layoutParams = (LayoutParams) contentView
				.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(layoutParams);
	}


	/**
	 * The bottom margin is the current pull distance, and WgPullUpdateList treats a margin above
	 * 50 as ready to load.
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		return lp.bottomMargin;
	}


	public void setBottomMargin(int height) {
		// Negative heights are ignored rather than clamped, so the margin keeps its previous
		// value.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	// 0 普通, 1 准备好, 2 加载中
	public void setState(int state) {
		// Both indicators are hidden first so that only the one chosen below is shown. Any state
		// other than 1 or 2 shows the normal hint.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

}
