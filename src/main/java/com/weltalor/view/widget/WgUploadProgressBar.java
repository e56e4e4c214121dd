/*
 * Upload progress widget inflated from a layout: a title, a bar and an "uploaded/total M" line, or
 * a hint that replaces them. setTotleSize must run before any progress call, since setProgress
 * reads totalSize and its formatted text.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltalor.R;

import java.text.DecimalFormat;

/**
 * 上传进度条
 * 
 * 
 */
public class WgUploadProgressBar extends FrameLayout {
	private LinearLayout container;
	private TextView titleView, indexView, hintView;
	private ProgressBar progressBar;
	private Context context;
	/**
	 * Shows up to two decimals without trailing zeros: 2.5 shows as "2.5" and 3 as "3".
	 */
	private DecimalFormat formatter = new DecimalFormat("#.##");
	private String totalSizeText;
	private long totalSize;

	public WgUploadProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgUploadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgUploadProgressBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.wg_upload_progress_bar, this);
		container = (LinearLayout) findViewById(R.id.wg_upload_progress_bar);
		titleView = (TextView) findViewById(R.id.wg_upload_progress_bar_title);
		progressBar = (ProgressBar) findViewById(R.id.wg_upload_progress_bar_pb);
		indexView = (TextView) findViewById(R.id.wg_upload_progress_bar_index);
		hintView = (TextView) findViewById(R.id.wg_upload_progress_bar_hint);
	}

	public void setHint(String hint) {
		// An empty or null hint brings back the progress block. Any other text hides the block and
		// shows only the hint.
		if (TextUtils.isEmpty(hint)) {
			container.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(hint);
		}
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// Turns the percent into megabytes: a total of 10485760 bytes at progress 50 gives 5,
		// shown as "5/10 M".
		float value = (totalSize / 100.0f) * progress / (1024 * 1024);

		indexView.setText(formatter.format(value) + "/" + totalSizeText + " M");
	}

	public void setTitle(String title) {
		container.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.GONE);
		titleView.setText(title);
	}

	public void setTotleSize(long size) {
		totalSize = size;

		totalSizeText = formatter.format(size / (1024.0f * 1024.0f));
		progressBar.setProgress(0);
	}

	public long getTotleSize() {
		return totalSize;
	}

	/** Bytes uploaded so far, as a share of the size given to setTotleSize. */
	public void setCurrentSize(int size) {
		if (totalSize > 0) {
			// A total of zero or less is skipped, which avoids dividing by zero.
			setPgValue((float) size / totalSize);
		}
	}

	/**
	 * Uploaded share of the total, 0 to 1; anything above 1 shows a full bar.
	 */
	public void setPgValue(float value) {
		// The value is clamped to 0..1 and then cut to a whole percent: 0.456 gives 45, 1.5 gives
		// 100 and -0.2 gives 0.
		setProgress((int) (Math.min(1f, Math.max(0f, value)) * 100));
	}

	/**
	 * Shows text as the title and sets the bar to progress percent.
	 */
	public void setWgTextView(String text, int progress) {
		setTitle(text);
		// Sets the bar directly, so the size text under it keeps its last value.
		progressBar.setProgress(progress);
	}

}
