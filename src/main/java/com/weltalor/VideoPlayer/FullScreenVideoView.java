package com.weltalor.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

	/**
	 * Both stay 0 until set, and then the ratio correction is skipped.
	 */
	private int videoHeight;
	private int videoWidth;

	public FullScreenVideoView(Context paramContext) {
		super(paramContext);
	}

	public FullScreenVideoView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public FullScreenVideoView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public int getVideoHeight() {
		return this.videoHeight;
	}

	public int getVideoWidth() {
		return this.videoWidth;
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		// getDefaultSize yields the spec size under EXACTLY or AT_MOST and the video dimension
		// only under UNSPECIFIED.
		int i = getDefaultSize(this.videoWidth, paramInt1);
		int j = getDefaultSize(this.videoHeight, paramInt2);
		// Shrink one side so the video keeps its aspect ratio
		if (this.videoWidth > 0 && this.videoHeight > 0) {
			// Cross-multiplying compares aspect ratios without division. A 1920x1080 video in a
			// 1080x1920 box gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607.
			if (this.videoWidth * j > this.videoHeight * i) {
				j = this.videoHeight * i / this.videoWidth;
			} else if (this.videoWidth * j < this.videoHeight * i) {
				i = this.videoWidth * j / this.videoHeight;
			}
		}
		setMeasuredDimension(i, j);
	}

	public void setVideoHeight(int paramInt) {
		this.videoHeight = paramInt;
	}

	public void setVideoWidth(int paramInt) {
		this.videoWidth = paramInt;
	}
}
