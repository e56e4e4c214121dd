/*
 * Runs on the Timer's own thread rather than the main thread, and only sets the page's
 * loadScheduled flag back to false.
 */
package com.weltalor.page;

import java.util.TimerTask;

/**
 * 点击锁到期：允许下一次点击。
 */
public class ClickUnlockTask extends TimerTask
{
    private final ActivityBase page;

    public ClickUnlockTask(ActivityBase page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        page.loadScheduled = false;
    }
}
