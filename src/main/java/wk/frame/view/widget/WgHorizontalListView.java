/*
 * Horizontal adapter view that lays out only the items that overlap its width and recycles the
 * views that scroll away. scrollTo and onFlingEvent start a Scroller and request a layout.
 * onLayout turns the scroll position into a shift dx, removes children pushed off screen, adds
 * items at either end, and places the children. leftItemIndex and rightItemIndex name the next
 * item to add on each side, displayOffset is the first child's left edge, and currentX is the
 * scroll position of the last layout. While the scroller runs, onLayout posts a ScrollRunnable.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class WgHorizontalListView extends AdapterView<ListAdapter> {

    public boolean scrollable = true;
    protected ListAdapter adapter;
    protected int currentX;
    protected int scrollPos;
    protected Scroller scroller;
    OnItemSelectedListener itemSelectedListener;
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;
    boolean dragged;
    /**
     * -1 means there is no earlier item to add, which holds at the start because filling begins at
     * item 0 and moves right.
     */
    int leftItemIndex = -1;
    private int rightItemIndex = 0;
    private int maxScrollX = Integer.MAX_VALUE; // 可滚动到的最右位置
    /**
     * Left edge of the first child relative to this view; it becomes zero or negative once items
     * have scrolled off to the left.
     */
    private int displayOffset = 0;
    /**
     * Views taken away by removeOffscreen, passed back to the adapter as the convertView for the
     * next item added.
     */
    private Queue<View> recycler = new LinkedList<View>();
    boolean needsReset = false;
    private GestureDetector gestureDetector;
    private PointF downPoint = new PointF();
    private PointF currentPoint = new PointF();

    private DataSetObserver dataObserver = new DataObserver(this);
    private GestureDetector.OnGestureListener gestureListener = new GestureHandler(this);

    public WgHorizontalListView(Context context) {
        super(context);
        reset();
    }

    public WgHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    /**
     * Also replaces the scroller and gesture detector, which drops any scroll in progress;
     * children are not removed here.
     */
    private synchronized void reset() {
        leftItemIndex = -1;
        rightItemIndex = 0;
        displayOffset = 0;
        currentX = 0;
        scrollPos = 0;
        maxScrollX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        resetList();
    }

    synchronized final void resetList() {
        reset();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
    }

    private void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        addViewInLayout(child, viewPos, params, true);
        // 以自身宽高为上限测量子视图
        child.measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * 非常重要的布局函数
     */
    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (adapter == null) {
            return;
        }
        if (needsReset) {
            // Keeps the scroll position across the rebuild. reset sets currentX to 0, so dx
            // becomes minus the old position and the list refills from item 0 out to that
            // position.
            int oldCurrentX = currentX;
            reset();
            removeAllViewsInLayout();
            scrollPos = oldCurrentX;
            needsReset = false;
        }
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrX();
        }
        // Clamps to the range from 0 to maxScrollX and stops the scroller at either end, so an
        // overshooting fling ends at the edge.
        if (scrollPos <= 0) {
            scrollPos = 0;
            scroller.forceFinished(true);
        }
        if (scrollPos >= maxScrollX) {
            scrollPos = maxScrollX;
            scroller.forceFinished(true);
        }
        // horizontal distance the children move by
        int dx = currentX - scrollPos;
        // The order matters because removal and filling test each child's current edges shifted by
        // dx, and only positionChildren moves the children. For example, with currentX 0 and
        // scrollPos 30, dx is -30, so a child whose right edge is 25 is removed.
        removeOffscreen(dx);
        fillList(dx);
        positionChildren(dx);
        currentX = scrollPos;
        if (!scroller.isFinished()) {
            post(new ScrollRunnable(this)); // schedule another layout pass while scrolling
        }
    }

    private void fillList(final int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillLeft(edge, dx);
    }

    private void fillRight(int rightEdge, final int dx) {
        // Adds items while the shifted right edge is short of the width; with width 300, no
        // children, dx 0 and items 100 pixels wide, three items are added and the edge ends at
        // 300.
        while (rightEdge + dx < getWidth() && rightItemIndex < adapter.getCount()) {
            View child = adapter.getView(rightItemIndex, recycler.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightItemIndex == adapter.getCount() - 1) {
                // Set when the last item is added: its right edge in scroll coordinates minus the
                // width. With currentX 0, five 100-pixel items and width 300, maxScrollX is 200;
                // if all items fit, the value is negative and is clamped to 0 below.
                maxScrollX = currentX + rightEdge - getWidth();
            }
            if (maxScrollX < 0) {
                maxScrollX = 0;
            }
            rightItemIndex++;
        }
    }

    private void fillLeft(int leftEdge, final int dx) {
        // Adds earlier items while the first child's shifted left edge is still right of 0.
        // displayOffset moves left by each new width, so positionChildren places the new first
        // child before the old one.
        while (leftEdge + dx > 0 && leftItemIndex >= 0) {
            View child = adapter.getView(leftItemIndex, recycler.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftItemIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeOffscreen(final int dx) {
        View child = getChildAt(0);
        // Each removed left child adds its width to displayOffset, so the new first child keeps
        // its place on screen.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycler.offer(child);
            removeViewInLayout(child);
            leftItemIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycler.offer(child);
            removeViewInLayout(child);
            // Stepping the index back lets fillRight fetch this item again when it scrolls back
            // into view.
            rightItemIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionChildren(int dx) {
        int childCount = getChildCount();
        if (childCount > 0) {
            // Applies the shift once, to the first child's left edge, and lays the other children
            // out after it, all at the top of this view.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth,
                        child.getMeasuredHeight());
                left += child.getPaddingRight() + childWidth;
            }
        }
    }

    public synchronized void scrollTo(int x) {
        // Animates from the current scrollPos toward x; onLayout later clamps the result to the
        // range from 0 to maxScrollX.
        scroller.startScroll(scrollPos, 0, x - scrollPos, 0);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every event goes both to onTouchEvent and to the gesture detector, but only the
        // detector's result is returned.
        onTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    protected boolean onFlingEvent(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // The velocity is negated because a leftward swipe, which has a negative velocityX,
            // must raise the scroll position; the fling stays between 0 and maxScrollX.
            scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
        }
        requestLayout();
        return true;
    }

    protected boolean onDownEvent(MotionEvent event) {
        scroller.forceFinished(true);
        return true;
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With fewer than two children, events go straight to the AdapterView handling.
        boolean scrolling = getChildCount() > 1;

        if (!scrolling)
            return super.onTouchEvent(event);

        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下
            dragged = false;
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 移动
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 抬起或者取消
            getParent().requestDisallowInterceptTouchEvent(false);
            // A move of more than 20 pixels on either axis counts as a drag; a smaller one returns
            // true here without passing the up or cancel event to the superclass.
            if (Math.abs(downPoint.x - currentPoint.x) > 20.0F
                    || Math.abs(downPoint.y - currentPoint.y) > 20.0F) {
                dragged = true;
            } else {
                return scrolling;
            }
        }

        super.onTouchEvent(event);
        return scrolling;
    }

}
