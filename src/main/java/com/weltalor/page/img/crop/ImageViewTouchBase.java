/*
 * Displays a bitmap in an ImageView through a matrix built from two parts: baseMatrix fits the
 * rotated bitmap inside the view, and suppMatrix holds the zoom and pan applied on top of it.
 * Every change rebuilds displayMatrix as base followed by supplementary and passes it to
 * setImageMatrix. A bitmap set before the view has a width is stored as a runnable and run from
 * onLayout, which also refits the base matrix on each layout. Zoom steps are clamped to maxScale
 * and then followed by center, which pulls the image back so it fills the view or sits centred in
 * it. A replaced bitmap goes to the optional Recycler.
 */
package com.weltalor.page.img.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public abstract class ImageViewTouchBase extends ImageView {

    // This is the base transformation which is used to show the image
    // initially.  The current computation for this shows the image in
    // its entirety, letterboxing as needed.
    protected Matrix baseMatrix = new Matrix();

    // This is the supplementary transformation which reflects what
    // the user has done in terms of zooming and panning.
    protected Matrix suppMatrix = new Matrix();

    // This is the final matrix which is computed as the concatenation
    // of the base matrix and the supplementary matrix.
    private final Matrix displayMatrix = new Matrix();

    // Temporary buffer used for getting the values out of a matrix.
    private final float[] matrixValues = new float[9];

    // The current bitmap being displayed.
    protected final BitmapHolder bitmapHolder = new BitmapHolder(null);

    /**
     * Layout size, -1 until onLayout first runs; getMaxScale divides by these two values.
     */
    int viewWidth = -1;
    int viewHeight = -1;
    int viewLeft;
    int viewTop;
    int viewRight;
    int viewBottom;

    // Handler used for the zoom animation, and a runnable deferred until the view is laid out.
    protected Handler handler = new Handler();
    /**
     * Only one deferred bitmap request is kept: a newer call made before layout overwrites the
     * older one, and onLayout clears the field before running it.
     */
    private Runnable pendingRunnable = null;

    /**
     * Upper bound for zoomTo, refreshed from getMaxScale each time setBitmapHolder applies a
     * bitmap.
     */
    float maxScale;

    private Recycler recycler;

    public static interface Recycler {
        public void recycle(Bitmap b);
    }

    public ImageViewTouchBase(Context context) {
        super(context);
        initialize();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Hands the bitmap to ImageView and records it and its rotation in bitmapHolder. The previous
     * bitmap goes to the recycler only if it differs from the new one and a recycler is set.
     */
    private void setBitmapInternal(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);

        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        // The old bitmap must be read before the holder is overwritten, otherwise it could not be
        // recycled.
        Bitmap old = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bitmap);
        bitmapHolder.setRotation(rotation);

        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
    }

    /**
     * Fits the bitmap inside the view without enlarging it past 2x: the smaller of the width and
     * height ratios wins, and the scaled image is then centred. Example: a 1080x1920 view and a
     * 2160x1920 bitmap give ratios 0.5 and 1, so the scale is 0.5, the image becomes 1080x960, and
     * the vertical offset is (1920-960)/2 = 480.
     */
    private void computeFitMatrix(BitmapHolder holder, Matrix matrix) {
        float imageWidth  = getWidth();
        float imageHeight = getHeight();
        float bitmapWidth  = holder.getWidth();
        float bitmapHeight = holder.getHeight();
        int rotation = holder.getRotation();

        // The matrix is reset first so that the holder's rotation matrix, then the scale, then the
        // translation are applied in that order starting from identity.
        matrix.reset();

        float widthScale = Math.min(imageWidth / bitmapWidth, 2.0f);
        float heightScale = Math.min(imageHeight / bitmapHeight, 2.0f);
        float scale = Math.min(widthScale, heightScale);

        float widthTranslate = (imageWidth  - (bitmapWidth  * scale)) / 2.0F;
        float heightTranslate = (imageHeight - (bitmapHeight * scale)) / 2.0F;

        // Concat passed in rotation matrix:
        matrix.postConcat(holder.getRotationMatrix());

        // Concat computed scale:
        matrix.postScale(scale, scale);

        // Concat computed translate:
        matrix.postTranslate(widthTranslate, heightTranslate);
    }

    private void initialize() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Allows zooming up to four times the larger bitmap-to-view ratio. For example, a 4000x3000
     * bitmap in a 1000x1500 view gives max(4, 2) * 4 = 16. Returns 1 when there is no bitmap.
     */
    protected float getMaxScale() {
        if (bitmapHolder.getBitmap() == null) {
            return 1.0f;
        }

        float fw = (float) bitmapHolder.getWidth() / (float) viewWidth;
        float fh = (float) bitmapHolder.getHeight() / (float) viewHeight;
        return Math.max(fw, fh) * 4;
    }

    protected float getScale(Matrix m) {
        return getValue(m, Matrix.MSCALE_X);
    }
    
    /**
     * Copies all nine entries into the shared matrixValues buffer and returns the requested one.
     */
    protected float getValue(Matrix m, int whichValue) {
        m.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    protected void zoomToCenter(float s) {
        float w = (float) getWidth();
        float h = (float) getHeight();

        zoomTo(s, w / 2.0F, h / 2.0F);
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Converts the wanted absolute zoom into a step relative to the current supplementary scale:
     * at scale 2, a call for 3 posts a factor of 1.5 around (centerX, centerY). The result is then
     * re-centred so the edges leave no gaps.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxScale) {
            scale = maxScale;
        }

        float oldScale = getScale();
        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    /**
     * Posts a ZoomAnimation with the start scale, the start time and the scale change per unit of
     * animationTime; a diff of 1.0 over 300 gives a speed of about 0.0033.
     */
    protected void animateZoom(float toScale, float centerX, float centerY, float animationTime) {
        float diff = toScale - getScale();
        float speed = diff / animationTime;
        float fromScale = getScale();
        long startTime = System.currentTimeMillis();

        handler.post(new ZoomAnimation(this, animationTime, startTime,
                fromScale, speed, centerX, centerY));
    }

    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        setBitmapHolder(new BitmapHolder(bitmap), reset);
    }

    /**
     * A view with no width yet has no size to fit against, so the request is stored and replayed
     * from onLayout.
     */
    public void setBitmapHolder(BitmapHolder holder, boolean reset) {
        if (getWidth() <= 0) {
            pendingRunnable = new DeferredSetBitmap(this, holder, reset);
            return;
        }

        // A null bitmap clears the base matrix and goes through setImageBitmap, which still hands
        // the old bitmap to the recycler.
        if (holder.getBitmap() != null) {
            computeFitMatrix(holder, baseMatrix);
            setBitmapInternal(holder.getBitmap(), holder.getRotation());
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        // Without reset, the user's zoom and pan survive the new bitmap.
        if (reset) {
            suppMatrix.reset();
        }

        setImageMatrix(getImageViewMatrix());
        maxScale = getMaxScale();
    }
    
    /**
     * Maps the bitmap bounds through the current display matrix and pans so that an axis smaller
     * than the view is centred, while an axis larger than the view leaves no gap at its start or
     * end. Example: a view height of 1000 with a mapped top of 100 and bottom of 600 gives a
     * height of 500, so deltaY = (1000-500)/2 - 100 = 150.
     */
    protected void center(boolean horizontal, boolean vertical) {
        if (bitmapHolder.getBitmap() == null) {
            return;
        }

        Matrix m = getImageViewMatrix();

        RectF rect = new RectF(0, 0, bitmapHolder.getBitmap().getWidth(),
                bitmapHolder.getBitmap().getHeight());

        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        if (vertical) {
            int viewHeight = getHeight();
            if (height < viewHeight) {
                deltaY = ((viewHeight - height) / 2) - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = ((viewWidth - width) / 2) - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        panBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    protected void panByAndUpdate(float dx, float dy) {
        panBy(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Returns the same displayMatrix object on every call, rebuilt each time, so a caller must
     * copy it if it needs the value after another call.
     */
    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Reads only the supplementary matrix, so 1.0 means the fitted size whatever the base scale
     * is.
     */
    protected float getScale() {
        return getScale(suppMatrix);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;

        if (keyCode == KeyEvent.KEYCODE_BACK && getScale() > 1.0f) {
            // If we're zoomed in, pressing Back jumps out to show the entire
            // image.
            zoomToCenter(1.0f);
            b = true ;
        }
        else 
        {
            b = super.onKeyDown(keyCode, event);
        }
        
        return b;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The size is stored before the pending runnable runs, because getMaxScale divides by
        // viewWidth and viewHeight.
        viewLeft = left;
        viewRight = right;
        viewTop = top;
        viewBottom = bottom;

        viewWidth = right - left;
        viewHeight = bottom - top;

        Runnable r = pendingRunnable;
        if (r != null) {
            pendingRunnable = null;
            r.run();
        }

        // Refits on every layout so that a size change keeps the image fitted; suppMatrix is left
        // as it is.
        if (bitmapHolder.getBitmap() != null) {
            computeFitMatrix(bitmapHolder, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Plain bitmaps carry no rotation, so rotation 0 is recorded.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapInternal(bitmap, 0);
    }

    public void setRecycler(Recycler r) {
        this.recycler = r;
    }

}
