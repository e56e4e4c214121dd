/*
 * ListView that watches each drag and reports its vertical direction to a ScrollListener, while
 * still scrolling normally. ACTION_DOWN stores the touch point, and each ACTION_MOVE compares the
 * current y with it and calls onScrollDirection, so one gesture can produce many calls.
 */
package wk.frame.view.activity.scrollFm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 根据y轴的滑动方向通知监听器的ListView
 */
public class WgScrollListView extends ListView {
    private float scrollOffsetY;
    private float scrollOffsetX;
    private float downX;
    private float downY;

    public WgScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WgScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WgScrollListView(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // A downward move counts only while the first visible position is 0, e.g. downY
                // 300 and moveY 340 report 0; an upward move reports 1 from any position, and no
                // change in y reports nothing.
                if (moveY - downY > 0 && getFirstVisiblePosition() == 0) {
                    if(listener != null)
                    listener.onScrollDirection(0);

                } else if (moveY - downY < 0) {
                    if(listener != null)
                    listener.onScrollDirection(1);
                }

                break;
            case MotionEvent.ACTION_DOWN:
                scrollOffsetY = 0;
                scrollOffsetX = 0;
                downX = event.getX();
                downY = event.getY();

        }
        // Every event still reaches ListView, so the reporting never stops the list's own
        // scrolling or clicks.
        return super.dispatchTouchEvent(event);
    }

    private ScrollListener listener;

    /**
     * 添加滚动的监听器
     */
    public void setOnWgScrollListViewListener(ScrollListener l){
        listener = l;
    }

    public interface ScrollListener {
        /**
         * 滑动方向回调
         * @param direction 0 为手指向下滑动且列表位于顶部，1 为手指向上滑动
         */
        void onScrollDirection(int direction);
    }

}
