/*
 * Draws its drawable through its own drawMatrix rather than ImageView's matrix, and passes touches
 * through ZoomGestureDetector to a ZoomGestureListener. Setting an image or a size change only
 * marks needsFit; the next onDraw computes the fit once measurements exist. The package-visible
 * fields hold state shared with the gesture listener and the two animations. The static limit
 * helpers compute clamped translations, focus points and scale factors. updateMatrixValues must
 * run after the matrix changes for currentScale and the translations to match it.
 */
package wk.handleimg.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * 可缩放的图片：双指缩放、拖动、惯性滑动，双击在适应大小与最大倍数之间切换。
 * 图片按 drawMatrix 绘制；换图或改变尺寸后，图片缩放到刚好放进视图并居中（最小倍数），
 * 最大倍数为它的三倍。手势由 ZoomGestureListener 处理。
 */
public class ZoomImageView extends ImageView {
    /** 最大倍数相对最小倍数的比例 **/
    private static final float MAX_ZOOM = 3f;

    /** 图片的绘制矩阵，只含缩放与平移 **/
    Matrix drawMatrix;
    /** 由 updateMatrixValues 从 drawMatrix 读出 **/
    float currentScale = 1f;
    float translateX;
    float translateY;
    /**
     * Stays at MAX_ZOOM until the first fit sets it to three times the fitted scale.
     */
    float maxScale = MAX_ZOOM;
    /**
     * Drawable size used for the bounds and the fit, falling back to the view size when the
     * drawable has no intrinsic size.
     */
    int drawableWidth;
    int drawableHeight;
    /**
     * Holds fling positions, which FlingAnimation reads each frame.
     */
    Scroller scroller;
    /** 回弹动画进行中为 true，此时不响应拖动与惯性滑动 **/
    boolean gesturesLocked;
    /** 上一次缩放事件的焦点，缩放开始时清空 **/
    Float lastFocusX, lastFocusY;

    private final float[] matrixValues = new float[9];
    private ZoomGestureDetector gestureDetector;
    /** 换图或尺寸改变后，下次绘制前重新适应视图 **/
    private boolean needsFit;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        drawMatrix = new Matrix();
        scroller = new Scroller(context);
        gestureDetector = new ZoomGestureDetector(context, new ZoomGestureListener(this));
        needsFit = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        needsFit = true;
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        needsFit = true;
        invalidate();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        needsFit = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only flags a refit, because the fit needs the new measured size and happens in onDraw.
        needsFit = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 新的触摸开始时，若回弹动画已结束（或被清除）就解除锁定
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (getAnimation() == null || getAnimation().hasEnded())) {
            gesturesLocked = false;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Fitting waits for drawing because the measured size is known only after layout. With a
        // zero size fitToView returns early and the flag stays set for the next draw.
        if (needsFit) {
            fitToView();
        }
        // Bounds at the drawable's own size make drawMatrix map drawable pixels directly to view
        // pixels.
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        // Save and restore keep the matrix from affecting anything drawn after the image.
        int saveCount = canvas.save();
        canvas.concat(drawMatrix);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 按最小倍数缩放并居中
     */
    private void fitToView() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        Drawable drawable = getDrawable();
        // 没有固有尺寸的图（如纯色）按视图大小绘制
        drawableWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getMeasuredWidth();
        drawableHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getMeasuredHeight();
        float minScale = getMinScale();
        maxScale = minScale * MAX_ZOOM;
        // Example: a 1080×1920 view and a 2000×1000 image give minScale min(0.54, 1.92) = 0.54.
        // The image becomes 1080×540 and is shifted down (1920 − 540) / 2 = 690, and maxScale is
        // 1.62.
        drawMatrix.setScale(minScale, minScale);
        drawMatrix.postTranslate((getMeasuredWidth() - drawableWidth * minScale) / 2f,
                (getMeasuredHeight() - drawableHeight * minScale) / 2f);
        updateMatrixValues();
        needsFit = false;
    }

    /**
     * 图片刚好放进视图的倍数
     */
    float getMinScale() {
        // Until a drawable size is known the scale is 1, which also avoids dividing by zero.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return 1f;
        }
        return Math.min((float) getMeasuredWidth() / drawableWidth, (float) getMeasuredHeight() / drawableHeight);
    }

    /**
     * 从 drawMatrix 读出当前的倍数与平移
     */
    void updateMatrixValues() {
        drawMatrix.getValues(matrixValues);
        // Only the x scale is read, because the matrix always holds equal scales on both axes.
        currentScale = matrixValues[Matrix.MSCALE_X];
        translateX = matrixValues[Matrix.MTRANS_X];
        translateY = matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * 在一个方向上平移 delta 后仍保持图片在视图边缘内所需的实际平移量：
     * 图片比视图小时居中；比视图大时不露出空白。
     *
     * @param viewSize    视图在该方向的尺寸
     * @param contentSize 图片缩放后的尺寸
     * @param translate   当前平移
     * @param delta       想要的平移量
     */
    static float limitTranslationDelta(float viewSize, float contentSize, float translate, float delta) {
        // Example for a smaller image: view 1000, content 600 and translate 50 return 150, moving
        // the image to 200 whatever delta is.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - translate;
        }
        // Example: view 1000, content 1500, translate −100 and delta 200 give target 100, which is
        // clamped to 0, so 100 is returned. min is −500, where the image's right edge meets the
        // view's right edge.
        float target = translate + delta;
        float min = viewSize - contentSize;
        if (target > 0) {
            target = 0;
        } else if (target < min) {
            target = min;
        }
        return target - translate;
    }

    /**
     * 缩放焦点：图片比视图小时取图片中心（缩放后仍居中），否则限制在视图与图片重叠的范围内
     */
    static float limitFocus(float viewSize, float contentSize, float translate, float focus) {
        if (contentSize <= viewSize) {
            // Returns the image's current center, so scaling about it keeps a small image
            // centered.
            return translate + contentSize / 2f;
        }
        // Example: view 1000, content 1500 and translate 300 give the range 300 to 1000, so a
        // focus at 100 becomes 300.
        float min = Math.max(translate, 0);
        float max = Math.min(translate + contentSize, viewSize);
        return Math.max(min, Math.min(focus, max));
    }

    /**
     * 缩放中随焦点移动的平移量：图片比视图小时不平移
     */
    static float limitFocusTranslationDelta(float viewSize, float contentSize, float translate, float delta) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return limitTranslationDelta(viewSize, contentSize, translate, delta);
    }

    /**
     * 使缩放后的倍数保持在 [minScale, maxScale] 之内的缩放因子
     */
    static float limitScaleFactor(float minScale, float maxScale, float currentScale, float factor) {
        // Example: min 0.54, max 1.62, current 1.2 and factor 1.5 give 1.8. The method returns
        // 1.62 / 1.2 = 1.35, so the result lands exactly on maxScale.
        float target = currentScale * factor;
        if (target > maxScale) {
            return maxScale / currentScale;
        }
        if (target < minScale) {
            return minScale / currentScale;
        }
        return factor;
    }

    /**
     * 从当前的倍数与平移过渡到目标倍数与平移，结束时解除手势锁定
     */
    class ZoomAnimation extends Animation {
        private final float targetScale;
        private final float targetX;
        private final float targetY;
        private float startScale;
        private float startX;
        private float startY;

        ZoomAnimation(float targetScale, float targetX, float targetY) {
            this.targetScale = targetScale;
            this.targetX = targetX;
            this.targetY = targetY;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Start values are read from the matrix when the animation begins, not when it is
            // created, so any change in between is included.
            updateMatrixValues();
            startScale = currentScale;
            startX = translateX;
            startY = translateY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float scale = startScale + (targetScale - startScale) * interpolatedTime;
            // Each frame rebuilds the matrix from a linearly interpolated scale and translation,
            // rather than composing onto the previous frame.
            drawMatrix.setScale(scale, scale);
            drawMatrix.postTranslate(startX + (targetX - startX) * interpolatedTime,
                    startY + (targetY - startY) * interpolatedTime);
            invalidate();
            // Only the final frame lifts the lock. onTouchEvent also lifts it on a new touch once
            // the animation has ended or been cleared.
            if (interpolatedTime >= 1f) {
                gesturesLocked = false;
            }
        }
    }

    /**
     * 按 scroller 的惯性滑动位置平移图片
     */
    class FlingAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (scroller.computeScrollOffset()) {
                updateMatrixValues();
                // Translates by the gap between the scroller position and the current translation,
                // so the translation becomes exactly the scroller position. This runs only while
                // computeScrollOffset reports motion, so frames after the scroller finishes change
                // nothing.
                drawMatrix.postTranslate(scroller.getCurrX() - translateX, scroller.getCurrY() - translateY);
                invalidate();
            }
        }
    }
}
