/*
 * News list row with a cover image, a title and a reply count, inflated from item_news_0. Callers
 * load the picture through getCover and fill the texts with the setters.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

public class ItemNewsType0 extends LinearLayout {

	private Context context;
	
	private ImageView cover;
	private TextView titleView;
	private TextView replyCountView;

	public ItemNewsType0(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ItemNewsType0(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ItemNewsType0(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		inflate(context, R.layout.item_news_0, this);
		cover = (ImageView) findViewById(R.id.item_news_0_cover);
		titleView = (TextView) findViewById(R.id.item_news_0_title);
		replyCountView = (TextView) findViewById(R.id.item_news_0_reply_count);
		// CENTER_CROP fills the cover bounds and keeps the image's aspect ratio, cutting off any
		// overflow.
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	public ImageView getCover() {
		return cover;
	}

	public void setReplyCount(int replyCount) {
		// The count is shown as its decimal text; for example, 12 becomes "12".
		replyCountView.setText(""+replyCount);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	
}
