/*
 * Shows a chat image thumbnail in a chat bubble and can cut a given bitmap to the bubble's shape.
 * setMsgInfo sizes the view to the thumbnail, picks the bubble by direction and shows the local
 * thumbnail file, falling back to a DownloadManager download when there is none. setBitmapWithSize
 * stores a bitmap and resets layoutWidth, so the next global layout pass masks it with maskBitmap
 * and then starts a MaskBitmapTask on the thread pool.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.bean.ChatImgInfo;
import com.weltalor.bean.MsgInfo;
import com.weltalor.global.App;

import java.io.File;

import wk.frame.app.ImageUtil;
import wk.frame.module.download.DownloadListener;
import wk.frame.module.download.DownloadManager;
import wk.frame.util.UrlUtils;

/**
 * 聊天图片消息控件，按气泡背景的形状裁剪图片
 */
public class WgFrameImgBgMsg extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {

	private Bitmap drawingCache;
	MsgInfo msgInfo;
	ChatImgInfo chatImgInfo;
	private DownloadListener thumbnailListener;
	Bitmap bitmap;
	Context context;
	App app;
	WgFrameImgBgMsg selfRef;
	private int layoutWidth = 0;

	public WgFrameImgBgMsg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WgFrameImgBgMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgFrameImgBgMsg(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public WgFrameImgBgMsg(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		init();
	}


	/** 下载缩略图。 */
	private void getThumbnailImg() {
		// The listener is made and registered once per view and reused; each call then fetches the
		// thumbnail at its width and height through UrlUtils.buildZoomedUrl into the cache
		// directory, under the original image address's file name.
		if (thumbnailListener == null) {
			thumbnailListener = new ThumbnailLoadListener(this);
			DownloadManager.getInstance(context).addListener(thumbnailListener);
		}

		// 发起下载任务
		DownloadManager.getInstance(context).download(
				UrlUtils.buildZoomedUrl(chatImgInfo.getImgUrl(), 0,
						chatImgInfo.getThumbnailWidth(),
						chatImgInfo.getThumbnailWidth(),
						chatImgInfo.getThumbnailHeight()),
				App.getConfig().cacheDir, UrlUtils.getFileName(chatImgInfo.getImgUrl()));
	}

	/** 设置自己的背景样式和宽高属性。 */
	public void setMsgInfo(MsgInfo msgInfo) {
		this.msgInfo = msgInfo;
		
		this.chatImgInfo = msgInfo.getChatImgInfo();
		ImageUtil.setViewSize(this, chatImgInfo.getThumbnailWidth(),
				chatImgInfo.getThumbnailHeight());

		// Clearing the image first keeps a reused view from showing the previous message's picture
		// while the new one loads.
		this.setImageBitmap(null);
		if (msgInfo.getInOrOut() == 0) {
			this.setBackgroundResource(R.drawable.general_chatbubble_other_normal);
		} else {
			this.setBackgroundResource(R.drawable.general_chatbubble_me_normal);
		}

		if (TextUtils.isEmpty(chatImgInfo.getThumbnailLocalPath())) {
			getThumbnailImg();
		} else {
			// 判断是否存在
			File f = new File(chatImgInfo.getThumbnailLocalPath());
			if (f.exists()) {
				app.displayImage(
						"file://" + chatImgInfo.getThumbnailLocalPath(),
						WgFrameImgBgMsg.this);
				this.setPadding(0, 0, 0, 0);
			} else {
				getThumbnailImg();
			}
		}
	}

	private void init() {
		app = (App) context.getApplicationContext();
		// Registered in init and on attach, removed on detach, so this view hears every layout pass while attached.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		selfRef = this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before adding keeps a single registration when init has already added this
		// listener.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDetachedFromWindow();
	}

	/** 重置位图，重新绘制。 */
	public void setBitmapWithSize(Bitmap bm, int w, int h) {
		bitmap = bm;
		layoutWidth = 0;
		// The drawing cache is turned on and the image cleared, so the cache later holds only the
		// bubble background, which maskBitmap reads as its mask.
		this.setDrawingCacheEnabled(true);
		this.setImageBitmap(null);
		invalidate();
		this.setScaleType(ScaleType.MATRIX);
		this.setPadding(0, 0, 0, 0);
	}

	/** 用resourceId设置控件的外观。*/
	public void setBitmapResource(int bmId, int w, int h) {
		setBitmapWithSize(BitmapFactory.decodeResource(context.getResources(),
				bmId), w, h);
	}

	/** 根据 drawingCache 的图形把bm的空白部分抹掉，返回抹掉空白部分的位图。*/
	private Bitmap maskBitmap(Bitmap bm) {
		int bmW, bmH;

		bitmap = bm;
		Bitmap cB = this.getDrawingCache();
		if (cB != null) {
			drawingCache = Bitmap.createBitmap(this.getDrawingCache());

			// The crop is one pixel smaller than the cache each way: a 200 x 150 cache gives 199 x
			// 149, and a bitmap narrower or shorter than that is returned as it is.
			bmW = drawingCache.getWidth() - 1;
			bmH = drawingCache.getHeight() - 1;

			if (bitmap.getWidth() < bmW || bitmap.getHeight() < bmH) {
				return bitmap;
			}
			bitmap = Bitmap.createBitmap(bm, 0, 0, bmW, bmH);

			// copy with true gives a mutable bitmap, which setPixel needs.
			bitmap = bitmap.copy(bitmap.getConfig(), true);
			bitmap.setHasAlpha(true);
			for (int i = 0; i < bmH; i++) {
				for (int j = 0; j < bmW; j++) {
					// Wherever the cache pixel is fully transparent (ARGB 0), outside the bubble
					// shape, the image pixel is cleared too.
					if (drawingCache.getPixel(j, i) == 0) {
						bitmap.setPixel(j, i, 0);
					}
				}
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),
					paint);
		}

		return bitmap;
	}
	

	@Override
	public void onGlobalLayout() {
		// A layoutWidth of 0 means no masking since the last setBitmapWithSize; once it is set,
		// later passes do nothing, but if getWidth returns 0 the field stays 0 and the next pass
		// masks again.
		if (this.layoutWidth == 0) {
			layoutWidth = this.getWidth(); //getWidth是UI方法，获取到的即为控件初次测绘的宽度。
			if (bitmap != null) {
				// maskBitmap leaves its result in the bitmap field before the task starts.
				maskBitmap(bitmap);
				new MaskBitmapTask(selfRef).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
		}
	}
}
