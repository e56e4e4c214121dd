/*
 * GridView whose measured height covers all of its rows instead of a single screen. onMeasure
 * keeps the width spec and replaces the height spec with an AT_MOST spec at the largest size a
 * MeasureSpec holds. Each constructor also keeps the context and casts its application context to
 * WkApplication.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import wk.frame.app.WkApplication;

public class WgGridViewShowAll extends GridView {
    private WkApplication appInstance;
    private Context context;

    private void initAppContext() {
        // Throws a ClassCastException if the application context is not a WkApplication.
        this.appInstance = (WkApplication) this.context.getApplicationContext();
    }
    public WgGridViewShowAll(Context context) {
        super(context);
        this.context = context;
        initAppContext();
    }

    public WgGridViewShowAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAppContext();
    }

    public WgGridViewShowAll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAppContext();
    }

    public WgGridViewShowAll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initAppContext();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Shifting right by two keeps the size inside the 30 bits a MeasureSpec has for size, with
        // the top two bits left for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
