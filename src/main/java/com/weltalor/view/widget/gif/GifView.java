package com.weltalor.view.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 能播放 GIF 的 ImageView：setGifImage 给出 GIF 数据后循环播放，居中缩放到控件大小；
 * 没有 GIF 时照常显示图片。
 */
public class GifView extends ImageView {

	/**
	 * 还没有 GIF 时显示什么：WAIT_FINISH 什么都不显示，等 GIF 解出；COVER 与 SYNC_DECODER
	 * 先显示已有的静态图片作封面。
	 */
	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private Movie movie;
	private long movieStart;
	private GifImageType imageType = GifImageType.COVER;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Plays the GIF read from the stream; a stream that holds no GIF leaves the view as it was. */
	public void setGifImage(InputStream inputStream) {
		Movie decoded = Movie.decodeStream(inputStream);
		if (decoded == null) {
			return;
		}
		movie = decoded;
		movieStart = 0;
		invalidate();
	}

	/** An empty array stops the GIF and frees it. */
	public void setGifImage(byte[] data) {
		movie = data == null || data.length == 0 ? null : Movie.decodeByteArray(data, 0, data.length);
		movieStart = 0;
		invalidate();
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
		invalidate();
	}

	@Override
	public void setImageBitmap(android.graphics.Bitmap bm) {
		movie = null;
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			if (imageType != GifImageType.WAIT_FINISH) {
				super.onDraw(canvas);
			}
			return;
		}
		long now = android.os.SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
