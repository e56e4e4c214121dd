/*
 * Hides the search page's keyboard when a touch starts over the results.
 */
package com.weltalor.page;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸搜索结果列表时收起键盘，事件继续交给列表处理。
 */
public class AdapterTouchListener implements View.OnTouchListener
{
    private final ActivitySearch page;

    public AdapterTouchListener(ActivitySearch page)
    {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only the down event hides the keyboard, so it runs once per gesture instead of on every
        // move.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            page.HideKeyboard(page.searchInput);
        }
        return false;
    }
}
