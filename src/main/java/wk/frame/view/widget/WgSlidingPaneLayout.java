/*
 * Adds a drag switch to SlidingPaneLayout. Both touch handlers pass events to the base class only
 * when dragAllowed holds, which is while slidingStatus is STATUS_SLIDABLE or the pane is open.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 侧滑菜单容器。setSlidingStatus(0) 时可用手拖出菜单，其他值时不响应拖动（仍可调用 openPane/closePane，即 openMenu/closeMenu）
 */
public class WgSlidingPaneLayout extends SlidingPaneLayout {
    public static final int STATUS_SLIDABLE = 0;

    private int slidingStatus = STATUS_SLIDABLE;

    public WgSlidingPaneLayout(Context context) {
        super(context);
    }

    public WgSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WgSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSlidingStatus(int status) {
        this.slidingStatus = status;
    }

    /** 同 isOpen **/
    public boolean isMenuOpen() {
        return isOpen();
    }

    /** 同 openPane **/
    public boolean openMenu() {
        return openPane();
    }

    /** 同 closePane **/
    public boolean closeMenu() {
        return closePane();
    }

    private boolean dragAllowed() {
        // An open pane can still be dragged shut when dragging is switched off, so only opening by
        // drag is blocked. Any status other than 0 counts as off.
        return slidingStatus == STATUS_SLIDABLE || isOpen();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragAllowed() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragAllowed() && super.onTouchEvent(ev);
    }
}
