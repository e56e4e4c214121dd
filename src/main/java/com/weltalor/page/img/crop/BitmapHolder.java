/*
 * Pairs a bitmap with a rotation in degrees, and reports the width, height and placement matrix
 * the bitmap has after rotating. A null bitmap gives 0 by 0 and an identity matrix.
 */
package com.weltalor.page.img.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 持有要显示的位图和它的旋转角度（90 的倍数）；宽高按旋转后计算。
 */
public class BitmapHolder {
    private Bitmap bitmap;
    private int rotation;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public BitmapHolder(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // The constructor reduces the value modulo 360, so 450 becomes 90. setRotation stores its
        // value unreduced.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 先绕位图中心旋转，再移回左上角为原点的旋转矩阵
     */
    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(rotation);
            // The bitmap's centre lands on the centre of the rotated size. For example, a 400x200
            // bitmap at 90 degrees has its centre (200,100) moved to (100,200) in a 200x400 area.
            matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        }
        return matrix;
    }

    private boolean isOrientationChanged() {
        // True for 90 and 270, where width and height swap, and false for 0 and 180.
        return (rotation / 90) % 2 != 0;
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
