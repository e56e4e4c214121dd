/*
 * Crop box state and drawing. The crop region is kept in bitmap coordinates and mapped to the
 * screen through a copy of the image matrix in computeLayout, then drawn as a dimmed surround with
 * a white outline. For touch handling, hitTest picks an edge mask or MOVE, and moveBy scales
 * screen deltas into bitmap units and then shifts or grows the region inside the image bounds.
 * setup must run first, since these steps read matrix and cropRectF.
 */
package com.weltalor.page.img.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 裁剪框：cropRectF 是位图坐标下的裁剪区域，drawRect、cropRect 是它在屏幕上的位置，matrix 与图片的显示矩阵同步。
 * hitTest 返回触点相对裁剪框的位置：GROW_NONE 在框外，MOVE 在框内，其余为靠近的边的组合。
 */
public class HighlightView {
    /**
     * The edge values are bits that hitTest ORs onto GROW_NONE. For example, a touch at the
     * top-left corner yields 1|2|8 = 11, while MOVE replaces the whole value.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;

    public enum DragMode {
        None, Move, Grow
    }

    private final View context;
    Rect drawRect;
    Rect cropRect;
    /**
     * Null until setup; update checks for that.
     */
    Matrix matrix;
    boolean focused;
    private boolean hidden;
    private DragMode mode = DragMode.None;
    private RectF imageRect;
    private RectF cropRectF;
    private boolean maintainAspectRatio;
    /**
     * Width over height at setup. growBy holds it while maintainAspectRatio is set.
     */
    private float initialAspectRatio;

    private final Paint focusPaint = new Paint();
    private final Paint noFocusPaint = new Paint();
    private final Paint outlinePaint = new Paint();

    public HighlightView(View context) {
        this.context = context;
    }

    /**
     * @param m           图片的显示矩阵
     * @param imageRect   整张位图的范围
     * @param cropRect    初始裁剪区域（位图坐标）
     * @param aspectRatio 是否保持初始宽高比
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean aspectRatio) {
        // Copied, so the box keeps the matrix it was given at setup.
        matrix = new Matrix(m);
        // The given RectF is kept and changed in place by moves and growth.
        this.cropRectF = cropRect;
        this.imageRect = new RectF(imageRect);
        this.maintainAspectRatio = aspectRatio;
        // For example, a 600x337 region gives about 1.78.
        this.initialAspectRatio = cropRect.width() / cropRect.height();
        this.cropRect = new Rect();
        this.drawRect = computeLayout();

        // Both shading paints use the same half-transparent grey, so focus does not change how the
        // shade looks.
        focusPaint.setARGB(125, 50, 50, 50);
        noFocusPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);
        mode = DragMode.None;
        update();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocus(boolean f) {
        focused = f;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(DragMode mode) {
        // Redraws only when the mode actually changes.
        if (mode != this.mode) {
            this.mode = mode;
            context.invalidate();
        }
    }

    /**
     * 裁剪区域（位图坐标，取整）
     */
    public Rect getCropRect() {
        // The casts truncate, so a left edge of 200.7 becomes 200.
        return new Rect((int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.right, (int) cropRectF.bottom);
    }

    public void draw(Canvas canvas) {
        if (hidden || drawRect == null) {
            return;
        }
        canvas.save();
        Paint shade = focused ? focusPaint : noFocusPaint;
        int w = context.getWidth();
        int h = context.getHeight();
        // Four bands shade the areas above, below, left and right of the box, leaving the box
        // itself clear.
        canvas.drawRect(0, 0, w, drawRect.top, shade);
        canvas.drawRect(0, drawRect.bottom, w, h, shade);
        canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, shade);
        canvas.drawRect(drawRect.right, drawRect.top, w, drawRect.bottom, shade);
        canvas.drawRect(drawRect, outlinePaint);
        canvas.restore();
    }

    public int hitTest(float x, float y) {
        Rect r = computeLayout();
        // A 20 px band in screen coordinates on each side of an edge counts as touching it.
        final float hysteresis = 20F;
        int retval = GROW_NONE;

        // An edge matches only if the touch also lies within that edge's span, extended by the
        // same band.
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);

        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // MOVE is chosen only when no edge matched and the point is inside the box. Touches
        // outside the box and away from every edge stay GROW_NONE.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * 按 hitTest 的结果移动或拉伸裁剪框，dx、dy 是屏幕坐标下的位移
     */
    void moveBy(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE) {
            return;
        } else if (edge == MOVE) {
            // Converts screen units to bitmap units. For example, a region 600 bitmap px wide
            // drawn 300 px wide turns dx = 10 into 20.
            moveBy(dx * (cropRectF.width() / r.width()), dy * (cropRectF.height() / r.height()));
        } else {
            // A top or bottom edge alone ignores horizontal motion, and a left or right edge alone
            // ignores vertical motion.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            float xDelta = dx * (cropRectF.width() / r.width());
            float yDelta = dy * (cropRectF.height() / r.height());
            // For the left or top edge, dragging right or down should shrink the box, so the delta
            // is negated. growBy then applies it equally to both sides.
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta, (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    private void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(drawRect);
        cropRectF.offset(dx, dy);
        // Pushes the region back inside the image: first past the left or top bound, then past the
        // right or bottom bound.
        cropRectF.offset(Math.max(0, imageRect.left - cropRectF.left), Math.max(0, imageRect.top - cropRectF.top));
        cropRectF.offset(Math.min(0, imageRect.right - cropRectF.right), Math.min(0, imageRect.bottom - cropRectF.bottom));
        update();
        invalRect.union(drawRect);
        invalRect.inset(-10, -10);
        context.invalidate();
    }

    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                // With the ratio locked, one axis follows the other. For example, ratio 2 and dx =
                // 10 give dy = 5.
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRectF);
        // The limit uses 2*dx because inset grows both sides. For example, with an image 1000
        // wide, a box 900 wide and dx = 80, dx is cut to 50.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        // A negative inset enlarges the box by dx on the left and right and by dy on the top and
        // bottom.
        r.inset(-dx, -dy);
        // 裁剪框不小于 25 像素
        final float widthCap = 25F;
        // The width is kept at 25 bitmap px or more. The height floor follows the ratio, so ratio
        // 2 allows 12.5.
        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2F, 0F);
        }
        float heightCap = maintainAspectRatio ? (widthCap / initialAspectRatio) : widthCap;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }
        // The region is shifted back inside the image rather than clipped, so its size is kept.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        cropRectF.set(r);
        update();
        context.invalidate();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRectF.left, cropRectF.top, cropRectF.right, cropRectF.bottom);
        // Maps from bitmap coordinates to screen coordinates.
        matrix.mapRect(r);
        // Each side is rounded to the nearest pixel.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void update() {
        // Before setup there is no matrix, so the screen rectangles are left unchanged.
        if (matrix == null) {
            return;
        }
        drawRect = computeLayout();
        // cropRect becomes a separate copy of the screen rectangle.
        cropRect = new Rect(drawRect);
    }
}
