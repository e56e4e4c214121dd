/*
 * Wraps SwipeRefreshLayout so that refreshes reach a listener which takes a direction. Every pull
 * reports SwipeDirection.TOP, because the base layout offers only the top gesture.
 */
package wk.frame.view.swipeRefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器：从顶部下拉时以 SwipeDirection.TOP 通知 OnRefreshListener，刷新完成后调 setRefreshing(false)
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeDirection direction);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // A null listener clears the base listener rather than being wrapped, so no refresh calls
        // through a null reference.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SwipeDirection.TOP);
            }
        });
    }
}
