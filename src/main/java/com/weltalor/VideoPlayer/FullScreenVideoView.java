/*
 * A VideoView that sizes itself to keep the aspect ratio of the video dimensions stored through
 * its setters. onMeasure starts from the size the parent offers and, once both stored dimensions
 * are positive, shrinks the side that is too long. The setters only store values, so a new ratio
 * takes effect at the next layout pass.
 */
package com.weltalor.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

	private int videoHeight;
	private int videoWidth;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int getVideoHeight() {
		return this.videoHeight;
	}

	public int getVideoWidth() {
		return this.videoWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
		int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
		// Shrink one side so the video keeps its aspect ratio
		if (this.videoWidth > 0 && this.videoHeight > 0) {
			// Cross-multiplying compares the two ratios without a division. For a 1920x1080 video
			// offered 1000x1000, 1920*1000 > 1080*1000, so the height becomes 1080*1000/1920 = 562
			// and the width stays 1000.
			if (this.videoWidth * height > this.videoHeight * width) {
				height = this.videoHeight * width / this.videoWidth;
			} else if (this.videoWidth * height < this.videoHeight * width) {
				// Here the video is narrower than the offered box, so the width shrinks instead.
				// With equal ratios neither branch runs.
				width = this.videoWidth * height / this.videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}
}
