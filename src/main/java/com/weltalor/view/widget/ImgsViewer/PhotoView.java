/*
 * Three matrices drive the display: baseMatrix fits the picture to the view, suppMatrix holds the
 * user's zoom and pan, and drawMatrix, base then supp, goes to setImageMatrix. Gestures change
 * only suppMatrix, and each change passes through applyMatrix, which clamps the result before
 * showing it.
 */
package com.weltalor.view.widget.ImgsViewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.weltalor.view.widget.gif.GifView;

/**
 * 看大图的一页：图片先适应控件居中显示，可双指缩放（1到3倍）、拖动、惯性滑动，双击在原大小和2倍之间切换；
 * 单击和长按照常交给 OnClickListener / OnLongClickListener。GIF 由 GifView 播放。
 * 图片已在边上时不再拦截拖动，让外面的 ViewPager 翻页。
 */
public class PhotoView extends GifView {

	/**
	 * Scales are read from suppMatrix alone, so 1 means the fitted size, not the picture's own
	 * pixels.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private ScrollerProxy scroller;
	private int viewWidth;
	private int viewHeight;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// ImageView applies setImageMatrix only in MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		scroller = ScrollerProxy.create(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Zooming in stops at MAX_SCALE and zooming out at MIN_SCALE, while the opposite
				// direction stays allowed.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					// Clamps the factor so the result stays within 1 to 3: at scale 2.5 a factor
					// of 1.5 becomes min(1.5, 3/2.5) = 1.2, ending at exactly 3.
					factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only after the double-tap timeout, so a double tap does not also click.
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2 jumps to 2, otherwise back to 1: at scale 1.4 the factor is 2/1.4 ≈
				// 1.43, at 2.5 it is 0.4.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				float factor = target / getScale();
				suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				// At an edge the pager may take the drag over.
				RectF rect = getDisplayRect();
				// Read after applyMatrix has clamped: a rightward drag with the left edge already
				// at 0, or a leftward one with the right edge at the view's width.
				boolean atEdge = rect != null
						&& ((distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= getWidth()));
				getParent().requestDisallowInterceptTouchEvent(!atEdge);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				RectF rect = getDisplayRect();
				if (rect == null) {
					return false;
				}
				// Scroller positions are the negated picture offset; maxX is the overflow, so a
				// picture no wider than the view gets 0 and cannot fling sideways.
				int startX = Math.round(-rect.left);
				int startY = Math.round(-rect.top);
				int maxX = Math.max(0, Math.round(rect.width() - getWidth()));
				int maxY = Math.max(0, Math.round(rect.height() - getHeight()));
				scroller.fling(startX, startY, Math.round(-velocityX), Math.round(-velocityY), 0, maxX, 0, maxY, 0, 0);
				postOnAnimation(new FlingRunnable(startX, startY));
				return true;
			}
		});
	}

	/** Moves the picture along the fling, one step per frame. */
	private class FlingRunnable implements Runnable {
		private int lastX;
		private int lastY;

		FlingRunnable(int startX, int startY) {
			lastX = startX;
			lastY = startY;
		}

		@Override
		public void run() {
			// Once advance returns false the runnable is not reposted, which ends the fling.
			if (scroller.advance()) {
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();
				// The position grows as the picture moves left, so the step is old position minus
				// new.
				suppMatrix.postTranslate(lastX - x, lastY - y);
				applyMatrix();
				lastX = x;
				lastY = y;
				postOnAnimation(this);
			}
		}
	}

	/** The size the page gives this view, used for fitting before the first layout. */
	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Keeps the pager from intercepting until onScroll finds the picture at an edge.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture drops the previous zoom and pan before refitting.
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	private int width() {
		// Before the first layout getWidth() is 0, so the size from setViewSize is used.
		return getWidth() > 0 ? getWidth() : viewWidth;
	}

	private int height() {
		return getHeight() > 0 ? getHeight() : viewHeight;
	}

	/** Fits the picture inside the view, centred. */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		// Without a drawable, or with any size of zero, baseMatrix stays the identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width() > 0 && height() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, width(), height()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** The picture's bounds on screen, or null without a picture. */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the picture within the view (centred where it is smaller) and shows the result. */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = 0;
			float dy = 0;
			// Narrower than the view: centred, e.g. view 1000, picture 800 at left 50 gives dx =
			// 100 - 50 = 50. Wider: a gap at either edge is closed.
			if (rect.width() <= width()) {
				dx = (width() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < width()) {
				dx = width() - rect.right;
			}
			if (rect.height() <= height()) {
				dy = (height() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < height()) {
				dy = height() - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}
}
