/*
 * A short and a long Home press both go through leavePage, which hides the keyboard for the view
 * that has focus and releases the page's media player.
 */
package com.weltalor.page;

import com.weltalor.utils.HomeWatcher;

/**
 * 按下 Home 键离开应用时：收起键盘，停止页面上正在播放的媒体。
 */
public class HomePressedListener implements HomeWatcher.OnHomePressedListener
{
    private final ActivityBase page;

    public HomePressedListener(ActivityBase page)
    {
        this.page = page;
    }

    @Override
    public void onHomePressed()
    {
        leavePage();
    }

    @Override
    public void onHomeLongPressed()
    {
        leavePage();
    }

    private void leavePage()
    {
        page.HideKeyboard(page.getCurrentFocus());
        page.releaseMediaPlayer();
    }
}
