/*
 * Runnable that holds a view, a bitmap holder and a reset flag and passes them to setBitmapHolder
 * when run, so the call can be queued for later.
 */
package com.weltalor.page.img.crop;

/**
 * 视图还没有尺寸时推迟到第一次布局后再设置位图。
 */
public class DeferredSetBitmap implements Runnable {
    private final ImageViewTouchBase view;
    private final BitmapHolder holder;
    private final boolean reset;

    public DeferredSetBitmap(ImageViewTouchBase view, BitmapHolder holder, boolean reset) {
        this.view = view;
        this.holder = holder;
        this.reset = reset;
    }

    @Override
    public void run() {
        view.setBitmapHolder(holder, reset);
    }
}
