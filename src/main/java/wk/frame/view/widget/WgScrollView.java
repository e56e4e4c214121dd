/*
 * Turns ScrollView scrolling into listener calls that also say whether a finger is on the view.
 * onTouchEvent sets the shared isDragging flag on down and move. It clears the flag on up or
 * cancel and sends one final report of the resting position. onScrollChanged reports each scroll
 * step only while the flag is set, so later scrolling, such as a fling or a listener's own
 * smoothScrollTo, is not reported.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 报告滚动位置与拖动状态的 ScrollView：手指拖动中每次滚动都通知监听器，松手时再以未拖动状态通知一次
 */
public class WgScrollView extends ScrollView {
    /**
     * Written by onTouchEvent and read by onScrollChanged; it stays true from the first down or
     * move until up or cancel.
     */
    private boolean isDragging;
    private OnWgScrollViewListener listener;

    public WgScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WgScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WgScrollView(Context context) {
        super(context);
    }

    public void setOnWgScrollViewListener(OnWgScrollViewListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手后的位置交给监听器决定回弹；在 super 之后调用，使监听器的 smoothScrollTo 取代惯性滑动
                isDragging = false;
                if (listener != null) {
                    // In this release report both deltas are 0, and newY and oldY both carry the
                    // current scrollY.
                    listener.onScroll(false, 0, 0, getScrollY(), getScrollX(), getScrollY());
                }
                break;
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 只报告拖动中的滚动，回弹动画本身的滚动不再通知
        if (isDragging && listener != null) {
            // For a scroll from y 100 to 130 this reports deltaY 30, newY 130 and oldY 100; the
            // new x is not passed, only the old one.
            listener.onScroll(true, l - oldl, t - oldt, t, oldl, oldt);
        }
    }

    public interface OnWgScrollViewListener {
        /**
         * @param isDragging 手指是否还在拖动
         * @param deltaX     本次横向滚动量
         * @param deltaY     本次纵向滚动量
         * @param newY       滚动到的纵坐标
         * @param oldX       滚动前的横坐标
         * @param oldY       滚动前的纵坐标
         */
        void onScroll(boolean isDragging, int deltaX, int deltaY, int newY, int oldX, int oldY);
    }
}
