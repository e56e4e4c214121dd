/*
 * ViewPager that, on every touch event it receives, asks its parent chain not to intercept, so an
 * enclosing scroll view cannot take the gesture away from the pager; dispatch then continues as
 * usual.
 */
package wk.frame.view.activity.scrollFm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用于解决ScrollView和Viewpager的滑动冲突的
 */
public class WgViewPage extends ViewPager {
    private String tag = "WgViewPage";
    private Context context;

    public WgViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WgViewPage(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init(){

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // 不允许父布局拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }
}
