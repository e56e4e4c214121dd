/*
 * Album page cell holding a zoomable still image, a GIF view and a progress overlay, all inflated
 * from item_album. A long press on either image opens the confirmation dialog supplied through
 * setmDlgOkCancel, passing the current theme and url. setTheme and setUrl only store values that
 * are read at the next long press.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltalor.R;
import com.weltalor.album.utils.TouchImageView;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.gif.GifView;

public class WgAlbumItem extends RelativeLayout implements View.OnLongClickListener {
	
	

	public TouchImageView albumBody;
	public GifView gifView;
	public RelativeLayout progressBar;
	
	//更新自定义主题  
	private int[] theme=AppConstants.THEME_DEFAULT;
	/**
	 * Must be set before any long press, because onLongClick calls it without a check.
	 */
	private DlgOkCancel dlgOkCancel;
	//长按图片下载地址
	private String url;
	private Context context;

	public WgAlbumItem(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WgAlbumItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgAlbumItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.item_album, this);
		
		albumBody = (TouchImageView) findViewById(R.id.item_album_body);
		gifView = (GifView) findViewById(R.id.item_album_gif);
		progressBar = (RelativeLayout) findViewById(R.id.item_album_pb);
		// Both the still image and the GIF view share this cell's long-press handler.
		albumBody.setOnLongClickListener(this);
		gifView.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		// The dialog asks whether to save the current photo and carries url as its payload.
		dlgOkCancel.showWithThemesPayload(theme, "保存当前照片到手机？", 0, 0, url);
		// Returning false reports the long press as not consumed.
		return false;
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public void setmDlgOkCancel(DlgOkCancel mDlgOkCancel) {
		this.dlgOkCancel = mDlgOkCancel;
	}
	
	
}
