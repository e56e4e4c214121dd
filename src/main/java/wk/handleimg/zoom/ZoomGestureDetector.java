/*
 * Feeds every touch event to a ScaleGestureDetector and, unless a pinch is in progress, to a
 * GestureDetector. Both report to one SimpleListener, which is also the double-tap listener.
 */
package wk.handleimg.zoom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 把点击、双击、长按、拖动、惯性滑动与双指缩放合到一个监听器 SimpleListener 上。
 * 双指缩放进行中时，拖动与点击手势不再识别。
 */
class ZoomGestureDetector {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    ZoomGestureDetector(Context context, SimpleListener listener) {
        gestureDetector = new GestureDetector(context, listener);
        gestureDetector.setOnDoubleTapListener(listener);
        scaleDetector = new ScaleGestureDetector(context, listener);
    }

    boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, so it can notice a second finger at any point. The
        // method always returns true, so the view keeps receiving the rest of the event stream.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 各手势的默认处理：都不处理，按需覆写
     */
    static class SimpleListener extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false makes ScaleGestureDetector keep accumulating the scale factor until
            // an override returns true.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the scale gesture proceed and makes isInProgress true, which
            // shuts out the GestureDetector.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
