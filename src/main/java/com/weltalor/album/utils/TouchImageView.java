/*
 * ImageView that draws its drawable through its own Matrix, locked to MATRIX scale type, and
 * changes that matrix from touch input and two animations. Every touch event goes to a
 * TouchGestureDetector whose listener holds this view, and onDraw hands matrix to ImageView on
 * each draw. currentScale, transX and transY are cached copies of the matrix that only
 * readMatrixValues refreshes, so code reads them right after that call. The static helpers take
 * those cached values and return a corrected delta or factor to apply to matrix. centerImage
 * restores the fitted, centered view whenever the drawable or the measured size changes.
 */
package com.weltalor.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * ImageView that supports pinch-to-zoom and drag gestures.
 */
public class TouchImageView extends ImageView {
	
	/** 图片被清除时的监听器. */
	public interface OnBitmapClearedListener {
		/**
		 * Called from setImageBitmap only when a null bitmap is set and a listener is registered.
		 */
		void onCleared();
	}
	
	/** 惯性动画. */
	class FlingAnimation extends android.view.animation.Animation {
		/**
		 * Each frame advances fling to interpolatedTime, then translates by the gap between the
		 * scroller position and the cached translation, so the translation lands exactly on
		 * getCurrX/getCurrY; e.g. transX -100 and getCurrX -130 give postTranslate(-30).
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			
			fling.update(interpolatedTime);
			
			//读取当前translate值，并应用计算得到的delta值
			readMatrixValues();
			final float dx = fling.getCurrX() - transX;
			final float dy = fling.getCurrY() - transY;
			matrix.postTranslate(dx, dy);
			
			//触发重新绘制
			ViewCompat.postInvalidateOnAnimation(TouchImageView.this);
		}
	}
	
	/** 图片缩放平滑过渡动画. */
	class ZoomAnimation extends Animation {
		
		/**
		 * Start values are captured once in the constructor, so the animation must be built while
		 * matrix still holds the state to animate from; targets are absolute matrix values, not
		 * deltas.
		 */
		private float startScale;
		private float targetScale;
		private float startX;
		private float startY;
		private float targetX;
		private float targetY;
		
		/**
		 * @param targetScale
		 *            应用动画后需要缩放到的最终值
		 * @param targetX
		 *            应用动画后X轴需要translate到的最终值
		 * @param targetY
		 *            应用动画后Y轴需要translate到的最终值
		 */
		ZoomAnimation(float targetScale, float targetX, float targetY) {
			
			//读取当前缩放值和translate值，用于计算delta值
			readMatrixValues();
			startScale = currentScale;
			startX = transX;
			startY = transY;
			
			this.targetScale = targetScale;
			this.targetX = targetX;
			this.targetY = targetY;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			
			readMatrixValues();
			
			if (interpolatedTime >= 1.0f) {
				//确保最终值准确
				matrix.getValues(matrixValues);
				// The last frame writes the exact targets, dropping drift left by the per-frame
				// multiplications; other matrix entries stay as read.
				matrixValues[Matrix.MSCALE_X] = targetScale;
				matrixValues[Matrix.MSCALE_Y] = targetScale;
				matrixValues[Matrix.MTRANS_X] = targetX;
				matrixValues[Matrix.MTRANS_Y] = targetY;
				matrix.setValues(matrixValues);
			} else {
				
				//对Scale的delta和translate的delta分别处理
				
				//计算需要应用的scaleDelta
				float targetScale = startScale + (this.targetScale - startScale) * interpolatedTime;
				// Factor that takes the real current scale to the interpolated one: start 1,
				// target 2, time 0.5 gives 1.5, and with currentScale 1.2 the factor is 1.25.
				float scaleFactor = targetScale / currentScale;
				// postScale pivots on the origin, so it multiplies the translation too; that is
				// why translation is read again before translating.
				matrix.postScale(scaleFactor, scaleFactor);
				
				//重新读取实际的当前translate值
				matrix.getValues(matrixValues);
				float currentX = matrixValues[Matrix.MTRANS_X];
				float currentY = matrixValues[Matrix.MTRANS_Y];
				
				//计算需要应用的translateDelta
				float targetX = startX + (this.targetX - startX) * interpolatedTime;
				float targetY = startY + (this.targetY - startY) * interpolatedTime;
				float deltaX = targetX - currentX;
				float deltaY = targetY - currentY;
				matrix.postTranslate(deltaX, deltaY);
			}
			
			//触发重新绘制
			ViewCompat.postInvalidateOnAnimation(TouchImageView.this);
		}
	}
	
	/**
	 * Intrinsic size of the current drawable, reset to 0 when the drawable is null.
	 */
	int imageWidth;
	int imageHeight;
	
	boolean isAnimating;
	
	/**
	 * Last drawable given to setImageDrawable; setting the same one again skips re-centering.
	 */
	private Drawable drawable;
	private final TouchGestureDetector gestureDetector;
	
	//主控制逻辑
	final Matrix matrix = new Matrix();
	/**
	 * Scratch array shared by readMatrixValues and ZoomAnimation; meaningful only right after a
	 * getValues call.
	 */
	private final float[] matrixValues = new float[9];
	float currentScale;
	float transX;
	float transY;
	
	/**
	 * Upper zoom bound; getMinScale also caps its fit scale with it.
	 */
	float maxScale = 2;
	Float lastFocusX;
	Float lastFocusY;
	
	final FlingScroller fling = new FlingScroller();
	private OnBitmapClearedListener listener;
	
	public TouchImageView(Context context) {
		this(context, null);
	}
	
	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TouchGestureListener gestureListener = new TouchGestureListener(this);
		gestureDetector = new TouchGestureDetector(context, gestureListener);
		super.setScaleType(ScaleType.MATRIX);
	}
	
	/**
	 * 重置Matrix，把图片按最小缩放值居中显示，并触发重新绘制
	 */
	private void centerImage() {
		
		// Example: view 1080x1920 and image 2160x1080 give scale 0.5, content 1080x540, dx 0 and
		// dy (1920-540)/2 = 690.
		matrix.reset();
		final float scale = getMinScale();
		matrix.postScale(scale, scale);
		
		final float[] values = new float[9];
		matrix.getValues(values);
		final float dx = (getMeasuredWidth() - imageWidth * scale) / 2;
		final float dy = (getMeasuredHeight() - imageHeight * scale) / 2;
		matrix.postTranslate(dx, dy);
		invalidate();
	}
	
	/**
	 * 读取Matrix中的ScaleX和TranslateX到Field中，需要读取Matrix值之前调用
	 */
	final void readMatrixValues() {
		// Only MSCALE_X is taken as the scale, which holds because every postScale here uses equal
		// x and y factors.
		matrix.getValues(matrixValues);
		currentScale = matrixValues[Matrix.MSCALE_X];//Scale % = Scale值 * 100
		transX = matrixValues[Matrix.MTRANS_X];
		transY = matrixValues[Matrix.MTRANS_Y];
	}
	
	/**
	 * IMPORTANT: You must call readMatrixValues() before this!
	 */
	static float getFixedTranslation(float viewEdgeLength, float currentContentEdgeLength, float currentTranslation,
			float desiredDelta) {
		// Returns a delta, not a position. Content narrower than the view is centered whatever
		// desiredDelta is; otherwise the move is clamped so no gap shows. Example: view 1000,
		// content 1500, overage -500; translation -100 plus desired 150 would reach 50, so the
		// delta becomes 100.
		final float overageLength = viewEdgeLength - currentContentEdgeLength;
		
		float fixedDelta;
		if (overageLength > 0) {//内容宽度没有填满控件，强制居中
			fixedDelta = overageLength / 2 - currentTranslation;
		} else if (currentTranslation + desiredDelta > 0) {//左边出现留白，强制左对齐
			fixedDelta = -currentTranslation;
		} else if (currentTranslation + desiredDelta < overageLength) {//右边出现留白，强制右对齐
			fixedDelta = overageLength - currentTranslation;
		} else {
			fixedDelta = desiredDelta;
		}
		
		return fixedDelta;
	}
	
	/**
	 * IMPORTANT: You must call readMatrixValues() before this!
	 * 
	 * @param viewEdgeLength
	 *            要缩放或平移的View本身的某一边的边长（容器容量）
	 * @param currentContentEdgeLength
	 *            要缩放或平移的View包含的内容的某一边的边长（内容尺寸）
	 * @param currentTranslation
	 *            当前的translation值
	 * @param desiredDragDelta
	 *            需要的drag delta
	 * @return 修正后的drag delta
	 */
	static float getFixedDragDelta(float viewEdgeLength, float currentContentEdgeLength, float currentTranslation,
			float desiredDragDelta) {
		
		// Allowed translation range is [0, view-content] for smaller content and [view-content, 0]
		// for larger, e.g. [-500, 0] for view 1000, content 1500. Inside it a drag stops at the
		// edges, so translation -450 dragged by -100 gets -50; outside it only a drag back toward
		// the range moves.
		final float minEdge;
		final float maxEdge;
		
		//抽象化以便于归一化处理
		if (viewEdgeLength > currentContentEdgeLength) {
			minEdge = 0;
			maxEdge = viewEdgeLength - currentContentEdgeLength;
		} else {
			minEdge = viewEdgeLength - currentContentEdgeLength;
			maxEdge = 0;
		}
		
		float fixedDelta;
		
		if (currentTranslation < minEdge && desiredDragDelta > 0) {
			if (currentTranslation + desiredDragDelta > maxEdge) {//此时不在minEdge和maxEdge之间
				fixedDelta = maxEdge - currentTranslation;
			} else {//此时还在minEdge和maxEdge之间，没有超过maxEdge
				fixedDelta = desiredDragDelta;
			}
		} else if (currentTranslation > maxEdge && desiredDragDelta < 0) {
			if (currentTranslation + desiredDragDelta < minEdge) {
				fixedDelta = minEdge - currentTranslation;
			} else {
				fixedDelta = desiredDragDelta;
			}
		} else if (currentTranslation >= minEdge && currentTranslation <= maxEdge) {
			if (currentTranslation + desiredDragDelta < minEdge) {//已经被拖到左边，强制回正
				fixedDelta = minEdge - currentTranslation;
			} else if (currentTranslation + desiredDragDelta > maxEdge) {//已经被拖到右边，强制回正
				fixedDelta = maxEdge - currentTranslation;
			} else {
				fixedDelta = desiredDragDelta;
			}
		} else {//接下来要被拖动的边在minEdge之外，无法继续拖动
			fixedDelta = 0;
		}
		
		return fixedDelta;
	}
	
	/**
	 * 根据当前的translation值修正滑动值.
	 */
	static float getScrollDelta(float scrollableContentEdge, float scrollableViewEdge, float currentTranslation,
			float desiredDragDelta) {
		
		// Returns currentTranslation when that is positive and the desired value is smaller,
		// currentTranslation + scrollableViewEdge when translation is below content minus view
		// edge and the desired value exceeds that sum, else desiredDragDelta; e.g. translation 20,
		// desired 5 gives 20.
		float fixedDelta;
		
		if (currentTranslation > 0 && desiredDragDelta < currentTranslation) {
			fixedDelta = currentTranslation;
		} else if (currentTranslation < scrollableContentEdge - scrollableViewEdge
				&& desiredDragDelta > currentTranslation + scrollableViewEdge) {
			fixedDelta = currentTranslation + scrollableViewEdge;
		} else {
			fixedDelta = desiredDragDelta;
		}
		
		return fixedDelta;
	}
	
	/**
	 * @return 能让图片完全显示的最小缩放值，可能不等于最小允许的缩放值
	 */
	final float getMinScale() {
		// Example: view 1080x1920 and image 540x960 fit at 2.0; maxScale 1.5 caps it to 1.5, so
		// small images are not enlarged past the bound. Both sizes 0 with a non-zero view give
		// infinite fits, so maxScale is returned.
		final float widthFit = (float) getMeasuredWidth() / imageWidth;
		final float heightFit = (float) getMeasuredHeight() / imageHeight;
		final float minScale = Math.min(widthFit, heightFit);
		return minScale > maxScale ? maxScale : minScale;
	}
	
	/**
	 * @param minScale
	 *            能让图片完全显示的最小缩放值，可能不等于最小允许的缩放值
	 * @param maxScale
	 *            最大允许的缩放值
	 * @param currentScale
	 *            当前所处的缩放值
	 * @param desiredScaleDelta
	 *            想要缩放多少
	 * @return 调整到合适的缩放范围（[minScale, maxScale]）后余下的实际缩放比例
	 */
	static float clampScale(float minScale, float maxScale, float currentScale, float desiredScaleDelta) {
		
		// Returns a factor for the current scale, not a new scale: current 1.5, max 2, desired 1.5
		// would reach 2.25, so the result is 2/1.5, about 1.33. currentScale must be non-zero.
		float fixedDelta;
		
		if (currentScale * desiredScaleDelta < minScale) {
			fixedDelta = minScale / currentScale;
		} else if (currentScale * desiredScaleDelta > maxScale) {
			fixedDelta = maxScale / currentScale;
		} else {
			fixedDelta = desiredScaleDelta;
		}
		
		return fixedDelta;
	}
	
	/**
	 * Positive direction is true while the left edge is off to the left, negative while the right
	 * edge reaches past the view; rounding ignores sub-pixel leftovers. View 1080, content 2160,
	 * transX -1080 gives true for positive, false for negative.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public boolean canScrollHorizontally(int direction) {
		
		//保持所有字段值都是最新的，需要令Matrix先套用缩放等
		readMatrixValues();
		
		final float contentWidth = imageWidth * currentScale;
		
		if (direction > 0) {
			return Math.round(transX) < 0;
		} else if (direction < 0) {
			return Math.round(transX) > getMeasuredWidth() - Math.round(contentWidth);
		} else {
			return false;
		}
	}
	
	/**
	 * Also resets isAnimating whenever the view's animation is cleared.
	 */
	@Override
	public void clearAnimation() {
		super.clearAnimation();
		isAnimating = false;
	}
	
	/**
	 * Returns the live internal matrix, so caller edits change what is drawn after the next
	 * invalidate.
	 */
	@Override
	public Matrix getImageMatrix() {
		return matrix;
	}
	
	/**
	 * Pushing matrix on every draw lets in-place changes from gestures and animations show without
	 * calling setImageMatrix.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.setImageMatrix(matrix);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		final int oldWidth = getMeasuredWidth();
		final int oldHeight = getMeasuredHeight();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Re-centers only on a size change, so measure passes at the same size keep the current
		// zoom and pan.
		if (oldWidth != getMeasuredWidth() || oldHeight != getMeasuredHeight()) {
			centerImage();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		gestureDetector.onTouchEvent(event);
		// Always consumed so this view keeps receiving the rest of each gesture.
		return true;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		
		if (listener != null && bm == null) {
			listener.onCleared();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		
		if (this.drawable != drawable) {
			this.drawable = drawable;
			if (drawable != null) {
				// getIntrinsicWidth/Height can be -1 for drawables without a fixed size; the
				// values are stored as given.
				this.imageWidth = drawable.getIntrinsicWidth();
				this.imageHeight = drawable.getIntrinsicHeight();
				// matrix can be null here because ImageView's constructor may set a drawable from
				// attributes before this class's field initializers run.
				if (matrix != null) {
					centerImage();
				}
			} else {
				this.imageWidth = 0;
				this.imageHeight = 0;
			}
		}
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public void setImageMatrix(Matrix matrix) {
		// null means identity; values are copied into the owned matrix, and redraw is skipped when
		// nothing changed.
		if (matrix == null) {
			matrix = new Matrix();
		}
		
		if (!this.matrix.equals(matrix)) {
			this.matrix.set(matrix);
			invalidate();
		}
	}
	
	/**
	 * @param maxScale
	 *            设置最大允许的缩放值
	 */
	public void setMaxScale(float maxScale) {
		// Only stores the bound; the current matrix is neither re-clamped nor re-centered.
		this.maxScale = maxScale;
	}
	
	@SuppressWarnings("javadoc")
	public void setOnTouchImageViewListener(OnBitmapClearedListener l) {
		this.listener = l;
	}
	
	@Override
	public void setScaleType(ScaleType scaleType) {
		// Drawing depends on matrix, so any type but MATRIX throws IllegalArgumentException.
		if (scaleType != ScaleType.MATRIX) {
			throw new IllegalArgumentException("Unsupported scaleType. Only ScaleType.MATRIX is allowed.");
		}
		super.setScaleType(scaleType);
	}
}
