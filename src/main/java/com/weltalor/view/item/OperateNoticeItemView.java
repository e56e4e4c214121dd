/*
 * Builds one row of an operation-push notice list in code as a vertical stack of centred time,
 * title, cover image and introduction, in that order. Any constructor runs init, which creates the
 * child views once. setNoticeInfo then fills them: it prefers the notice's attached operation data
 * and falls back to the notice's own title and content. Cover images load through the App's
 * displayImage.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.OperationInfo;
import com.weltalor.global.App;

import wk.frame.util.TimeUtil;

/**
 * 运营推送（类型900）的一行：时间，封面图，标题和简介。
 */
public class OperateNoticeItemView extends LinearLayout {

	private Context context;
	private App app;
	private TextView timeText;
	private ImageView coverImage;
	private TextView titleText;
	private TextView introText;

	public OperateNoticeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public OperateNoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public OperateNoticeItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// The application context must be the App subclass, or this cast fails. It is kept for
		// image loading in setNoticeInfo.
		app = (App) context.getApplicationContext();
		setOrientation(VERTICAL);
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		setPadding(pad, pad, pad, pad);
		timeText = new TextView(context);
		timeText.setGravity(Gravity.CENTER);
		addView(timeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleText = new TextView(context);
		titleText.setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
		addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The cover has match-parent width and wrap-content height, so adjusting view bounds lets
		// its height follow the loaded image's aspect ratio.
		coverImage.setAdjustViewBounds(true);
		addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		introText = new TextView(context);
		addView(introText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Without operation data the notice's own title and content are shown and the cover hidden.
	 */
	public void setNoticeInfo(NoticeInfo noticeInfo) {
		timeText.setText(TimeUtil.formatDate(noticeInfo.getDate()));
		OperationInfo operation = noticeInfo.getOperationInfo();
		if (operation == null) {
			titleText.setText(noticeInfo.getTitle());
			introText.setText(noticeInfo.getContent());
			// Visibility is set on every path through this method, so a cover left visible by an
			// earlier call is hidden again.
			coverImage.setVisibility(GONE);
			return;
		}
		titleText.setText(operation.getTitle());
		introText.setText(operation.getIntroduction());
		// An operation with a null or empty cover URL hides the cover but still shows its title
		// and introduction.
		if (TextUtils.isEmpty(operation.getCoverImg())) {
			coverImage.setVisibility(GONE);
		} else {
			coverImage.setVisibility(VISIBLE);
			app.displayImage(operation.getCoverImg(), coverImage);
		}
	}
}
