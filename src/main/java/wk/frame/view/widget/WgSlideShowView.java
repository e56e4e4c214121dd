/*
 * A ViewPager that loops over an adapter padded with a copy page at each end, and can page by
 * itself. setAdapter parks on index 1, the first real page. A page-change listener added at
 * construction waits for scrolling to go idle, then jumps without animation from a copy to the
 * real page it duplicates. The auto-play task, posted on a main-thread handler, advances one page
 * every PLAY_INTERVAL and reposts itself; detaching cancels it and re-attaching reposts it while
 * autoPlay is on.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播控件。适配器首尾各多放一页（最后一页的复本在最前，第一页的复本在最后），停在复本上时跳到对应的
 * 真实页，从而能循环滑动；autoPlay 时每隔 4 秒翻到下一页；锁定后不能用手滑动
 */
public class WgSlideShowView extends ViewPager {
    private static final long PLAY_INTERVAL = 4000L;

    private final Handler playHandler = new Handler(Looper.getMainLooper());
    private boolean autoPlay;
    private boolean locked;

    /**
     * Reposts itself only while autoPlay is on and the adapter has more than one page, so a
     * cleared flag or adapter ends the cycle at its next run. Landing on the trailing copy is
     * expected, because the idle callback then wraps to index 1.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (autoPlay && adapter != null && adapter.getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
                playHandler.postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public WgSlideShowView(Context context) {
        super(context);
        init();
    }

    public WgSlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    wrapIfOnCopy();
                }
            }
        });
    }

    /**
     * 停在首尾复本上时，无动画跳到对应的真实页
     */
    private void wrapIfOnCopy() {
        PagerAdapter adapter = getAdapter();
        // With two or fewer pages there is no real page between the copies, so nothing wraps.
        // Example with real pages A B C, laid out as C A B C A (count 5): resting on index 0 jumps
        // to 3, and resting on index 4 jumps to 1.
        if (adapter == null || adapter.getCount() <= 2) {
            return;
        }
        int count = adapter.getCount();
        if (getCurrentItem() == 0) {
            setCurrentItem(count - 2, false);
        } else if (getCurrentItem() == count - 1) {
            setCurrentItem(1, false);
        }
    }

    /**
     * 设置适配器并停在第一个真实页
     */
    public void setAdapter(PagerAdapter adapter, boolean autoPlay) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 2) {
            setCurrentItem(1, false);
        }
        this.autoPlay = autoPlay;
        // Any pending task is removed first, so repeated calls never leave two play cycles
        // running.
        playHandler.removeCallbacks(playTask);
        if (autoPlay) {
            playHandler.postDelayed(playTask, PLAY_INTERVAL);
        }
    }

    /** 同 setAdapter **/
    public void bindAdapter(PagerAdapter adapter, Boolean autoPlay) {
        setAdapter(adapter, autoPlay != null && autoPlay);
    }

    public void setIslock(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, both methods return false. The pager never intercepts, so its children
        // still receive touches, and it consumes none itself.
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        playHandler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            playHandler.removeCallbacks(playTask);
            playHandler.postDelayed(playTask, PLAY_INTERVAL);
        }
    }
}
